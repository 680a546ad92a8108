/*
 * Lets the user enter a timer duration digit by digit on a keypad that drives an embedded
 * TimerView, with shortcut keys to reset it or add 30 seconds, one minute or five minutes. The
 * constructor stores the starting duration and reads the display colour from the default shared
 * preferences. onCreate copies both into the TimerView and registers this dialog as the click
 * listener for every key. Each digit press goes through AdjustTimer, and every key that changes
 * the duration then calls UpdateButtonUI to restyle the set key. Both setOnBeepListener and
 * setOnSetListener must be called before keys are pressed, because their listeners are called
 * without checks.
 */
package com.welvivel.sportstimerfree;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class KeypadDialog extends Dialog implements View.OnClickListener, TimerView.BeepListener {

	  /**
	   * Used only in the constructor, to reach shared preferences and resources.
	   */
	  Context mContext;
	  
	  Button button_0;
	  Button button_1;
	  Button button_2;
	  Button button_3;
	  Button button_4;
	  Button button_5;
	  Button button_6;
	  Button button_7;
	  Button button_8;
	  Button button_9;
	  Button button_set;
	  Button button_reset;
	  Button button_add30secs;
	  Button button_add1mins;
	  Button button_add5mins;
	  
	  TimerView timerView;
	  
	  /**
	   * Starting duration, read only in onCreate to seed the TimerView; edits afterwards live in
	   * the TimerView, not here.
	   */
	  int hours = 0;
	  int minutes = 0;
	  int seconds = 0;
	  
	  /**
	   * Cleared at the start of each AdjustTimer call and set by DigitTooHigh; it picks the error
	   * beep over the key beep and stops the digit position from advancing.
	   */
	  boolean digitError = false;
	  /**
	   * Applied both to the timer text and, as a multiply tint, to the key backgrounds.
	   */
	  int colour;
	  
	  SharedPreferences mSharedPreferences;
	  
	  public KeypadDialog(Context context, int hours, int minutes, int seconds) {
		    super(context);
		    this.hours = hours;
		    this.minutes = minutes;
		    this.seconds = seconds;
		    this.mContext = context;
		    mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		    
		    // Falls back to the defaultDisplayColour resource when no colour has been saved under
		    // the time-colour key.
		    colour = mSharedPreferences.getInt(mContext.getString(R.string.prefkey_timeColour), mContext.getResources().getColor(R.color.defaultDisplayColour));
		 }

   /**
    * Receives the duration when set is pressed with a valid entry.
    */
   OnSetListener setListener;
   /**
    * Gets every beep from this dialog, including beeps the TimerView raises, which onBeep forwards
    * here.
    */
   TimerView.BeepListener beepListener;
   
	  public interface OnSetListener {
		    void onSet(int hours, int minutes, int seconds);
		}
	  
		public void setOnBeepListener(TimerView.BeepListener listener) {
	  	    beepListener = listener;
	  	  }
	  	
	  	public void setOnSetListener(OnSetListener listener) {
	  	    setListener = listener;
	  	  }
	
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Window features must be requested before setContentView, otherwise Android throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			setContentView(R.layout.dialog_keypad);
			button_0 = (Button) findViewById(R.id.timerkeypad_0);
			button_1 = (Button) findViewById(R.id.timerkeypad_1);
			button_2 = (Button) findViewById(R.id.timerkeypad_2);
			button_3 = (Button) findViewById(R.id.timerkeypad_3);
			button_4 = (Button) findViewById(R.id.timerkeypad_4);
			button_5 = (Button) findViewById(R.id.timerkeypad_5);
			button_6 = (Button) findViewById(R.id.timerkeypad_6);
			button_7 = (Button) findViewById(R.id.timerkeypad_7);
			button_8 = (Button) findViewById(R.id.timerkeypad_8);
			button_9 = (Button) findViewById(R.id.timerkeypad_9);
			button_set = (Button) findViewById(R.id.timerkeypad_set);
			button_reset = (Button) findViewById(R.id.timerkeypad_reset);
			button_add30secs = (Button) findViewById(R.id.timerkeypad_add30sec);
			button_add1mins = (Button) findViewById(R.id.timerkeypad_add1min);
			button_add5mins = (Button) findViewById(R.id.timerkeypad_add5min);
			
			timerView = (TimerView) findViewById(R.id.timerView);
			// The TimerView's own buttons are hidden so this keypad is its only input, and its
			// beeps are routed through this dialog.
			timerView.HideButtons();
			timerView.setOnBeepListener(this);
			timerView.SetHours(hours);
			timerView.SetMinutes(minutes);
			timerView.SetSeconds(seconds);
			timerView.SetDurationDirectEdit(true);
			timerView.SetTextColour(colour);
			
			// The set key is left untinted because UpdateButtonUI replaces its background.
			button_0.getBackground().setColorFilter(colour, PorterDuff.Mode.MULTIPLY);
			button_1.getBackground().setColorFilter(colour, PorterDuff.Mode.MULTIPLY);
			button_2.getBackground().setColorFilter(colour, PorterDuff.Mode.MULTIPLY);
			button_3.getBackground().setColorFilter(colour, PorterDuff.Mode.MULTIPLY);
			button_4.getBackground().setColorFilter(colour, PorterDuff.Mode.MULTIPLY);
			button_5.getBackground().setColorFilter(colour, PorterDuff.Mode.MULTIPLY);
			button_6.getBackground().setColorFilter(colour, PorterDuff.Mode.MULTIPLY);
			button_7.getBackground().setColorFilter(colour, PorterDuff.Mode.MULTIPLY);
			button_8.getBackground().setColorFilter(colour, PorterDuff.Mode.MULTIPLY);
			button_9.getBackground().setColorFilter(colour, PorterDuff.Mode.MULTIPLY);
			button_add1mins.getBackground().setColorFilter(colour, PorterDuff.Mode.MULTIPLY);
			button_add5mins.getBackground().setColorFilter(colour, PorterDuff.Mode.MULTIPLY);
			button_add30secs.getBackground().setColorFilter(colour, PorterDuff.Mode.MULTIPLY);
			button_reset.getBackground().setColorFilter(colour, PorterDuff.Mode.MULTIPLY);
			
			
			// Runs before the listeners are attached, so the set key already reflects the starting
			// duration when the dialog opens.
			UpdateButtonUI();
			
			button_0.setOnClickListener(this);
			button_1.setOnClickListener(this);
			button_2.setOnClickListener(this);
			button_3.setOnClickListener(this);
			button_4.setOnClickListener(this);
			button_5.setOnClickListener(this);
			button_6.setOnClickListener(this);
			button_7.setOnClickListener(this);
			button_8.setOnClickListener(this);
			button_9.setOnClickListener(this);
			button_set.setOnClickListener(this);
			button_reset.setOnClickListener(this);
			button_add30secs.setOnClickListener(this);
			button_add1mins.setOnClickListener(this);
			button_add5mins.setOnClickListener(this);
			
		}

		@Override
		public void onClick(View v) {
			// Each key id is tested in its own if; the ids differ, so only one branch runs per
			// click.
			if (v.getId()==R.id.timerkeypad_0)
			{
				AdjustTimer(0);
				UpdateButtonUI();
			}
			
			if (v.getId()==R.id.timerkeypad_1)
			{
				AdjustTimer(1);
				UpdateButtonUI();
			}
			
			if (v.getId()==R.id.timerkeypad_2)
			{
				AdjustTimer(2);
				UpdateButtonUI();
			}
			
			if (v.getId()==R.id.timerkeypad_3)
			{
				AdjustTimer(3);
				UpdateButtonUI();
			}
			
			if (v.getId() == R.id.timerkeypad_4)
			{
				AdjustTimer(4);
				UpdateButtonUI();
			}
			
			if (v.getId() == R.id.timerkeypad_5)
			{
				AdjustTimer(5);
				UpdateButtonUI();
			}
			
			if (v.getId() == R.id.timerkeypad_6)
			{
				AdjustTimer(6);	
				UpdateButtonUI();
			}
			
			if (v.getId() == R.id.timerkeypad_7)
			{
				AdjustTimer(7);
				UpdateButtonUI();
			}
			
			if (v.getId() == R.id.timerkeypad_8)
			{
				AdjustTimer(8);
				UpdateButtonUI();
			}
			
			if (v.getId() == R.id.timerkeypad_9)
			{
				AdjustTimer(9);	
				UpdateButtonUI();
			}
			if (v.getId() == R.id.timerkeypad_set)
			{
				// Accepts only a nonzero duration whose hour, minute and second last digits are
				// all above -1, which this check treats as entered. For example, 0:00:00 is
				// ignored, and so is a minute field whose second digit has not been typed yet.
				if ((timerView.GetSeconds() > 0 || timerView.GetMinutes() > 0 || timerView.GetHours() > 0) && timerView.GetSecondsLastDigit() > -1 && timerView.GetMinutesLastDigit() > -1 && timerView.GetHoursLastDigit() > -1)
				{
				// The set beep plays before the listener gets the hours, minutes and seconds read
				// back from the TimerView.
				beepListener.onBeep(true, false, false);
				setListener.onSet(timerView.GetHours(), timerView.GetMinutes(), timerView.GetSeconds());
				}
			}
			if (v.getId() == R.id.timerkeypad_reset)
			{
				beepListener.onBeep(false, false, true);
				timerView.ResetTimer();
				UpdateButtonUI();
			}
			if (v.getId() == R.id.timerkeypad_add30sec)
			{
				beepListener.onBeep(false, false, true);
				timerView.Add30Seconds();
				UpdateButtonUI();
			}
			if (v.getId() == R.id.timerkeypad_add1min)
			{
				beepListener.onBeep(false, false, true);
				timerView.Add1Minute();
				UpdateButtonUI();
			}
			// Five minutes are added as five calls to Add1Minute.
			if (v.getId() == R.id.timerkeypad_add5min)
			{
				beepListener.onBeep(false, false, true);
				timerView.Add1Minute();
				timerView.Add1Minute();
				timerView.Add1Minute();
				timerView.Add1Minute();
				timerView.Add1Minute();
				UpdateButtonUI();
			}
		}
		
		
		
		/**
		 * Writes the digit into the field chosen by the TimerView's set mode, using its digit
		 * position to decide between the first and the last digit. Hour digits take any value from
		 * 0 to 9, but a first minute or second digit must be below 6. For example, in minutes mode
		 * at position 0, pressing 7 writes nothing, plays the error beep and leaves the position
		 * at 0. Pressing 4 instead sets the first digit, plays the key beep and moves the position
		 * to 1.
		 */
		private void AdjustTimer(int val)
		{
			digitError = false;
			switch(timerView.GetSetMode())
			{
			case hours:
				if(timerView.GetDigitPosition()== 0){timerView.SetHoursFirstDigit(val);}
				else{timerView.SetHoursLastDigit(val);}
				break;
			case minutes:
				if(timerView.GetDigitPosition()==0)
				{
					if (val < 6)
						timerView.SetMinutesFirstDigit(val);
					else
						DigitTooHigh();
				}
				else{timerView.SetMinutesLastDigit(val);}
				break;
			case seconds:
				if(timerView.GetDigitPosition()==0)
				{
					if (val < 6)
						timerView.SetSecondsFirstDigit(val);
					else
						DigitTooHigh();
				}
				else{timerView.SetSecondsLastDigit(val);}
				break;
			default:
				break;
			}
			// The position toggles between 0 and 1 only when a digit is accepted, so after an
			// error the same digit slot is typed again.
			if (digitError == false)
			{
				beepListener.onBeep(false, false, true);
				if (timerView.GetDigitPosition() == 0){
					timerView.SetDigitPosition(1);	
				}else{timerView.SetDigitPosition(0);}
			}else{beepListener.onBeep(false, true, false);}
				
		}
				
		private void DigitTooHigh(){digitError = true;}
		
		/**
		 * Uses the same validity test as the set key in onClick. Changing one test without the
		 * other would let the key's look disagree with what pressing it does.
		 */
		private void UpdateButtonUI()
		{
			if ((timerView.GetSeconds() > 0 || timerView.GetMinutes() > 0 || timerView.GetHours() > 0) && timerView.GetSecondsLastDigit() > -1 && timerView.GetMinutesLastDigit() > -1 && timerView.GetHoursLastDigit() > -1)
			{button_set.setBackgroundResource(R.layout.keypad_button_start);}
			else{button_set.setBackgroundResource(R.layout.keypad_button_disabled);}
		}

		/**
		 * Forwards the TimerView's beep flags unchanged.
		 */
		@Override
		public void onBeep(boolean set, boolean err, boolean key) 
		{
			beepListener.onBeep(set, err, key);
		}
		
}
