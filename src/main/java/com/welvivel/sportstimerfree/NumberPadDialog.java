/*
 * Edits a timer's hours, minutes and seconds with a number pad laid over a TimerView in dialog
 * mode, then writes the new duration back into the host fragment's selected timer. onCreate binds
 * the buttons, seeds the view from initialHours, initialMinutes and initialSeconds, and tints it
 * with accentColor, so those fields must be set before the dialog is first shown. Every click goes
 * through onClick. Digits go to enterDigit, which writes a tens or ones digit into the view's
 * selected unit, and each change ends with updateStartButton. Start copies the view's values into
 * the timer, computes its end time, stores it by timerId and redraws the fragment's last timer
 * view.
 */
package com.welvivel.sportstimerfree;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import java.util.Calendar;

/**
 * A Dialog for editing the duration of a timer shown by
 * {@link com.welvivel.sportstimerfree.KitchenTimerFragment}.
 */
public final class NumberPadDialog extends Dialog implements View.OnClickListener, TimerView.BeepListener
{
    public Button addFiveMinutesButton;

    public Button addOneMinuteButton;

    public Button addThirtySecondsButton;

    /**
     * Read only once, in onCreate, to seed the view; changing them after the dialog is created
     * does not reach it.
     */
    public int initialHours;
    public int initialMinutes;
    public int initialSeconds;
    public Button digitButton0;
    public Button digitButton1;
    public Button digitButton2;
    public Button digitButton3;
    public Button digitButton4;
    public Button digitButton5;
    public Button digitButton6;
    public Button digitButton7;
    public Button digitButton8;
    public Button digitButton9;
    /**
     * The dialog's main timer view.
     */
    public TimerView timerView;
    /**
     * Green only while updateStartButton finds a complete, non-zero time; otherwise grey and
     * inactive.
     */
    public Button startButton;
    /**
     * The timer's accent color.
     */
    public int accentColor;
    public Button resetButton;
    /**
     * Receives every accept, decline and plain beep, both from the pad and, through onBeep, from
     * the embedded view. It is called without a null check, so it must be set before any click.
     */
    public TimerView.BeepListener beepListener;
    /**
     * Set by enterDigit when a tens digit above 5 is typed for minutes or seconds, and cleared at
     * the start of every digit.
     */
    public boolean invalidEntry;

    /**
     * On Start this is cast to TimerDialogCallback to reach the dialog and the host fragment, so
     * any other implementation fails there with a ClassCastException.
     */
    public DismissListener dismissListener;

    /**
     * The edited timer's id. On Start, indexOfTimer finds the slot it is stored into.
     */
    public long timerId;

    /**
     * An interface for a handler to be notified when the dialog should be
     * dismissed.
     */
    public interface DismissListener
    {
    }

    public NumberPadDialog(Context context)
    {
        super(context);
    }

    /**
     * onCreate registers this dialog as the view's beep listener, and the sounds are passed
     * straight on, so the beeps from tapping a field reach the same listener as the pad's.
     */
    @Override
    public final void onBeep(boolean accept, boolean decline, boolean beep)
    {
        beepListener.onBeep(accept, decline, beep);
    }

