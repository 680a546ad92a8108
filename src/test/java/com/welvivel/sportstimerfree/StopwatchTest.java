/*
 * Drives Main on Robolectric's main looper and checks its stopwatch screen: start, stop, split,
 * reset and the times list, plus counting across pause, rotation and the StopwatchService, the
 * spoken laps, the settings that shape the digits and the count fragment. Each test builds Main
 * with startMain, then clicks buttons and moves the looper's clock with advance, so elapsed time
 * is exactly the sum of the advance calls. Clicks idle the looper without moving the clock, so a
 * click lands at the same millisecond as the last advance.
 */
package com.welvivel.sportstimerfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvivel.sportstimerfree.utils.NotificationUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystem;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
// Robolectric's clock reaches System.currentTimeMillis() only in instrumented classes.
@Config(instrumentedPackages = "com.welvivel.sportstimerfree")
public class StopwatchTest {
    private ActivityController<Main> controller;
    private Main main;

    @Before
    public void setUp() {
        TestSupport.allowSounds();
        // With the choreographer paused, frame callbacks cannot run the clock forward between
        // advance calls, so a test can predict each displayed digit.
        ShadowChoreographer.setPaused(true); // drawn frames don't move the clock: times are exact
    }

    @After
    public void closeDatabase() {
        // Runs after every test, even a failing one, so each test begins without the database
        // activated by the one before.
        Database.deactivate();
    }

    private void startMain() {
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        // Lets posted setup work run so that buttons and texts are in their first state before a
        // test clicks anything.
        ShadowLooper.idleMainLooper();
    }

    private View view(int id) {
        return main.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) {
        view(id).performClick();
        // Idling after the click runs whatever the click posted, so the next assertion sees the
        // updated screen; no time passes here.
        ShadowLooper.idleMainLooper();
    }

    private static void advance(int millis) {
        // Moves the clock by millis and runs every task that falls due within that span.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    private static TextView cell(View row, int id) {
        return row.findViewById(id);
    }

    @Test
    public void startsStopsAndResumesCounting() {
        startMain();
        click(R.id.rightButton);
        assertEquals("Stop", text(R.id.rightButton));
        assertEquals("Split", text(R.id.leftButton));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // 5.1 s shows as "00:05": the main display holds whole seconds, with hours and tenths in
        // separate views.
        advance(5_100);
        assertEquals("00:05", text(R.id.runningView));
        assertEquals("00", text(R.id.runningHours));
        click(R.id.rightButton);
        assertEquals("Start", text(R.id.rightButton));
        assertEquals("Reset", text(R.id.leftButton));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // While stopped, ten more seconds must not reach the display.
        advance(10_000);
        assertEquals("00:05", text(R.id.runningView));
        // Pause and resume must keep the stopped time and the Reset button, not restart or clear
        // them.
        controller.pause().resume();
        assertEquals("00:05", text(R.id.runningView));
        assertEquals("Reset", text(R.id.leftButton));
        assertEquals(View.VISIBLE, view(R.id.leftButton).getVisibility());
        click(R.id.rightButton);
        advance(3_000);
        // Counting resumes from the stopped time: 5.1 s plus 3.0 s is 8.1 s, so the display reads
        // "00:08" and the tenths view "1".
        assertEquals("00:08", text(R.id.runningView));
        assertEquals("1", text(R.id.runningMillis));
    }

    @Test
    public void twoSplitsListTwoLapsTheSecondFaster() {
        startMain();
        click(R.id.rightButton);
        advance(5_000);
        click(R.id.leftButton);
        advance(3_000);
        click(R.id.leftButton);
        // Laps of 5.0 s and 3.0 s: the last lap shows 3.0 and its difference 3.0 minus 5.0, signed
        // "-".
        assertEquals("00:00:03.0", text(R.id.lastlapView));
        assertEquals("-00:00:02.0", text(R.id.lastLapDiff));
        ListView list = (ListView) view(R.id.laptimesView);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        // The first lap has no earlier lap to compare with, so its difference is its own time with
        // "+" and the slower colour.
        assertEquals("+00:00:05.0", cell(first, R.id.lapDiff).getText().toString());
        assertEquals(main.getColor(R.color.slowerLap), cell(first, R.id.lapDiff).getCurrentTextColor());
        assertEquals("2", cell(second, R.id.lapNumber).getText().toString());
        assertEquals("00:00:03.0", cell(second, R.id.lapTime).getText().toString());
        assertEquals("-00:00:02.0", cell(second, R.id.lapDiff).getText().toString());
        assertEquals(main.getColor(R.color.fasterLap), cell(second, R.id.lapDiff).getCurrentTextColor());
    }

