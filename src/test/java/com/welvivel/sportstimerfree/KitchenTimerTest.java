/*
 * Exercises KitchenTimerFragment inside Main: the number pad that sets a time, counting down,
 * stopping and restarting, selecting and deleting through the action bar, handing a running timer
 * to TimerService, and the expiry alarm. Each test hosts a fresh fragment and moves time by
 * advancing Robolectric's main looper. It then checks both the row's displayed clock and the
 * QuickTimers rows with isCurrent = 1, read straight from the database.
 */
package com.welvivel.sportstimerfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
// Robolectric's clock reaches System.currentTimeMillis() only in instrumented classes.
@Config(shadows = TestSupport.GrantedFullScreenIntents.class, instrumentedPackages = "com.welvivel.sportstimerfree")
public class KitchenTimerTest {
    private Main main;
    private KitchenTimerFragment fragment;

    @Before
    public void host() {
        TestSupport.allowSounds();
        main = Robolectric.buildActivity(Main.class).setup().get();
        fragment = new KitchenTimerFragment();
        // All three callbacks point at this Main and are set before the transaction adds the
        // fragment.
        fragment.serviceCallback = main;
        fragment.hostCallback = main;
        fragment.alarmCallback = main;
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitNow();
        // Runs posted work, so the first timer row and the number pad exist when a test begins.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void closeDatabase() {
        Database.deactivate();
    }

    private Dialog pad(int... buttons) {
        // The pad is the newest dialog; the ids are clicked in the order given.
        Dialog pad = ShadowDialog.getLatestDialog();
        for (int id : buttons) {
            pad.findViewById(id).performClick();
        }
        return pad;
    }

    /**
     * The first timer row; each test here works with that one only.
     */
    private View row() {
        return fragment.timerContainer.getChildAt(0);
    }