    /**
     * Picks the tens slot (inputState 0) or the ones slot (1) of the view's selected unit. Minutes
     * and seconds refuse a tens digit above 5, so they stay at most 59; hours take any tens digit.
     * Example: with seconds selected, 4 shows "4-", then 5 gives 45.
     */
    public final void enterDigit(int digit)
    {
        this.invalidEntry = false;
        switch (this.timerView.selectedUnit)
        {
            case hours:
                if (this.timerView.inputState == 0)
                {
                    this.timerView.SetHoursFirstDigit(digit);
                    break;
                }
                this.timerView.SetHoursLastDigit(digit);
                break;
            case minutes:
                if (this.timerView.inputState == 0)
                {
                    if (digit < 6)
                    {
                        this.timerView.SetMinutesFirstDigit(digit);
                        break;
                    }
                    // inputState is left as it is, so the next digit still goes to the tens slot.
                    this.invalidEntry = true;
                    break;
                }
                this.timerView.SetMinutesLastDigit(digit);
                break;
            case seconds:
                if (this.timerView.inputState == 0)
                {
                    if (digit < 6)
                    {
                        this.timerView.SetSecondsFirstDigit(digit);
                        break;
                    }
                    this.invalidEntry = true;
                    break;
                }
                this.timerView.SetSecondsLastDigit(digit);
                break;
        }
        // A valid digit flips inputState, so digits alternate between tens and ones within the
        // same unit. A rejected one plays the decline sound instead.
        if (!this.invalidEntry)
        {
            this.beepListener.onBeep(false, false, true);
            if (this.timerView.inputState == 0)
            {
                this.timerView.inputState = 1;
            }
            else
            {
                this.timerView.inputState = 0;
            }
        }
        else
        {
            this.beepListener.onBeep(false, true, false);
        }
    }

    /**
     * Updates the state of the start button.
     */
    public final void updateStartButton()
    {
        // Green needs at least one unit above zero and no unit waiting for its ones digit.
        // Example: seconds 30 with minutes at "3-" stays grey, because minuteOnesDigit is -1.
        if ((this.timerView.seconds > 0 || this.timerView.minutes > 0 || this.timerView.hours > 0) && this.timerView.secondOnesDigit > -1 && this.timerView.minuteOnesDigit > -1 && this.timerView.hourOnesDigit > -1)
        {
            this.startButton.setBackgroundResource(R.drawable.button_green);
        }
        else
        {
            this.startButton.setBackgroundResource(R.drawable.button_grey_inactive);
        }
        // The filter goes on after setBackgroundResource because that call replaces the background
        // drawable; multiplying by white keeps its colours.
        this.startButton.getBackground().setColorFilter(Color.WHITE, Mode.MULTIPLY);
    }

