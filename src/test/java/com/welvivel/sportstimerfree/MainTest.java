/*
 * Checks Main's first screen and its permission request on Robolectric. One test reads the action
 * bar's list navigation and the fragment in fragment_container. The other shows Main asking for
 * the microphone and notifications until both are granted.
 */
package com.welvivel.sportstimerfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.appcompat.app.ActionBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @After
    public void closeDatabase() {
        Database.deactivate();
    }

    @Test
    public void startsWithTheStopwatchUnderItsNavigationList() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ShadowLooper.idleMainLooper();
        ActionBar bar = main.getSupportActionBar();
        assertEquals(ActionBar.NAVIGATION_MODE_LIST, bar.getNavigationMode());
        // Three entries with index 0 selected, whose stopwatch fragment fills the container.
        assertEquals(3, bar.getNavigationItemCount());
        assertEquals(0, bar.getSelectedNavigationIndex());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof StopwatchFragment);
    }

    @Test
    public void asksForTheMicrophoneAndNotificationsUntilGranted() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        String[] both = {Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS};
        // Both permissions are asked for in one request, in this order.
        assertArrayEquals(both, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        shadowOf(main.getApplication()).grantPermissions(both);
        // Once both are granted, a new Main makes no request at all.
        assertNull(shadowOf(Robolectric.buildActivity(Main.class).setup().get()).getLastRequestedPermission());
    }
}
