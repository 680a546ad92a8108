/*
 * Draws one timer as a row of two-digit hour, minute and second fields above a control row of
 * adjust, restart and start/stop buttons, and reports taps to its listeners with its timerId and
 * timerIndex. It runs in one of two modes. Normally the fields show the time, and a tap selects
 * the timer when selectable is set. With dialogMode on, a tap picks the unit that receives digits,
 * and updateDisplay shows a half-entered unit as its tens digit and a dash. durationMillis decides
 * whether Start and Restart are active; SetHours, SetMinutes, SetSeconds and the add methods leave
 * it untouched.
 */
package com.welvivel.sportstimerfree;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.NumberFormat;

public class TimerView extends RelativeLayout implements View.OnClickListener
{
    /**
     * The shown units. During digit entry, a unit waiting for its ones digit holds -1.
     */
    public int hours;
    /**
     * Written only by setDurationMillis. Above zero it turns Start and Restart on, and it gates
     * their clicks.
     */
    public long durationMillis;
    public final NumberFormat numberFormat;
    public final AlphaAnimation fadeOutAnimation;
    /**
     * The ones digit of each unit, or -1 while that unit waits for its second digit; updateDisplay
     * and the dialog's Start test both read this mark. Java starts these at 0, so a new view shows
     * full numbers.
     */
    public int minuteOnesDigit;
    public DisappearListener disappearListener;
    public BeepListener beepListener;
    public StartStopListener startStopListener;
    public final ImageView iconView;
    public final Button adjustButton;
    public final Button restartButton;
    public int hourOnesDigit;
    public final Button startStopButton;
    public int seconds;
    public RestartListener restartListener;
    public final TextView secondsView;
    public int secondTensDigit;
    public final AlphaAnimation blinkAnimation;
    public int secondOnesDigit;
    public final TextView minutesView;
    public final TextView hoursView;
    public AdjustListener adjustListener;
    public final LinearLayout displayRow;
    /**
     * The unit the dialog writes digits to. Field taps, SetDurationDirectEdit and ResetTimer set
     * it.
     */
    public TimeField selectedUnit;
    public final AlphaAnimation fadeInAnimation;
    public int minuteTensDigit;
    /**
     * 0 while the selected unit expects its tens digit, 1 while it expects its ones digit. Every
     * field tap in dialog mode and ResetTimer set it back to 0.
     */
    public int inputState;
    public int minutes;
    public boolean running;
    public SelectListener selectListener;
    /**
     * Passed to each listener as its arrayListId argument.
     */
    public int timerIndex;
    public final LinearLayout controlRow;
    public long timerId;
    /**
     * Lets field and row taps select the timer when the view is not in dialog mode; selectListener
     * must then be set.
     */
    public boolean selectable;
    public int hourTensDigit;
    public final Context context;
    public final AlphaAnimation quickFadeInAnimation;
    /**
     * Switches the fields from showing the time to taking digits. NumberPadDialog sets it
     * directly, and SetDurationDirectEdit sets it too.
     */
    public boolean dialogMode;
    /**
     * Set by SetSelected: a selected row blinks, also once it has expired.
     */
    public boolean selected;
    /**
     * The row's label, shown by UpdateDisplayFrame for a preset.
     */
    public String name;
    public boolean isPreset;

    public interface AdjustListener
    {
        void onTimerAdjust(long timerId, int arrayListId);
    }

    public interface BeepListener
    {
        void onBeep(boolean accept, boolean decline, boolean beep);
    }

    public interface DisappearListener
    {
        void onDisappearFinished(long timerId, int arrayListId);
    }

    public interface RestartListener
    {
        void onTimerRestart(long timerId, int arrayListId);
    }

    public interface SelectListener
    {
        void onTimerSelected(long timerId, int arrayListId);
    }

    public interface StartStopListener
    {
        void onTimerStartStop(long timerId, boolean running, int arrayListId);
    }