    /**
     * Each branch tests a different id, so at most one runs per click, and every change to the
     * time ends with updateStartButton so the Start colour stays current.
     */
    @Override
    public final void onClick(View v)
    {
        if (v.getId() == R.id.digit_0_button)
        {
            enterDigit(0);
            updateStartButton();
        }
        if (v.getId() == R.id.digit_1_button)
        {
            enterDigit(1);
            updateStartButton();
        }
        if (v.getId() == R.id.digit_2_button)
        {
            enterDigit(2);
            updateStartButton();
        }
        if (v.getId() == R.id.digit_3_button)
        {
            enterDigit(3);
            updateStartButton();
        }
        if (v.getId() == R.id.digit_4_button)
        {
            enterDigit(4);
            updateStartButton();
        }
        if (v.getId() == R.id.digit_5_button)
        {
            enterDigit(5);
            updateStartButton();
        }
        if (v.getId() == R.id.digit_6_button)
        {
            enterDigit(6);
            updateStartButton();
        }
        if (v.getId() == R.id.digit_7_button)
        {
            enterDigit(7);
            updateStartButton();
        }
        if (v.getId() == R.id.digit_8_button)
        {
            enterDigit(8);
            updateStartButton();
        }
        if (v.getId() == R.id.digit_9_button)
        {
            enterDigit(9);
            updateStartButton();
        }
        // Start repeats the updateStartButton test, so a tap on a grey Start does nothing, not
        // even a beep.
        if (v.getId() == R.id.start_button && (this.timerView.seconds > 0 || this.timerView.minutes > 0 || this.timerView.hours > 0) && this.timerView.secondOnesDigit > -1 && this.timerView.minuteOnesDigit > -1 && this.timerView.hourOnesDigit > -1)
        {
            this.beepListener.onBeep(true, false, false);
            int hours = this.timerView.hours;
            int minutes = this.timerView.minutes;
            int seconds = this.timerView.seconds;
            // The callback's dialog is dismissed only after the entered values have been copied
            // out of the view into locals.
            TimerDialogCallback callback = (TimerDialogCallback) this.dismissListener;
            callback.dialog.dismiss();
            KitchenTimerFragment fragment = callback.host;
            QuickTimerObj timer = fragment.selectedTimer;
            // Both pairs of time fields on the timer get the entered values. The timer is stored
            // and updateObject is called only when indexOfTimer finds the id.
            timer.timeHours = hours;
            timer.timeMins = minutes;
            timer.timeSecs = seconds;
            timer.timerHours = hours;
            timer.timerMins = minutes;
            timer.timerSecs = seconds;
            // The end time is counted from now on the wall clock, the same way TimerView sets it
            // on start.
            fragment.calendar.setTimeInMillis(System.currentTimeMillis());
            fragment.calendar.add(Calendar.MINUTE, minutes);
            fragment.calendar.add(Calendar.HOUR, hours);
            fragment.calendar.add(Calendar.SECOND, seconds);
            fragment.selectedTimer.endTimeMillis = fragment.calendar.getTimeInMillis();
            int index = fragment.indexOfTimer(this.timerId);
            // If no timer is found for timerId, nothing is stored or redrawn.
            if (index != -1)
            {
                fragment.timers.set(index, fragment.selectedTimer);
                fragment.selectedTimer.updateObject();
                // The duration is worked out again from the end time, so a few milliseconds may
                // already have passed and whole-second division can lose a second: 90 s entered
                // and 89,998 ms left shows 1:29. The three Set calls then restore the entered
                // 1:30.
                fragment.lastTimerView.setDurationMillis(fragment.calendar.getTimeInMillis() - System.currentTimeMillis());
                fragment.lastTimerView.SetHours(hours);
                fragment.lastTimerView.SetMinutes(minutes);
                fragment.lastTimerView.SetSeconds(seconds);
            }
        }
        // Reset sets every digit to 0, not -1, so all units count as complete and show 00, and
        // Start turns grey because no unit is above zero.
        if (v.getId() == R.id.reset_button)
        {
            this.beepListener.onBeep(false, false, true);
            this.timerView.ResetTimer();
            updateStartButton();
        }
        if (v.getId() == R.id.add_30s_button)
        {
            this.beepListener.onBeep(false, false, true);
            this.timerView.Add30Seconds();
            updateStartButton();
        }
        if (v.getId() == R.id.add_1m_button)
        {
            this.beepListener.onBeep(false, false, true);
            this.timerView.incrementMinute();
            updateStartButton();
        }
        // Five one-minute steps, each carrying into hours past 59: 58 minutes plus five gives 1
        // hour 3 minutes.
        if (v.getId() == R.id.add_5m_button)
        {
            this.beepListener.onBeep(false, false, true);
            this.timerView.incrementMinute();
            this.timerView.incrementMinute();
            this.timerView.incrementMinute();
            this.timerView.incrementMinute();
            this.timerView.incrementMinute();
            updateStartButton();
        }
    }

