/*
 * Drives the Quick Timer screen of Main on Robolectric: keypad entry, counting down, stop and
 * reset, selection and deletion, the alarm when a timer expires, reload after pause, and the
 * TimerService notifications. Every test starts with open(), which sets controller and main; the
 * other helpers read those fields and so work only after it. press() types into the newest dialog,
 * the keypad, while row(), shown() and saved() read the first timer's display and its saved
 * QuickTimers row. Time moves by idling the main looper for a given span.
 */
package com.welvivel.sportstimerfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.media.AudioManager;
import android.media.MediaPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.concurrent.TimeUnit;

/**
 * A phone 411 dp wide, so the action bar shows both of the screen's menu icons. Robolectric's clock
 * reaches System.currentTimeMillis() only in instrumented classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.GrantedFullScreenIntents.class, qualifiers = "w411dp-h891dp",
        instrumentedPackages = "com.welvivel.sportstimerfree")
public class QuickTimerTest {
    /**
     * Keypad buttons indexed by digit, so press() maps a character c to DIGITS[c − '0'].
     */
    private static final int[] DIGITS = {R.id.timerkeypad_0, R.id.timerkeypad_1, R.id.timerkeypad_2,
            R.id.timerkeypad_3, R.id.timerkeypad_4, R.id.timerkeypad_5, R.id.timerkeypad_6,
            R.id.timerkeypad_7, R.id.timerkeypad_8, R.id.timerkeypad_9};

    /**
     * Set by open(); pausing, stopping or destroying through it plays leaving the app.
     */
    private ActivityController<Main> controller;
    private Main main;

    @After
    public void closeDatabase() {
        Database.deactivate();
    }

    /** Starts Main, picks Quick Timer in its list and presses keys on the keypad that opens. */
    private QuickTimerFragment open(String keys) {
        TestSupport.allowSounds();
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        ShadowLooper.idleMainLooper();
        // Navigation item 1 is Quick Timer; idling lets its fragment appear and open the keypad
        // before keys are pressed.
        main.getSupportActionBar().setSelectedNavigationItem(1);
        ShadowLooper.idleMainLooper();
        press(keys);
        return main.quicktimerFragment;
    }

    /** Digits are keys; h, m and s tap that field of the keypad's display; = is the set key. */
    private static void press(String keys) {
        // Keys go to the most recently shown dialog, so after menu_addtimer they reach the new
        // keypad.
        Dialog keypad = ShadowDialog.getLatestDialog();
        for (char c : keys.toCharArray()) {
            // Example: "m01s30=" taps the minutes field, 0, 1, the seconds field, 3, 0 and set.
            // Any other character gives an index outside DIGITS and throws.
            int id = c == 'h' ? R.id.clock_hours : c == 'm' ? R.id.clock_minutes
                    : c == 's' ? R.id.clock_seconds : c == '=' ? R.id.timerkeypad_set : DIGITS[c - '0'];
            keypad.findViewById(id).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    private TimerView row() {
        // Only the first row is read, also in tests that add a second timer.
        return (TimerView) main.quicktimerFragment.timerHolder.getChildAt(0);
    }

    private static String shown(TimerView view) {
        // Joins the three fields as shown, e.g. "00:01:30"; a half-entered field shows as it
        // stands, like "0-".
        return view.hoursView.getText() + ":" + view.minutesView.getText() + ":" + view.secondsView.getText();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static long savedRows() {
        return DatabaseUtils.queryNumEntries(Database.getDatabase(), "QuickTimers");
    }

    private QuickTimerObj saved() {
        // Reads the first row's timer back from the database by its timerId, so tests see what was
        // stored rather than what is shown.
        return new Database(main).getQuickTimer(row().timerId);
    }

    @Test
    public void firstVisitCreatesATimerAndOpensTheKeypad() {
        // Empty keys: one row on screen, one saved, and the keypad left open.
        QuickTimerFragment quickTimer = open("");
        assertEquals(1, quickTimer.timerHolder.getChildCount());
        assertEquals(1, savedRows());
        Dialog keypad = ShadowDialog.getLatestDialog();
        assertTrue(keypad instanceof KeypadDialog);
        assertTrue(keypad.isShowing());
    }

    @Test
    public void keypadSetsMinutesAndSecondsAndRefusesASixAsTensDigit() {
        // A 6 as tens digit of minutes is refused: the display keeps 00:00:00 and the decline
        // sound is loaded.
        QuickTimerFragment quickTimer = open("m6");
        KeypadDialog keypad = (KeypadDialog) ShadowDialog.getLatestDialog();
        TimerView entry = keypad.findViewById(R.id.timerView);
        assertEquals("00:00:00", shown(entry));
        assertEquals(R.raw.decline, shadowOf(quickTimer.mPlayer).getSourceResId());
        // One digit and then set: the missing digit shows as a dash and set does not close the
        // keypad.
        press("0=");
        assertEquals("00:0-:00", shown(entry));
        assertTrue(keypad.isShowing());
        press("1s30=");
        assertFalse(keypad.isShowing());
        assertEquals("00:01:30", shown(row()));
        QuickTimerObj saved = saved();
        // getTimerMins and getTimerSecs hold the set time, while getMins and getSecs hold what is
        // left, as the stop test shows.
        assertEquals(1, saved.getTimerMins());
        assertEquals(30, saved.getTimerSecs());
    }

    @Test
    public void startCountsDownAndStopKeepsWhatIsLeft() {
        open("m01s30=");
        click(R.id.clock_start_stop_button);
        // After 9.5 s of 90, nine whole seconds have gone: 90 − 9 = 81 s, shown as 00:01:21.
        ShadowLooper.idleMainLooper(9500, TimeUnit.MILLISECONDS);
        assertEquals("00:01:21", shown(row()));
        click(R.id.clock_start_stop_button);
        // Ten more seconds while stopped change nothing on screen or in the saved row.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("00:01:21", shown(row()));
        QuickTimerObj saved = saved();
        assertFalse(saved.getIsRunning());
        assertEquals(1, saved.getMins());
        assertEquals(21, saved.getSecs());
    }

    @Test
    public void restartGoesBackToTheSetTime() {
        open("m01s30=");
        click(R.id.clock_start_stop_button);
        ShadowLooper.idleMainLooper(9500, TimeUnit.MILLISECONDS);
        click(R.id.clock_start_stop_button);
        // Reset after a stop returns display and saved row to the set 1:30.
        click(R.id.clock_reset_button);
        assertEquals("00:01:30", shown(row()));
        assertEquals(30, saved().getSecs());
    }

    @Test
    public void selectingEnablesDeleteAndDeleteRemovesTheTimer() {
        QuickTimerFragment quickTimer = open("s05=");
        click(R.id.clock_start_stop_button);
        // A started timer is not selected, so delete starts disabled; each tap on the seconds
        // field toggles the selection.
        assertFalse(main.findViewById(R.id.menu_deletetimer).isEnabled());
        click(R.id.clock_seconds);
        assertTrue(main.findViewById(R.id.menu_deletetimer).isEnabled());
        click(R.id.clock_seconds);
        assertFalse(main.findViewById(R.id.menu_deletetimer).isEnabled());
        // Tapping the row itself also selects it, and delete then asks for confirmation.
        click(R.id.clock_display_row);
        click(R.id.menu_deletetimer);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, quickTimer.timerHolder.getChildCount());
        assertEquals(0, savedRows());
        assertFalse(main.findViewById(R.id.menu_deletetimer).isEnabled());
        // The deleted timer would have run out within these 7 s, yet the newest alert is still the
        // delete dialog, so no expiry alert followed.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertEquals(main.getString(R.string.dialog_deletetimer_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void expiredTimerRingsAndOkGivesTheVolumeBack() {
        QuickTimerFragment quickTimer = open("s05=");
        AudioManager audio = main.getSystemService(AudioManager.class);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        click(R.id.clock_start_stop_button);
        // Seven seconds cover the 5-second timer: beep2 plays and music volume, set to 0 above, is
        // raised to the maximum.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertEquals(R.raw.beep2, shadowOf(quickTimer.mPlayer).getSourceResId());
        assertTrue(quickTimer.mPlayer.isPlaying());
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        AlertDialog expired = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.dialog_expired_title), shadowOf(expired).getTitle());
        // OK stops the alarm, gives back the volume of 0 and removes the timer and its row; an
        // Advertisement dialog follows.
        expired.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(0, quickTimer.timerHolder.getChildCount());
        assertEquals(0, savedRows());
        assertEquals("Advertisement", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        // Second round at volume 5: the alarm leaves it at 5 while ringing and after OK.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        click(R.id.menu_addtimer);
        press("s05=");
        click(R.id.clock_start_stop_button);
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void aLaterExpiryReleasesTheEarlierAlarm() {
        // Two timers, 5 s and 6 s, run together.
        QuickTimerFragment quickTimer = open("s05=");
        click(R.id.clock_start_stop_button);
        click(R.id.menu_addtimer);
        press("s06=");
        click(R.id.clock_start_stop_button);
        // By 6.1 s the player holds beep2 for an expiry.
        ShadowLooper.idleMainLooper(6100, TimeUnit.MILLISECONDS);
        MediaPlayer first = quickTimer.mPlayer;
        assertEquals(R.raw.beep2, shadowOf(first).getSourceResId());
        // Within three more seconds that player is released, in state END, and a different player
        // is playing.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(quickTimer.mPlayer != first && quickTimer.mPlayer.isPlaying());
    }

    @Test
    public void reloadedTimerRestartsWithItsHoursMinutesAndSeconds() {
        open("h01m02s03=");
        // Pausing and resuming reloads the timer, hours included; reset afterwards still returns
        // to 01:02:03.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals("01:02:03", shown(row()));
        click(R.id.clock_reset_button);
        assertEquals("01:02:03", shown(row()));
    }

    @Test
    public void timerServiceNotifiesWhileATimerRunsAndWhenItEnds() {
        open("s05=");
        click(R.id.clock_start_stop_button);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // One second into a 5-second run the activity is destroyed, leaving the timer running in
        // storage.
        controller.pause().stop().destroy();
        open(""); // the app opens again, with the timer running
        // Drops services started so far, so the next one recorded is the one this pause starts.
        shadowOf(main).clearStartedServices();
        controller.pause();
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(TimerService.class.getName(), started.getComponent().getClassName());
        // Runs the service with the recorded intent, flags 0 and start id 1.
        Robolectric.buildService(TimerService.class, started).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        ShadowNotificationManager notifications = shadowOf(main.getSystemService(NotificationManager.class));
        Notification running = notifications.getNotification(TimerService.NOTIFICATION_ID);
        // While the timer runs, its notification is ongoing and no expiry notification exists yet.
        assertTrue((running.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertNull(notifications.getNotification(TimerService.EXPIRED_NOTIFICATION_ID));
        // Six more seconds pass the remaining four; the expiry notification's full-screen intent
        // opens Main.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        Notification ended = notifications.getNotification(TimerService.EXPIRED_NOTIFICATION_ID);
        assertEquals(Main.class.getName(),
                shadowOf(ended.fullScreenIntent).getSavedIntent().getComponent().getClassName());
    }
}