    /**
     * Clicks a view inside the first row, then runs whatever that click posted.
     */
    private void click(int id) {
        row().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String shown(View view) {
        return ((TextView) view.findViewById(R.id.clock_hours)).getText() + ":"
                + ((TextView) view.findViewById(R.id.clock_minutes)).getText() + ":"
                + ((TextView) view.findViewById(R.id.clock_seconds)).getText();
    }

    /** Each current timer as "h:m:s set h:m:s running". */
    private String stored() {
        // Reads the raw columns, so a test sees stored hours, minutes, seconds, set time and
        // running flag, for example "0:1:45 set 0:1:45 running;".
        Cursor c = Database.getDatabase().rawQuery("SELECT hours, mins, secs, timerHours, timerMins, timerSecs, isRunning"
                + " FROM QuickTimers WHERE isCurrent = 1", null);
        StringBuilder s = new StringBuilder();
        while (c.moveToNext()) {
            s.append(c.getInt(0)).append(':').append(c.getInt(1)).append(':').append(c.getInt(2)).append(" set ")
                    .append(c.getInt(3)).append(':').append(c.getInt(4)).append(':').append(c.getInt(5))
                    .append(c.getInt(6) == 1 ? " running" : "").append(';');
        }
        c.close();
        return s.toString();
    }

    private void set(int... buttons) {
        // Clicks the given pad buttons, then Start, then lets the row update.
        pad(buttons).findViewById(R.id.start_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The title of the newest alert dialog, such as the expiry or the ad dialog.
     */
    private String title() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    /** The action bar's menu, once a selection change has rebuilt it. */
    private Menu menu() {
        // One second of looper time lets the rebuilt menu appear before it is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return ((Toolbar) main.findViewById(R.id.action_bar)).getMenu();
    }

    private boolean deleteEnabled() {
        return menu().findItem(R.id.menu_deletetimer).isEnabled();
    }

    /**
     * Opens the delete dialog from the menu and presses one of its buttons, running the looper
     * after each step.
     */
    private void answer(int button) {
        menu().performIdentifierAction(R.id.menu_deletetimer, 0);
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void opensWithOneTimerAndTheNumberPad() {
        assertEquals(1, fragment.timerContainer.getChildCount());
        // A fresh fragment stores one zero timer and opens the pad for it.
        assertEquals("0:0:0 set 0:0:0;", stored());
        Dialog pad = ShadowDialog.getLatestDialog();
        assertTrue(pad instanceof NumberPadDialog && pad.isShowing());
        assertEquals("00:00:00", shown(pad.findViewById(R.id.dialog_clock)));
    }

    @Test
    public void digitsAndOneMinuteSetATimeThatStartStoresAndShows() {
        // 4 and 5 fill the seconds field as 45, and +1m adds a minute, which gives 00:01:45.
        Dialog pad = pad(R.id.digit_4_button, R.id.digit_5_button, R.id.add_1m_button);
        assertEquals("00:01:45", shown(pad.findViewById(R.id.dialog_clock)));
        set();
        assertFalse(pad.isShowing());
        assertEquals("0:1:45 set 0:1:45;", stored());
        assertEquals("00:01:45", shown(row()));
    }

    @Test
    public void padRejectsBadDigitsAndStartWaitsForACompleteTime() {
        Dialog pad = pad(R.id.digit_7_button, R.id.digit_4_button);
        View clock = pad.findViewById(R.id.dialog_clock);
        // 7 cannot be the tens digit of seconds and is ignored; 4 takes that place, and the ones
        // digit still waiting shows as "-".
        assertEquals("00:00:4-", shown(clock));
        // Start with an unfinished field leaves the pad open.
        pad(R.id.start_button);
        assertTrue(pad.isShowing());
        // 9 finishes the seconds as 49. Tapping the minutes field moves entry there, where 6 is
        // refused and 5 then 9 give 59; the last 9 leaves the clock as it is.
        pad(R.id.digit_9_button, R.id.clock_minutes, R.id.digit_6_button, R.id.digit_5_button, R.id.digit_9_button);
        assertEquals("00:59:49", shown(clock));
        pad(R.id.add_1m_button, R.id.add_30s_button);
        // The additions carry: 00:59:49 plus a minute is 01:00:49, and plus 30 s is 01:01:19.
        assertEquals("01:01:19", shown(clock));
        // Reset clears the pad to zero, and Start with a zero time neither closes the pad nor
        // stores anything.
        pad(R.id.reset_button, R.id.start_button);
        assertEquals("00:00:00", shown(clock));
        assertTrue(pad.isShowing());
        assertEquals("0:0:0 set 0:0:0;", stored());
    }

    @Test
    public void startStopCountsDownAndStopsThenAsksForAnAd() {
        set(R.id.digit_4_button, R.id.digit_5_button, R.id.add_1m_button);
        click(R.id.clock_start_stop_button);
        assertEquals("0:1:45 set 0:1:45 running;", stored());
        // The looper's clock also moves System.currentTimeMillis in the instrumented classes, so
        // this step drives the countdown.
        ShadowLooper.idleMainLooper(9500, TimeUnit.MILLISECONDS);
        assertEquals("00:01:36", shown(row()));
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(R.id.clock_start_stop_button);
        // Stopping stores the remaining time and clears the running flag, and no alert dialog
        // opens at that moment.
        assertEquals("0:1:36 set 0:1:45;", stored());
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        // Ten seconds later the ad dialog has appeared, while the stopped clock has not moved.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("Advertisement", title());
        assertEquals("00:01:36", shown(row()));
    }

    @Test
    public void restartReturnsToTheSetTime() {
        set(R.id.digit_4_button, R.id.digit_5_button, R.id.add_1m_button);
        click(R.id.clock_start_stop_button);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // Reset on a running timer goes back to the set time and keeps it running, so it counts
        // down again from 1:45.
        click(R.id.clock_reset_button);
        assertEquals("00:01:45", shown(row()));
        assertEquals("0:1:45 set 0:1:45 running;", stored());
        ShadowLooper.idleMainLooper(4500, TimeUnit.MILLISECONDS);
        assertEquals("00:01:40", shown(row()));
    }

    @Test
    public void selectAndDeleteThroughTheMenuRemoveTheTimer() {
        set(R.id.digit_4_button, R.id.digit_5_button);
        click(R.id.clock_start_stop_button);
        // A running timer that is not selected leaves delete disabled; tapping a clock field
        // selects the row, and tapping the display row clears that selection.
        assertFalse(deleteEnabled());
        click(R.id.clock_minutes);
        assertTrue(deleteEnabled());
        click(R.id.clock_display_row);
        assertFalse(deleteEnabled());
        click(R.id.clock_seconds);
        // No keeps both the row and its running timer in the database.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, fragment.timerContainer.getChildCount());
        assertEquals("0:0:45 set 0:0:45 running;", stored());
        menu().performIdentifierAction(R.id.menu_deletetimer, 0);
        ShadowLooper.idleMainLooper();
        ShadowChoreographer.setPaused(true); // no frame is drawn: the test ends the fade itself
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Yes removes the stored timer at once, but the row view stays until its fade ends.
        assertEquals("", stored());
        Animation fade = row().getAnimation();
        Transformation frame = new Transformation();
        // At 0 ms into the fade the row is still there; by 600 ms the fade has ended and its
        // listener has removed the row.
        fade.getTransformation(0, frame);
        assertEquals(1, fragment.timerContainer.getChildCount());
        fade.getTransformation(600, frame);
        assertEquals(0, fragment.timerContainer.getChildCount());
        assertFalse(deleteEnabled());
        // A minute later no expiry dialog has appeared, because the deleted 45 s timer no longer
        // runs.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertNotEquals(main.getString(R.string.dialog_expired_title), title());
    }

    @Test
    public void reopenedWithARunningTimerItHandsTheTimerToTheServiceOnPause() {
        set(R.id.digit_0_button, R.id.digit_5_button);
        click(R.id.clock_start_stop_button);
        // host() runs again, so a new Main and fragment load the stored running timer.
        host(); // the screen opens again and loads the running timer
        // Clearing the earlier starts makes the next started service the one caused by removing
        // the fragment.
        shadowOf(main).clearStartedServices();
        main.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertEquals(TimerService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void expiredTimerRingsAndItsDismissRemovesItAndGivesTheVolumeBack() {
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // With music at volume 0 before the alarm, the test can see it raised to the maximum and
        // then set back.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        set(R.id.digit_0_button, R.id.digit_5_button);
        click(R.id.clock_start_stop_button);
        // Seven seconds passes the end of the five-second timer.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertEquals(main.getString(R.string.dialog_expired_title), title());
        MediaPlayer alarm = fragment.player;
        assertTrue(alarm.isPlaying() && alarm.isLooping());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // By the time the alarm rings, the timer is no longer stored as running.
        assertFalse(stored().contains("running"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Dismissing releases the player, lets go of the wake lock, restores volume 0, removes the
        // row and the stored timer, and shows the ad dialog.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(alarm).getState());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(0, fragment.timerContainer.getChildCount());
        assertEquals("", stored());
        assertEquals("Advertisement", title());
    }
}
