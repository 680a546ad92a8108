/*
 * Shows a tap counter on a DigitalDisplay with a count button and a reset button. Each tap,
 * whether from the count button or from ExternalTrigger, first beeps through the OnBeepListener
 * and then changes mCount and redraws it with three-digit padding. Init puts the display back to
 * "000" and hides reset. It runs when the view is created and on every resume, so the count starts
 * over each time the fragment returns.
 */
package com.welvivel.sportstimerfree;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.welvivel.sportstimerfree.zmlibrary.DigitalDisplay;

import java.text.NumberFormat;

public class CountFragment extends Fragment implements View.OnClickListener{

	private Context mContext;	
	
	private Button mRightButton;
	private Button mLeftButton;	
	
	private DigitalDisplay mCountView;
	private int mStartCount;
	private int mCount;
	
	private NumberFormat mNumberFormat;
	
	private boolean mCountUp;
	
	private OnBeepListener mBeepListener;
	
	@Override
	public void onAttach(Activity activity) {	
		super.onAttach(activity);  
		// Kept so onCreateView, which runs after attach, can load the font asset.
		mContext = (Context)activity;  
	}
	
	  public void setOnBeepListener(OnBeepListener listener) {
		  mBeepListener = listener;
		  } 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_count, container, false);
		
						
		mRightButton = (Button) rootView.findViewById(R.id.rightButton);
		mLeftButton = (Button) rootView.findViewById(R.id.leftButton);						
					
		mCountView = (DigitalDisplay)rootView.findViewById(R.id.countView);	
		 
		mNumberFormat = NumberFormat.getInstance();
		// Pads to at least three digits, so 7 shows as "007". Larger values grow instead, and the
		// default locale may add grouping, as in "1,000".
		mNumberFormat.setMinimumIntegerDigits(3);		
		
		mRightButton.setOnClickListener(this);
		mLeftButton.setOnClickListener(this);
		
		Typeface tf = Typeface.createFromAsset(mContext.getAssets(), 
				                                   "four.ttf");
		
		mCountView.ConfigureDisplay(true, tf, 100, false, getResources().getColor(R.color.defaultDisplayColour),"888");
		
		mCountView.SetBrightness(1.0f,30);
										
		// Init uses the views and display looked up above, so it must come after them.
		Init();		
				
		return rootView;
	}		
	
	public CountFragment() {		
	}	
	
    @Override
    public void onPause() {            
        super.onPause();
    }
    
    @Override
    public void onResume() {	   
    	 // Init runs before super.onResume, so the screen always comes back as "000" with reset
    	 // hidden.
    	 Init();
         super.onResume();
     }
	
	@Override
	public void onClick(View v) {
		 
		// The beep comes before any count change, even for reset. setOnBeepListener must have been
		// called before the first tap.
		mBeepListener.onBeep();
		 
		if(v.getId() == R.id.leftButton){
			Reset();
		}
		else if(v.getId() == R.id.rightButton){
			
			 // Init hid the reset button, so the tap made when mCount is 0 or equals mStartCount
			 // reveals it.
			 if(mCount == 0 || mCount == mStartCount) mLeftButton.setVisibility(Button.VISIBLE);
			 
			 if(mCountUp)
				 IncreaseCount();
			 else
				 DecreaseCount();			 
								 
		}
	}
	
	@Override
	public void onDestroy() {	
		super.onDestroy();
	}
	
	private void Reset(){
		// The count is cleared only in count-up mode.
		if(mCountUp)
			Init();
	}
	
	private void IncreaseCount(){
		
		mCount++;
		mCountView.UpdateDisplay(mNumberFormat.format(mCount));
	}
	
	private void DecreaseCount(){
		
		mCount--;
		mCountView.UpdateDisplay(mNumberFormat.format(mCount));		
	}
	
	private void Init(){
		mCountView.UpdateDisplay("000");
		
		mLeftButton.setVisibility(Button.INVISIBLE);
		
		mRightButton.setText(R.string.button_count);
		mLeftButton.setText(R.string.button_reset);
		
		mCount = 0;
		
		mCountUp = true;		
	}
		
	/**
	 * Lets code outside the fragment take the same path as a count-button tap. It touches the
	 * views, so it requires onCreateView to have run.
	 */
	public void ExternalTrigger(){
		
		mBeepListener.onBeep();
		
		if(mCount == 0 || mCount == mStartCount) mLeftButton.setVisibility(Button.VISIBLE);
		 
		 if(mCountUp)
			 IncreaseCount();
		 else
			 DecreaseCount();			 
		
		
	}
	
}
