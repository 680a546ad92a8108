package com.welvivel.sportstimerfree;

import model.TimerData;
import util.AppUtils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff.Mode;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.NumberFormat;
import java.util.Calendar;

/**
 * Two-digit hours, minutes and seconds display with adjust, restart and start/stop buttons for one
 * timer. When dialogMode is set, the three number fields become digit-entry targets for
 * NumberPadDialog instead of selecting the timer.
 */
public class TimerView extends RelativeLayout implements View.OnClickListener
{
    public int hours;
    public long durationMillis;
    public final NumberFormat numberFormat;
    public final AlphaAnimation fadeOutAnimation;
    /**
     * Each ones-digit field is -1 while its unit has only a tens digit entered. updateDisplay then
     * shows that tens digit followed by a dash.
     */
    public int minuteOnesDigit;
    public boolean stateFlag;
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
    public TimeField selectedUnit;
    public final AlphaAnimation fadeInAnimation;
    public int minuteTensDigit;
    /**
     * 0 means the next digit entered is a tens digit. 1 means the next digit completes the ones
     * digit of the selected unit.
     */
    public int inputState;
    public int minutes;
    public boolean running;
    public SelectListener selectListener;
    public int timerIndex;
    public final LinearLayout controlRow;
    public long referenceTime;
    public boolean selectable;
    public int hourTensDigit;
    public final Context context;
    public final AlphaAnimation quickFadeInAnimation;
    public boolean dialogMode;

    public interface AdjustListener
    {
    }

    public interface BeepListener
    {
        void onBeep(boolean sound, boolean vibration, boolean flash);
    }

    public interface DisappearListener
    {
    }

    public interface RestartListener
    {
    }

    public interface SelectListener
    {
    }

    public interface StartStopListener
    {
    }

    /**
     * Inflates timer_view into this layout, so the child lookups below find its views. All three
     * number fields listen for clicks so each can be picked in dialog mode.
     */
    public TimerView(Context context, AttributeSet statAttrSet)
    {
        super(context, statAttrSet);
        this.running = false;
        this.selectable = false;
        this.stateFlag = false;
        this.dialogMode = false;
        this.context = context;


        ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.timer_view, this, true);
        this.hoursView = (TextView) findViewById(R.id.clock_hours);
        // Unit 0 is pixels, which matches getDimension because it already returns pixels. A scaled
        // unit here would enlarge the text a second time.
        this.hoursView.setTextSize(0, getResources().getDimension(R.dimen.time_font_size));
        this.minutesView = (TextView) findViewById(R.id.clock_minutes);
        this.minutesView.setTextSize(0, getResources().getDimension(R.dimen.time_font_size));
        this.secondsView = (TextView) findViewById(R.id.clock_seconds);
        this.secondsView.setTextSize(0, getResources().getDimension(R.dimen.time_font_size));
        this.displayRow = (LinearLayout) findViewById(R.id.clock_display_row);
        this.controlRow = (LinearLayout) findViewById(R.id.clock_control_row);
        this.adjustButton = (Button) findViewById(R.id.time_button);
        this.restartButton = (Button) findViewById(R.id.clock_reset_button);
        this.startStopButton = (Button) findViewById(R.id.clock_start_stop_button);
        TextView labelView = (TextView) findViewById(2131362633);
        this.iconView = (ImageView) findViewById(R.id.clock_icon);
        this.adjustButton.setOnClickListener(this);
        this.restartButton.setOnClickListener(this);
        this.startStopButton.setOnClickListener(this);
        this.hoursView.setOnClickListener(this);
        this.minutesView.setOnClickListener(this);
        this.secondsView.setOnClickListener(this);
        this.displayRow.setOnClickListener(this);


