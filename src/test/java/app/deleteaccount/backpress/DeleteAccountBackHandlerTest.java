/*
 * Checks under Robolectric that pressing back in PhDeleteAccountActivity first steps back through
 * its web view's history, and that it finishes the activity only once there is nothing left to go
 * back to. The database is closed after each test.
 */
package app.deleteaccount.backpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.welvivel.sportstimerfree.Database;
import com.zipoapps.premiumhelper.ui.settings.delete_account.PhDeleteAccountActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeleteAccountBackHandlerTest {

    @After
    public void closeDatabase() {
        // Closes the database after the test, so the next test starts with none open.
        Database.deactivate();
    }

    @Test
    public void backStepsThroughTheWebViewHistoryThenLeaves() {
        PhDeleteAccountActivity activity = Robolectric.buildActivity(PhDeleteAccountActivity.class).setup().get();
        // Two history entries allow exactly one step back before the activity leaves.
        shadowOf(activity.webView).pushEntryToHistory("https://example.com/first");
        shadowOf(activity.webView).pushEntryToHistory("https://example.com/second");

        activity.onBackPressed();
        assertEquals("https://example.com/first", activity.webView.getUrl());
        assertFalse(activity.isFinishing());

        // With only the first page left, back finishes the activity, and afterwards no back
        // callback remains enabled.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertFalse(activity.getOnBackPressedDispatcher().hasEnabledCallbacks());
    }
}
