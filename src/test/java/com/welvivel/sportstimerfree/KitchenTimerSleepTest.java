/*
 * Checks that a one-second kitchen timer still reaches its expiry dialog when real time passes its
 * end but the main looper moves only 400 ms. The 2.1 s of real sleep covers the timer, while 400
 * ms of looper time is far less than the one second of scheduled ticks the countdown would
 * otherwise need.
 */
package com.welvivel.sportstimerfree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The app's classes are not instrumented here, so they read the real wall clock, while Robolectric's
 * uptime clock moves only when a test moves it: as on a phone in deep sleep.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.GrantedFullScreenIntents.class)
public class KitchenTimerSleepTest {
    @After
    public void closeDatabase() {
        // Closes the database after the test, so the next test starts with none open.
        Database.deactivate();
    }

    @Test
    public void aTimerRunsOutWhileThePhoneSleeps() throws InterruptedException {
        TestSupport.allowSounds();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        KitchenTimerFragment fragment = new KitchenTimerFragment();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        Dialog pad = ShadowDialog.getLatestDialog();
        // 0 and then 1 set the seconds field to 01, a one-second timer.
        pad.findViewById(R.id.digit_0_button).performClick();
        pad.findViewById(R.id.digit_1_button).performClick();
        pad.findViewById(R.id.start_button).performClick();
        ShadowLooper.idleMainLooper();
        // Starts the first timer row's countdown.
        fragment.timerContainer.getChildAt(0).findViewById(R.id.clock_start_stop_button).performClick();
        // Real time, which the app's uninstrumented classes read, moves past the one-second end.
        Thread.sleep(2_100);
        // A short step of looper time lets queued work run and show the dialog.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals(main.getString(R.string.dialog_expired_title),
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
    }
}