    /**
     * Runs when the dialog is first shown, so it picks up the initial time, accentColor and the
     * view wiring from fields set beforehand.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.number_pad);
        this.digitButton0 = (Button) findViewById(R.id.digit_0_button);
        this.digitButton1 = (Button) findViewById(R.id.digit_1_button);
        this.digitButton2 = (Button) findViewById(R.id.digit_2_button);
        this.digitButton3 = (Button) findViewById(R.id.digit_3_button);
        this.digitButton4 = (Button) findViewById(R.id.digit_4_button);
        this.digitButton5 = (Button) findViewById(R.id.digit_5_button);
        this.digitButton6 = (Button) findViewById(R.id.digit_6_button);
        this.digitButton7 = (Button) findViewById(R.id.digit_7_button);
        this.digitButton8 = (Button) findViewById(R.id.digit_8_button);
        this.digitButton9 = (Button) findViewById(R.id.digit_9_button);
        this.startButton = (Button) findViewById(R.id.start_button);
        this.resetButton = (Button) findViewById(R.id.reset_button);
        this.addThirtySecondsButton = (Button) findViewById(R.id.add_30s_button);
        this.addOneMinuteButton = (Button) findViewById(R.id.add_1m_button);
        this.addFiveMinutesButton = (Button) findViewById(R.id.add_5m_button);
        this.timerView = (TimerView) findViewById(R.id.dialog_clock);
        // The view's own adjust, restart and start/stop row is hidden, and the pad's buttons drive
        // it instead.
        this.timerView.controlRow.setVisibility(View.GONE);
        this.timerView.setOnBeepListener(this);
        this.timerView.SetHours(initialHours);
        this.timerView.SetMinutes(initialMinutes);
        this.timerView.SetSeconds(initialSeconds);
        // The Set calls above drew the values before dialog mode was on. No unit is waiting for a
        // ones digit yet, so the display is the same either way.
        this.timerView.dialogMode = true;
        // Entry starts at the seconds tens slot, since inputState is still 0, and only the seconds
        // field blinks.
        this.timerView.selectedUnit = TimerView.TimeField.seconds;
        this.timerView.secondsView.startAnimation(this.timerView.blinkAnimation);

        // Tints the time text and the view's adjust button. The pad's digit, add and reset buttons
        // are multiplied by the same colour below, while Start keeps its green or grey.
        this.timerView.applyTintColor(this.accentColor);
        this.digitButton0.getBackground().setColorFilter(this.accentColor, Mode.MULTIPLY);
        this.digitButton1.getBackground().setColorFilter(this.accentColor, Mode.MULTIPLY);
        this.digitButton2.getBackground().setColorFilter(this.accentColor, Mode.MULTIPLY);
        this.digitButton3.getBackground().setColorFilter(this.accentColor, Mode.MULTIPLY);
        this.digitButton4.getBackground().setColorFilter(this.accentColor, Mode.MULTIPLY);
        this.digitButton5.getBackground().setColorFilter(this.accentColor, Mode.MULTIPLY);
        this.digitButton6.getBackground().setColorFilter(this.accentColor, Mode.MULTIPLY);
        this.digitButton7.getBackground().setColorFilter(this.accentColor, Mode.MULTIPLY);
        this.digitButton8.getBackground().setColorFilter(this.accentColor, Mode.MULTIPLY);
        this.digitButton9.getBackground().setColorFilter(this.accentColor, Mode.MULTIPLY);
        this.addFiveMinutesButton.getBackground().setColorFilter(this.accentColor, Mode.MULTIPLY);
        this.addOneMinuteButton.getBackground().setColorFilter(this.accentColor, Mode.MULTIPLY);
        this.addThirtySecondsButton.getBackground().setColorFilter(this.accentColor, Mode.MULTIPLY);
        this.resetButton.getBackground().setColorFilter(this.accentColor, Mode.MULTIPLY);
        // Called once before any input, so Start already matches the seeded time.
        updateStartButton();
        this.digitButton0.setOnClickListener(this);
        this.digitButton1.setOnClickListener(this);
        this.digitButton2.setOnClickListener(this);
        this.digitButton3.setOnClickListener(this);
        this.digitButton4.setOnClickListener(this);
        this.digitButton5.setOnClickListener(this);
        this.digitButton6.setOnClickListener(this);
        this.digitButton7.setOnClickListener(this);
        this.digitButton8.setOnClickListener(this);
        this.digitButton9.setOnClickListener(this);
        this.startButton.setOnClickListener(this);
        this.resetButton.setOnClickListener(this);
        this.addThirtySecondsButton.setOnClickListener(this);
        this.addOneMinuteButton.setOnClickListener(this);
        this.addFiveMinutesButton.setOnClickListener(this);
    }
}