    /**
     * Inflates the layout into this view, binds the fields and buttons with this view as their
     * click listener, and builds the four alpha animations. It then draws the buttons for a zero
     * duration and fades both rows in.
     */
    public TimerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.running = false;
        this.selectable = false;
        this.dialogMode = false;
        this.context = context;


        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.timer_view, this, true);
        this.hoursView = (TextView) findViewById(R.id.clock_hours);
        // Pixels match getDimension, which already returns pixels. A scaled unit here would
        // enlarge the text a second time.
        this.hoursView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.time_font_size));
        this.minutesView = (TextView) findViewById(R.id.clock_minutes);
        this.minutesView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.time_font_size));
        this.secondsView = (TextView) findViewById(R.id.clock_seconds);
        this.secondsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.time_font_size));
        this.displayRow = (LinearLayout) findViewById(R.id.clock_display_row);
        this.controlRow = (LinearLayout) findViewById(R.id.clock_control_row);
        this.adjustButton = (Button) findViewById(R.id.time_button);
        this.restartButton = (Button) findViewById(R.id.clock_reset_button);
        this.startStopButton = (Button) findViewById(R.id.clock_start_stop_button);
        this.iconView = (ImageView) findViewById(R.id.clock_icon);
        this.adjustButton.setOnClickListener(this);
        this.restartButton.setOnClickListener(this);
        this.startStopButton.setOnClickListener(this);
        this.hoursView.setOnClickListener(this);
        this.minutesView.setOnClickListener(this);
        this.secondsView.setOnClickListener(this);
        this.displayRow.setOnClickListener(this);


        // At least two integer digits, so 5 shows as 05.
        this.numberFormat = NumberFormat.getInstance();
        this.numberFormat.setMinimumIntegerDigits(2);

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "four.ttf");
        this.hoursView.setTypeface(typeface);
        this.minutesView.setTypeface(typeface);
        this.secondsView.setTypeface(typeface);

        this.blinkAnimation = new AlphaAnimation(1.0f, 0.3f);
        this.blinkAnimation.setDuration(400);
        this.blinkAnimation.setInterpolator(new LinearInterpolator());
        // Repeating forever and reversing each pass, alpha swings from 1.0 to 0.3 and back every
        // 800 ms until the animation is cleared.
        this.blinkAnimation.setRepeatCount(Animation.INFINITE);
        this.blinkAnimation.setRepeatMode(Animation.REVERSE);
        // Fades the rows in over 800 ms when the view is built; the 600 ms one below is the one
        // Move uses.
        this.fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        this.fadeInAnimation.setDuration(800);
        this.fadeInAnimation.setInterpolator(new LinearInterpolator());
        this.fadeInAnimation.setRepeatCount(0);
        this.quickFadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        this.quickFadeInAnimation.setDuration(600);
        this.quickFadeInAnimation.setInterpolator(new LinearInterpolator());
        this.quickFadeInAnimation.setRepeatCount(0);
        // Fades to transparent over 500 ms and stays there afterwards because of setFillAfter.
        this.fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        this.fadeOutAnimation.setDuration(500);
        this.fadeOutAnimation.setInterpolator(new LinearInterpolator());
        this.fadeOutAnimation.setRepeatCount(0);
        this.fadeOutAnimation.setFillAfter(true);
        this.fadeOutAnimation.setAnimationListener(new TimerAnimationListener(this));
        // durationMillis is still 0 here, so Start is drawn grey and still and Restart grey.
        updateButtons(true);
        this.displayRow.startAnimation(this.fadeInAnimation);
        this.controlRow.startAnimation(this.fadeInAnimation);
    }

    /**
     * Carries into hours past 59 and caps hours at 99, for example 1 hour 59 minutes becomes 2
     * hours 0 minutes. durationMillis is not changed, so the buttons keep their look.
     */
    public final void incrementMinute()
    {
        this.minutes++;
        if (this.minutes > 59)
        {
            this.hours++;
            this.minutes = 0;
        }
        if (this.hours > 99)
        {
            this.hours = 99;
        }
        updateDisplay();
    }

    /**
     * Splits a millisecond count into the fields and drops any part of a second: 3,725,000 ms
     * gives hours 1, minutes 62 % 60 = 2 and seconds 3,725 % 60 = 5. Storing durationMillis and
     * redrawing both buttons is what turns Start and Restart on or off.
     */
    public final void setDurationMillis(long durationMillis)
    {
        this.hours = (int) (durationMillis / 3600000);
        this.minutes = (int) (durationMillis / 60000 % 60);
        this.seconds = ((int) (durationMillis / 1000)) % 60;
        this.durationMillis = durationMillis;
        updateDisplay();
        updateButtons(true);
    }

    public void setOnBeepListener(BeepListener beepListener)
    {
        this.beepListener = beepListener;
    }

    public void setOnDisappearFinishedListener(DisappearListener disappearListener)
    {
        this.disappearListener = disappearListener;
    }

    public void setOnRestartListener(RestartListener restartListener)
    {
        this.restartListener = restartListener;
    }

    public void setOnTimerAdjustListener(AdjustListener adjustListener)
    {
        this.adjustListener = adjustListener;
    }

    public void setOnTimerSelectedListener(SelectListener selectListener)
    {
        this.selectListener = selectListener;
    }

    public void setOnTimerStartStopListener(StartStopListener startStopListener)
    {
        this.startStopListener = startStopListener;
    }

    /**
     * Multiplying by white leaves a background unchanged. Only the adjust button takes the tint.
     */
    public final void applyTintColor(int tintColor)
    {
        this.hoursView.setTextColor(tintColor);
        this.minutesView.setTextColor(tintColor);
        this.secondsView.setTextColor(tintColor);
        this.adjustButton.getBackground().setColorFilter(tintColor, Mode.MULTIPLY);
        this.restartButton.getBackground().setColorFilter(Color.WHITE, Mode.MULTIPLY);
        this.startStopButton.getBackground().setColorFilter(Color.WHITE, Mode.MULTIPLY);
    }

    /**
     * Gives start/stop one of three looks. Running shows Stop in grey without blinking. Stopped
     * with time left shows Start in green, blinking. Stopped with no time shows Start grey and
     * inactive. Restart is redrawn only when updateRestartButton is true, and it turns green when
     * time is left.
     */
    public final void updateButtons(boolean updateRestartButton)
    {
        if (this.running)
        {
            this.startStopButton.setText(this.context.getText(R.string.button_stop_text));
            this.startStopButton.setBackgroundResource(R.drawable.button_grey);
            // The filter is set again after each setBackgroundResource because that call puts a
            // new drawable in place of the old one.
            this.startStopButton.getBackground().setColorFilter(Color.WHITE, Mode.MULTIPLY);
            this.startStopButton.clearAnimation();
        }
        else if (!this.running && this.durationMillis > 0)
        {
            this.startStopButton.setText(this.context.getText(R.string.button_start_text));
            this.startStopButton.setBackgroundResource(R.drawable.button_green);
            this.startStopButton.getBackground().setColorFilter(Color.WHITE, Mode.MULTIPLY);
            this.startStopButton.startAnimation(this.blinkAnimation);
        }
        else if (!this.running && this.durationMillis <= 0)
        {
            this.startStopButton.setText(this.context.getText(R.string.button_start_text));
            this.startStopButton.clearAnimation();
            this.startStopButton.setBackgroundResource(R.drawable.button_grey_inactive);
            this.startStopButton.getBackground().setColorFilter(Color.WHITE, Mode.MULTIPLY);
        }
        if (updateRestartButton)
        {
            if (this.durationMillis > 0)
            {
                this.restartButton.setBackgroundResource(R.drawable.button_green);
            }
            else
            {
                this.restartButton.setBackgroundResource(R.drawable.button_grey_inactive);
            }
        }
    }

    /**
     * In dialog mode a unit whose ones digit is -1 shows its tens digit and a dash, for example
     * tens 4 gives "4-". A complete unit, and every unit outside dialog mode, is shown with two
     * digits.
     */
    public final void updateDisplay()
    {
        if (this.dialogMode)
        {
            this.secondsView.setText(this.secondOnesDigit != -1 ? this.numberFormat.format(this.seconds) : this.secondTensDigit + "-");
            this.minutesView.setText(this.minuteOnesDigit != -1 ? this.numberFormat.format(this.minutes) : this.minuteTensDigit + "-");
            this.hoursView.setText(this.hourOnesDigit != -1 ? this.numberFormat.format(this.hours) : this.hourTensDigit + "-");
            return;
        }
        this.secondsView.setText(this.numberFormat.format(this.seconds));
        this.minutesView.setText(this.numberFormat.format(this.minutes));
        this.hoursView.setText(this.numberFormat.format(this.hours));
    }

    /**
     * Dispatches by view id. The ids are distinct, so at most one branch runs. beepListener is
     * called without a null check, so it must be set before the view can be clicked. The listeners
     * get this view's timerId and timerIndex.
     */
    @Override
    public final void onClick(View v)
    {
        if (v.getId() == R.id.clock_hours)
        {
            // In dialog mode a field tap moves digit entry to that unit's tens slot and makes only
            // that field blink. A unit left half-entered keeps its ones digit at -1.
            if (this.dialogMode)
            {
                this.beepListener.onBeep(false, false, true);
                this.selectedUnit = TimeField.hours;
                this.inputState = 0;
                this.hoursView.startAnimation(this.blinkAnimation);
                this.minutesView.clearAnimation();
                this.secondsView.clearAnimation();
            }
            else if (this.selectable)
            {
                // Outside dialog mode the field acts as part of the row and selects the timer. If
                // neither flag is set, the tap is ignored.
                this.beepListener.onBeep(false, false, true);
                this.selectListener.onTimerSelected(this.timerId, this.timerIndex);
            }
        }
        if (v.getId() == R.id.clock_minutes)
        {
            if (this.dialogMode)
            {
                this.beepListener.onBeep(false, false, true);
                this.selectedUnit = TimeField.minutes;
                this.inputState = 0;
                this.hoursView.clearAnimation();
                this.minutesView.startAnimation(this.blinkAnimation);
                this.secondsView.clearAnimation();
            }
            else if (this.selectable)
            {
                this.beepListener.onBeep(false, false, true);
                this.selectListener.onTimerSelected(this.timerId, this.timerIndex);
            }
        }
        if (v.getId() == R.id.clock_seconds)
        {
            if (this.dialogMode)
            {
                this.beepListener.onBeep(false, false, true);
                this.selectedUnit = TimeField.seconds;
                this.inputState = 0;
                this.hoursView.clearAnimation();
                this.minutesView.clearAnimation();
                this.secondsView.startAnimation(this.blinkAnimation);
            }
            else if (this.selectable)
            {
                this.beepListener.onBeep(false, false, true);
                this.selectListener.onTimerSelected(this.timerId, this.timerIndex);
            }
        }
        if (v.getId() == R.id.clock_start_stop_button)
        {

            // On UPSIDE_DOWN_CAKE and later, starting needs permission to use full-screen intents.
            // Without it, the tap opens the system screen that manages that permission for this
            // package and returns, leaving running unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            {
                NotificationManager systemService = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (!systemService.canUseFullScreenIntent())
                {
                    // Without full screen intent permission, send the user to the system settings instead
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
                    {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT, Uri.parse("package:" + this.context.getPackageName()));
                        com.zipoapps.premiumhelper.e_2.a_2.a().g();
                        this.context.startActivity(intent);
                    }
                    return;
                }
            }
            // A zero duration ignores the tap. Otherwise running flips and the listener receives
            // the new state; only the start/stop button is redrawn.
            if (this.durationMillis > 0)
            {
                this.running = !this.running;
                this.beepListener.onBeep(false, false, true);
                updateButtons(false);
                this.startStopListener.onTimerStartStop(this.timerId, this.running, this.timerIndex);
            }
        }
        // Restart acts only when time is left, and the restart itself is left to restartListener.
        if (v.getId() == R.id.clock_reset_button)
        {
            if (this.durationMillis > 0)
            {
                this.beepListener.onBeep(false, false, true);
                this.restartListener.onTimerRestart(this.timerId, this.timerIndex);
            }
        }
        // The adjust button beeps and calls adjustListener in any mode, with no selectable check.
        if (v.getId() == R.id.time_button)
        {
            this.beepListener.onBeep(false, false, true);
            showAdjust();
        }
        if (v.getId() == R.id.clock_display_row)
        {
            if (this.selectable)
            {
                this.beepListener.onBeep(false, false, true);
                this.selectListener.onTimerSelected(this.timerId, this.timerIndex);
            }
        }
    }

    public void SetTimerId(long timerId) { this.timerId = timerId; }
    public void SetArrayListId(int arrayListId) { this.timerIndex = arrayListId; }
    /**
     * Goes through setDurationMillis, so it also redraws both buttons.
     */
    public void SetDisplayTimeInMillis(long millis) { setDurationMillis(millis); }
    public void SetIsSelectable(boolean selectable) { this.selectable = selectable; }
    public void SetTextColour(int colour) { applyTintColor(colour); }
    public void SetName(String name) { this.name = name; }
    public void SetIsPreset(boolean isPreset) { this.isPreset = isPreset; }
    public TimeField GetSetMode() { return this.selectedUnit; }
    public int GetDigitPosition() { return this.inputState; }
    public void SetDigitPosition(int position) { this.inputState = position; }
    public int GetHours() { return this.hours; }
    public int GetMinutes() { return this.minutes; }
    public int GetSeconds() { return this.seconds; }
    public int GetHoursLastDigit() { return this.hourOnesDigit; }
    public int GetMinutesLastDigit() { return this.minuteOnesDigit; }
    public int GetSecondsLastDigit() { return this.secondOnesDigit; }
    public void Add1Minute() { incrementMinute(); }

    /**
     * Stores the value with no range check and no digit bookkeeping. durationMillis stays as it
     * is, so the buttons keep their look.
     */
    public void SetHours(int hours)
    {
        this.hours = hours;
        updateDisplay();
    }

    public void SetMinutes(int minutes)
    {
        this.minutes = minutes;
        updateDisplay();
    }

    public void SetSeconds(int seconds)
    {
        this.seconds = seconds;
        updateDisplay();
    }

    /**
     * Redraws only start/stop; startStopListener is not called from here.
     */
    public void SetIsRunning(boolean running)
    {
        this.running = running;
        updateButtons(false);
    }

    /**
     * What the time button does: asks the adjust listener to edit this timer.
     */
    public void showAdjust()
    {
        this.adjustListener.onTimerAdjust(this.timerId, this.timerIndex);
    }

    /**
     * Only the control row goes; the number fields stay.
     */
    public void HideButtons()
    {
        this.controlRow.setVisibility(View.GONE);
    }

    /**
     * Turns the number fields into digit-entry targets, starting with the seconds, which blink.
     */
    public void SetDurationDirectEdit(boolean directEdit)
    {
        this.dialogMode = directEdit;
        this.selectedUnit = TimeField.seconds;
        this.secondsView.startAnimation(this.blinkAnimation);
    }

    /**
     * A selected row blinks; another tap or a new selection stops it.
     */
    public void SetSelected(boolean selected)
    {
        this.selected = selected;
        if (selected)
        {
            this.displayRow.startAnimation(this.blinkAnimation);
        }
        else
        {
            this.displayRow.clearAnimation();
        }
        // The icon is hidden both on selecting and on deselecting.
        this.iconView.setVisibility(View.INVISIBLE);
    }

    /**
     * The finished look: a row with no time left is dimmed until it is removed or set again.
     */
    public void setDoneState(boolean done)
    {
        // Uses the row's own alpha, so the blink animation still runs on top of the dimming.
        this.displayRow.setAlpha(done ? 0.5f : 1.0f);
    }

    /**
     * Stops the row at its end; a selected row keeps blinking.
     */
    public void Expired()
    {
        // Only running, the text, the blink and the dimming change; durationMillis and the buttons
        // keep their state.
        this.running = false;
        updateDisplay();
        SetSelected(this.selected);
        setDoneState(true);
    }

    /**
     * Both rows fade in quickly, as the rows below a removed one move up.
     */
    public void Move()
    {
        this.displayRow.startAnimation(this.quickFadeInAnimation);
        this.controlRow.startAnimation(this.quickFadeInAnimation);
    }

    /**
     * Shows the label only for a preset timer.
     */
    public void UpdateDisplayFrame()
    {
        // The label view is looked up on each call rather than kept in a field.
        TextView labelView = (TextView) findViewById(R.id.clock_label);
        labelView.setText(this.name);
        labelView.setVisibility(this.isPreset ? View.VISIBLE : View.GONE);
    }

    /**
     * First step of a two-digit entry: the tens are set and the unit waits for its ones digit.
     */
    public void SetHoursFirstDigit(int digit)
    {
        // -1 in both the ones digit and the value is the incomplete mark that updateDisplay and
        // the dialog's Start test read.
        this.hourTensDigit = digit;
        this.hourOnesDigit = -1;
        this.hours = -1;
        updateDisplay();
    }

    /**
     * Second step: the ones digit completes the unit; hours stop at 99.
     */
    public void SetHoursLastDigit(int digit)
    {
        this.hourOnesDigit = digit;
        // Example: tens 1 and ones 2 give 12.
        this.hours = Math.min((this.hourTensDigit * 10) + digit, 99);
        updateDisplay();
    }

    public void SetMinutesFirstDigit(int digit)
    {
        this.minuteTensDigit = digit;
        this.minuteOnesDigit = -1;
        this.minutes = -1;
        updateDisplay();
    }

    public void SetMinutesLastDigit(int digit)
    {
        this.minuteOnesDigit = digit;
        // The dialog allows only tens 0 to 5 here, so 5 and 9 give 59.
        this.minutes = Math.min((this.minuteTensDigit * 10) + digit, 59);
        updateDisplay();
    }

    public void SetSecondsFirstDigit(int digit)
    {
        this.secondTensDigit = digit;
        this.secondOnesDigit = -1;
        this.seconds = -1;
        updateDisplay();
    }

    public void SetSecondsLastDigit(int digit)
    {
        this.secondOnesDigit = digit;
        this.seconds = Math.min((this.secondTensDigit * 10) + digit, 59);
        updateDisplay();
    }

    /**
     * Zeroes the values and all digits, which marks every unit complete, then returns entry to the
     * seconds tens slot with only seconds blinking. durationMillis is not touched.
     */
    public void ResetTimer()
    {
        this.hours = 0;
        this.minutes = 0;
        this.seconds = 0;
        this.hourTensDigit = 0;
        this.hourOnesDigit = 0;
        this.minuteTensDigit = 0;
        this.minuteOnesDigit = 0;
        this.secondTensDigit = 0;
        this.secondOnesDigit = 0;
        this.selectedUnit = TimeField.seconds;
        this.inputState = 0;
        this.secondsView.startAnimation(this.blinkAnimation);
        this.minutesView.clearAnimation();
        this.hoursView.clearAnimation();
        updateDisplay();
    }

    /**
     * Carries once into minutes and once into hours: 45 s becomes 1 minute 15 s, and at 59 minutes
     * that carry makes a new hour. Hours are then capped at 99, and durationMillis is unchanged.
     */
    public void Add30Seconds()
    {
        this.seconds += 30;
        if (this.seconds > 59)
        {
            this.minutes++;
            this.seconds -= 60;
        }
        if (this.minutes > 59)
        {
            this.hours++;
            this.minutes = 0;
        }
        if (this.hours > 99)
        {
            this.hours = 99;
        }
        updateDisplay();
    }



    /**
     * The field that digit entry writes to in dialog mode.
     */
    public enum TimeField
    {
        hours,
        minutes,
        seconds
    }
}