        this.numberFormat = NumberFormat.getInstance();
        // Pads to at least two digits, so 5 shows as "05". Larger values keep all their digits.
        this.numberFormat.setMinimumIntegerDigits(2);

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "four.ttf");
        this.hoursView.setTypeface(typeface);
        this.minutesView.setTypeface(typeface);
        this.secondsView.setTypeface(typeface);

        this.blinkAnimation = new AlphaAnimation(1.0f, 0.3f);
        this.blinkAnimation.setDuration(400);
        this.blinkAnimation.setInterpolator(new LinearInterpolator());
        // A repeat count of -1 repeats forever and mode 2 reverses each pass. Alpha therefore
        // swings from 1.0 to 0.3 and back every 800 ms until the animation is cleared.
        this.blinkAnimation.setRepeatCount(-1);
        this.blinkAnimation.setRepeatMode(2);
        this.fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        this.fadeInAnimation.setDuration(800);
        this.fadeInAnimation.setInterpolator(new LinearInterpolator());
        this.fadeInAnimation.setRepeatCount(0);
        this.quickFadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        this.quickFadeInAnimation.setDuration(600);
        this.quickFadeInAnimation.setInterpolator(new LinearInterpolator());
        this.quickFadeInAnimation.setRepeatCount(0);
        this.fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        this.fadeOutAnimation.setDuration(500);
        this.fadeOutAnimation.setInterpolator(new LinearInterpolator());
        this.fadeOutAnimation.setRepeatCount(0);
        // Fill-after keeps the view fully transparent once the fade ends, instead of snapping back
        // to opaque.
        this.fadeOutAnimation.setFillAfter(true);
        this.fadeOutAnimation.setAnimationListener(new TimerAnimationListener(this));
        // durationMillis is still 0 here, so the start button begins as the inactive grey button
        // and the restart button begins grey.
        updateButtons(true);
        // One animation object drives both rows, so they fade in together.
        this.displayRow.startAnimation(this.fadeInAnimation);
        this.controlRow.startAnimation(this.fadeInAnimation);
    }

    /**
     * Adds one minute and carries 60 minutes into an hour. Hours stop at 99 because the field
     * shows two digits.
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
     * Splits a millisecond count into fields and drops the fraction of a second: 3,725,900 ms
     * gives 1 h, 2 min, 5 s. The buttons are refreshed because their look depends on
     * durationMillis.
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
     * A filter colour of -1 is opaque white, and multiplying by white leaves a background
     * unchanged. Only the adjust button takes the tint.
     */
    public final void applyTintColor(int tintColor)
    {
        this.hoursView.setTextColor(tintColor);
        this.minutesView.setTextColor(tintColor);
        this.secondsView.setTextColor(tintColor);
        this.adjustButton.getBackground().setColorFilter(tintColor, Mode.MULTIPLY);
        this.restartButton.getBackground().setColorFilter(-1, Mode.MULTIPLY);
        this.startStopButton.getBackground().setColorFilter(-1, Mode.MULTIPLY);
    }

    /**
     * While running, start/stop shows Stop. When stopped with time left, it shows a blinking green
     * Start. When no time is left, it shows an inactive Start. The restart button follows
     * durationMillis only when the flag is true.
     */
    public final void updateButtons(boolean swapSettingsAndBackIcon)
    {
        Button mStartStopButton = this.startStopButton;
        Context mContext = this.context;
        if (this.running)
        {
            mStartStopButton.setText(mContext.getText(R.string.button_stop_text));
            mStartStopButton.setBackgroundResource(R.drawable.button_grey);
            // setBackgroundResource installs a new drawable, so the colour filter has to be
            // applied again after every swap.
            mStartStopButton.getBackground().setColorFilter(-1, Mode.MULTIPLY);
            mStartStopButton.clearAnimation();
        }
        else if (!this.running && this.durationMillis > 0)
        {
            mStartStopButton.setText(mContext.getText(R.string.button_start_text));
            mStartStopButton.setBackgroundResource(R.drawable.button_green);
            mStartStopButton.getBackground().setColorFilter(-1, Mode.MULTIPLY);
            mStartStopButton.startAnimation(this.blinkAnimation);
        }
        else if (!this.running && this.durationMillis <= 0)
        {
            mStartStopButton.setText(mContext.getText(R.string.button_start_text));
            mStartStopButton.clearAnimation();
            mStartStopButton.setBackgroundResource(R.drawable.button_grey_inactive);
            mStartStopButton.getBackground().setColorFilter(-1, Mode.MULTIPLY);
        }
        if (swapSettingsAndBackIcon)
        {
            Button restartButton = this.restartButton;
            if (this.durationMillis > 0)
            {
                restartButton.setBackgroundResource(R.drawable.button_green);
            }
            else
            {
                restartButton.setBackgroundResource(R.drawable.button_grey_inactive);
            }
        }
    }

    public final void updateDisplay()
    {
        if (this.dialogMode)
        {
            // An incomplete field shows its tens digit and a dash. Tens 4 with ones -1 shows "4-".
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
     * called without a null check, so it must be set before the view can be clicked. The listener
     * fields are cast to KitchenTimerFragment, so they must hold one.
     */
    @Override
    public final void onClick(View v)
    {
        if (v.getId() == R.id.clock_hours)
        {
            if (this.dialogMode)
            {
                // Picking a field restarts entry at its tens digit and moves the blink to that
                // field alone.
                this.beepListener.onBeep(false, false, true);
                this.selectedUnit = TimeField.hours;
                this.inputState = 0;
                this.hoursView.startAnimation(this.blinkAnimation);
                this.minutesView.clearAnimation();
                this.secondsView.clearAnimation();
            }
            else if (this.selectable)
            {
                this.beepListener.onBeep(false, false, true);
                ((KitchenTimerFragment) this.selectListener).selectTimer(this.timerIndex, this.referenceTime);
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
                ((KitchenTimerFragment) this.selectListener).selectTimer(this.timerIndex, this.referenceTime);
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
                ((KitchenTimerFragment) this.selectListener).selectTimer(this.timerIndex, this.referenceTime);
            }
        }
        if (v.getId() == R.id.clock_start_stop_button)
        {

            // On Android 14 and later, if the app may not use full-screen intents, the click opens
            // the system page that grants this to the package. It then returns without starting or
            // stopping the timer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            {
                NotificationManager systemService = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (!systemService.canUseFullScreenIntent())
                {
                    // Without full screen intent permission, send the user to the system settings instead
                    KitchenTimerFragment fragment = (KitchenTimerFragment) this.startStopListener;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
                    {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT, Uri.parse("package:" + fragment.requireContext().getPackageName()));
                        com.zipoapps.premiumhelper.e_2.a_2.a().g();
                        fragment.startActivity(intent);
                    }
                    return;
                }
            }
            // A timer with no time left cannot be toggled.
            if (this.durationMillis > 0)
            {
                this.running = !this.running;
                this.beepListener.onBeep(false, false, true);
                // false leaves the restart button as it is.
                updateButtons(false);
                KitchenTimerFragment fragment = (KitchenTimerFragment) this.startStopListener;
                boolean isRunning = this.running;
                int index = this.timerIndex;
                // The fragment's calendar is created on first use. It serves only for millisecond
                // arithmetic.
                if (fragment.calendar == null)
                {
                    fragment.calendar = Calendar.getInstance();
                }
                fragment.currentTimer = fragment.timers.get(index);
                fragment.currentTimer.running = isRunning;
                TimerView timerView = (TimerView) fragment.rootView.findViewById(fragment.currentTimer.viewId);
                fragment.currentTimerView = timerView;
                if (timerView != null)
                {
                    if (isRunning)
                    {
                        // The end time is on the uptime clock and must only be compared with
                        // SystemClock.uptimeMillis(). The extra second makes up for truncation in
                        // setDurationMillis. A 0:01:30 timer started at uptime 10,000 ends at
                        // 101,000. A read a few ms later gives just under 91,000 ms, which shows
                        // 0:01:30 rather than 0:01:29.
                        fragment.calendar.setTimeInMillis(SystemClock.uptimeMillis());
                        fragment.calendar.add(Calendar.MINUTE, fragment.currentTimerView.minutes);
                        fragment.calendar.add(Calendar.HOUR, fragment.currentTimerView.hours);
                        fragment.calendar.add(Calendar.SECOND, fragment.currentTimerView.seconds + 1);
                        fragment.currentTimer.endTime = fragment.calendar.getTimeInMillis();
                        TimerData timer = fragment.currentTimer;
                        // -1 marks a timer that has never been started, so startTime records only
                        // the first start.
                        if (timer.startTime == -1L)
                        {
                            timer.startTime = SystemClock.uptimeMillis();
                            Log.w("Kitchen Timer", "Start Time Changed");
                        }
                    }
                    else
                    {
                        // Stopping saves the remaining time shown in this view into the timer's
                        // data.
                        TimerData timer = fragment.currentTimer;
                        timer.hours = timerView.hours;
                        timer.minutes = timerView.minutes;
                        timer.seconds = timerView.seconds;
                        timer.update();
                        AppUtils.onTimerStopped((AppCompatActivity) fragment.requireActivity(), 500);
                    }
                    fragment.timers.set(index, fragment.currentTimer);
                    fragment.currentTimer.update();
                    // Redraws from the stored end time so this view matches the saved timer.
                    fragment.currentTimerView.setDurationMillis(fragment.currentTimer.endTime - SystemClock.uptimeMillis());
                }
            }
        }
        if (v.getId() == R.id.clock_reset_button)
        {
            // Restart does nothing when the view has no time left.
            if (this.durationMillis > 0)
            {
                this.beepListener.onBeep(false, false, true);
                KitchenTimerFragment fragment = (KitchenTimerFragment) this.restartListener;
                int index = this.timerIndex;
                TimerData selected = fragment.currentTimer = fragment.timers.get(index);
                fragment.currentTimerView = (TimerView) fragment.rootView.findViewById(selected.viewId);
                TimerData timer = fragment.currentTimer;
                // Restart returns to the preset values and sets a new end time counted from now.
                timer.hours = timer.presetHours;
                timer.minutes = timer.presetMinutes;
                timer.seconds = timer.presetSeconds;
                fragment.calendar.setTimeInMillis(SystemClock.uptimeMillis());
                fragment.calendar.add(Calendar.MINUTE, fragment.currentTimer.presetMinutes);
                fragment.calendar.add(Calendar.HOUR, fragment.currentTimer.presetHours);
                fragment.calendar.add(Calendar.SECOND, fragment.currentTimer.presetSeconds);
                fragment.currentTimer.endTime = fragment.calendar.getTimeInMillis();
                fragment.timers.set(index, fragment.currentTimer);
                fragment.currentTimer.update();
                TimerView timerView = fragment.currentTimerView;
                if (timerView != null)
                {
                    timerView.setDurationMillis(fragment.calendar.getTimeInMillis() - SystemClock.uptimeMillis());
                    // The fields are then set to the exact preset values. A few ms pass between
                    // computing the end time and reading it back, and truncation would otherwise
                    // show one second short, for example 0:01:30 as 0:01:29.
                    TimerView hoursTarget = fragment.currentTimerView;
                    hoursTarget.hours = fragment.currentTimer.presetHours;
                    hoursTarget.updateDisplay();
                    TimerView minutesTarget = fragment.currentTimerView;
                    minutesTarget.minutes = fragment.currentTimer.presetMinutes;
                    minutesTarget.updateDisplay();
                    TimerView secondsTarget = fragment.currentTimerView;
                    secondsTarget.seconds = fragment.currentTimer.presetSeconds;
                    secondsTarget.updateDisplay();
                }
            }
        }
        if (v.getId() == R.id.time_button)
        {
            // Opens the edit dialog for this timer's index.
            this.beepListener.onBeep(false, false, true);
            ((KitchenTimerFragment) this.adjustListener).showEditDialog(this.timerIndex);
        }
        if (v.getId() == R.id.clock_display_row)
        {
            if (this.selectable)
            {
                this.beepListener.onBeep(false, false, true);
                ((KitchenTimerFragment) this.selectListener).selectTimer(this.timerIndex, this.referenceTime);
            }
        }
    }



    /**
     * The unit that digits from the number pad go into.
     */
    public enum TimeField
    {
        hours,
        minutes,
        seconds
    }
}