    @Test
    public void middleButtonShowsAndHidesTheTimes() {
        startMain();
        assertEquals(View.INVISIBLE, view(R.id.laptimesView).getVisibility());
        click(R.id.middleButton);
        assertEquals(View.VISIBLE, view(R.id.laptimesView).getVisibility());
        assertEquals("Recent", text(R.id.middleButton));
        click(R.id.middleButton);
        assertEquals(View.INVISIBLE, view(R.id.laptimesView).getVisibility());
        assertEquals("Times", text(R.id.middleButton));
    }

    @Test
    public void resetClearsAndAsksForAnAd() {
        startMain();
        click(R.id.rightButton);
        // Split at 5.1 s, stop, then Reset: the list, displays and last-lap fields are emptied and
        // Reset hides itself.
        advance(5_100);
        click(R.id.leftButton);
        click(R.id.rightButton);
        click(R.id.leftButton);
        assertEquals(0, ((ListView) view(R.id.laptimesView)).getAdapter().getCount());
        assertEquals("00:00", text(R.id.runningView));
        assertEquals("00", text(R.id.runningHours));
        assertEquals("", text(R.id.lastlapView));
        assertEquals("", text(R.id.lastLapDiff));
        assertEquals(View.INVISIBLE, view(R.id.leftButton).getVisibility());
        // The reset shows an interstitial, which appears as an AlertDialog titled "Advertisement".
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ad.isShowing());
        assertEquals("Advertisement", shadowOf(ad).getTitle().toString());
        click(R.id.rightButton);
        advance(2_000);
        // After the reset, a new start counts from zero: 2 s reads "00:02".
        assertEquals("00:02", text(R.id.runningView));
    }

    @Test
    public void keepsCountingAcrossPauseAndResume() {
        startMain();
        // Starting Main stops the service, so a stop request is already queued before any click.
        assertNotNull(shadowOf(main).getNextStoppedService());
        click(R.id.rightButton);
        advance(5_000);
        click(R.id.leftButton);
        click(R.id.middleButton);
        controller.pause();
        // Pausing while the stopwatch runs hands the counting to StopwatchService, and resuming
        // stops it again.
        assertEquals(StopwatchService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        advance(10_000);
        controller.resume();
        advance(100);
        assertEquals(StopwatchService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
        // 5 s before the pause, 10 s while paused and 0.1 s after resuming make 15.1 s, so the
        // count never halted.
        assertEquals("00:15", text(R.id.runningView));
        assertEquals("Stop", text(R.id.rightButton));
        assertEquals(1, ((ListView) view(R.id.laptimesView)).getAdapter().getCount());
        // The lap list, its visibility and the last lap all survive the pause.
        assertEquals(View.VISIBLE, view(R.id.laptimesView).getVisibility());
        assertEquals("00:00:05.0", text(R.id.lastlapView));
    }

    @Test
    public void keepsCountingAcrossARotationAndSplitsAfterBack() {
        startMain();
        click(R.id.rightButton);
        advance(5_000);
        Configuration landscape = new Configuration(main.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The configuration change recreates the activity, so main must point to the new instance
        // before any view is read.
        main = controller.configurationChange(landscape).get();
        advance(3_100);
        // 5 s before the rotation plus 3.1 s after it give 8.1 s, shown as "00:08".
        assertEquals("00:08", text(R.id.runningView));
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        click(R.id.leftButton);
        assertEquals(1, ((ListView) view(R.id.laptimesView)).getAdapter().getCount());
    }

    @Test
    public void speaksEachLap() {
        startMain();
        click(R.id.rightButton);
        advance(5_050);
        click(R.id.leftButton);
        // A lap of 5.05 s is spoken as "5 point 0": the hundredths are dropped.
        assertEquals("Lap time  5 point 0 seconds", shadowOf(main.stopwatchFragment.mTts).getLastSpokenText());
        advance(450);
        click(R.id.leftButton);
        // The second lap is 5.5 s minus 5.05 s, or 0.45 s, spoken with no whole seconds as "point
        // 4 second".
        assertEquals("Lap time  point 4 second", shadowOf(main.stopwatchFragment.mTts).getLastSpokenText());
    }

    @Test
    public void serviceNotificationCountsFromTheSavedStartAndOpensMain() {
        startMain();
        // Read before the start click; since clicks do not move the clock, this is the moment
        // counting began.
        long started = ShadowSystem.currentTimeMillis();
        click(R.id.rightButton);
        advance(5_000);
        controller.pause();
        ServiceController<StopwatchService> service = Robolectric.buildService(StopwatchService.class,
                shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(NotificationUtils.ANDROID_CHANNEL_ID, n.getChannelId());
        assertNotNull(manager.getNotificationChannel(NotificationUtils.ANDROID_CHANNEL_ID));
        assertEquals("Stopwatch running", n.extras.getString(Notification.EXTRA_TITLE));
        // The notification's time is the saved start, not the pause 5 s later, so its chronometer
        // shows the full elapsed time.
        assertEquals(started, n.when);
        assertTrue(n.extras.getBoolean(Notification.EXTRA_SHOW_CHRONOMETER));
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(Main.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        service.destroy();
        // Destroying the service removes its ongoing notification.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void settingsShapeTheDisplay() {
        // Written before Main starts so that the first screen is already shaped by these settings.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("prefkey_displayHours", false).putBoolean("prefkey_displayTens", false)
                .putBoolean("prefkey_speak", false).commit();
        startMain();
        assertEquals(View.INVISIBLE, view(R.id.runningHours).getVisibility());
        assertEquals(View.GONE, view(R.id.runningMillis).getVisibility());
        click(R.id.rightButton);
        advance(1_050);
        click(R.id.leftButton);
        // With tenths off, a 1.05 s lap shows only whole seconds, and with speaking off no lap is
        // spoken.
        assertEquals("00:01", text(R.id.lastlapView));
        assertNull(shadowOf(main.stopwatchFragment.mTts).getLastSpokenText());

        // Hundredths are pro: without prefkey_isPro they show as tenths. Resuming reads the settings anew.
        main.mSharedPreferences.edit().putBoolean("prefkey_displayMillis", true).commit();
        controller.pause().resume();
        // Pause and resume move no time, so 1.05 s plus 0.1 s is 1.15 s here, giving the tenths
        // digit "1".
        advance(100);
        assertEquals(View.VISIBLE, view(R.id.runningMillis).getVisibility());
        assertEquals("00:01.0", text(R.id.lastlapView));
        assertEquals("1", text(R.id.runningMillis));

        main.mSharedPreferences.edit().putBoolean("prefkey_isPro", true).commit();
        controller.pause().resume();
        advance(100);
        assertEquals("00:01.05", text(R.id.lastlapView));
        // As pro, hundredths show: the lap reads 1.05, and with another 0.1 s the running time is
        // 1.25 s, so the view shows "25".
        assertEquals("25", text(R.id.runningMillis));
    }

    @Test
    public void countFragmentCountsAndResets() {
        startMain();
        CountFragment counter = new CountFragment();
        counter.setOnBeepListener(main);
        // commitNow attaches the fragment at once, so its views exist for the lookups that follow.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, counter).commitNow();
        TextView count = counter.getView().findViewById(R.id.countView);
        View reset = counter.getView().findViewById(R.id.leftButton);
        // The count is padded to three digits, and Reset stays hidden while it is zero.
        assertEquals("000", count.getText().toString());
        assertEquals(View.INVISIBLE, reset.getVisibility());
        counter.getView().findViewById(R.id.rightButton).performClick();
        assertEquals("001", count.getText().toString());
        counter.getView().findViewById(R.id.rightButton).performClick();
        assertEquals("002", count.getText().toString());
        reset.performClick();
        // Reset brings the count back to "000" and hides itself again.
        assertEquals("000", count.getText().toString());
        assertEquals(View.INVISIBLE, reset.getVisibility());
    }
}
