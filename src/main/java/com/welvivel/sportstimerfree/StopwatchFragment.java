/*
 * Runs a stopwatch screen with a running clock, current-lap and last-lap readouts, a lap list and
 * spoken lap times. Elapsed time is kept as a wall-clock start (mStartTime) that is shifted back
 * by any time already run, so stopping stores elapsed milliseconds in mStopTime and starting again
 * rebuilds the start from that value. A Handler re-posts a runnable every 80 ms, and each run
 * formats the elapsed time into the digital displays. Each split appends an ObjLaptime whose time
 * and difference feed the list adapter, the last-lap views and text-to-speech. onPause writes the
 * state and laps through Database, and onResume reads them back after Init has zeroed everything.
 */
package com.welvivel.sportstimerfree;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welvivel.sportstimerfree.zmlibrary.DigitalDisplay;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import com.welvivel.sportstimerfree.zmlibrary.ApplicationBase;

public class StopwatchFragment extends Fragment implements View.OnClickListener {

	/**
	 * Created with no Looper argument, it posts to the thread that constructs the fragment, so the
	 * display runnable updates views on that thread.
	 */
	private final Handler m_handler = new Handler();
	private DigitalDisplay mRunningView, mLastLapView, mThisLapView,
			mRunningHours, mRunningMillis;
	/**
	 * mStartTime is a wall-clock instant in milliseconds, moved back on resume so that now minus
	 * it equals elapsed time. mStopTime and mLastLapTime are elapsed durations, not instants, and
	 * mLastLapTime is the elapsed time at the latest split. The remaining fields are scratch parts
	 * filled by the formatting and speaking methods.
	 */
	private long mStartTime, mTimeDifference, mLapTime, mStopTime, mSplitDiff,
			mLastLapTime, mCurrentTime, mMins, mHundredths, mSecs, mTens,
			mHours, mDays, mLapMins, mLapHours, mLapHundredths, mLapSecs,
			mLapTens, mSpeakTime, mSpeakMins, mSpeakHours, mSpeakTens,
			mSpeakHundredths, mSpeakSecs;
	private ListView mTimesView;
	private ArrayList<ObjLaptime> mLaptimes;
	private adapterLaptime adapter;
	/**
	 * mLapFaster is set as a side effect of GetLastLapDiff and is read straight after it in
	 * SplitTime.
	 */
	private boolean mIsRunning, mLapFaster, mTimesShowing;
	private int mSmallTextSize;
	private Button mLeftButton, mMiddleButton, mRightButton;
	/**
	 * Delay in milliseconds between display refreshes, about twelve per second.
	 */
	private static final int UPDATEFREQUENCY = 80;
	private static final IntentFilter sIntentFilter;
	private String mLongDisplayString;
	String displayFormat;
	private TextView mLastLapDiffView;
	private static PorterDuff.Mode mode;
	private View okCancel_border_top;
	private Context mContext;
	TextToSpeech mTts;
	private String mSpeakText;
	HashMap<String, String> ttsHash = new HashMap<String, String>();
	SharedPreferences mSharedPreferences;
	NumberFormat mNumberFormat;
	private OnBeepListener mBeepListener;
	private OnStopwatchServiceStartListener mServiceStartListener;
	private OnStopwatchServiceStopListener mServiceStopListener;
	private OnShowAdListener mShowAdListener;

	/**
	 * Signalled from onPause only when the stopwatch is running.
	 */
	public interface OnStopwatchServiceStartListener {
		public void onServiceStart();
	}

	/**
	 * Signalled on every onResume.
	 */
	public interface OnStopwatchServiceStopListener {
		public void onServiceStop();
	}

	public void setOnBeepListener(OnBeepListener listener) {
		this.mBeepListener = listener;
	}
	public void setOnShowAdListener(OnShowAdListener listener) {
		this.mShowAdListener = listener;
	}
	public void setOnServiceStartListener(
			OnStopwatchServiceStartListener listener) {
		this.mServiceStartListener = listener;
	}

	public void setOnServiceStopListener(OnStopwatchServiceStopListener listener) {
		this.mServiceStopListener = listener;
	}
	static {
		sIntentFilter = new IntentFilter();
		sIntentFilter.addAction(Intent.ACTION_MEDIA_BUTTON);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for the asset, string and speech calls that need a Context.
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_stopwatch, container,
				false);
		mSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());

		mRunningView = (DigitalDisplay) view.findViewById(R.id.runningView);
		mRunningHours = (DigitalDisplay) view.findViewById(R.id.runningHours);
		mRunningMillis = (DigitalDisplay) view
				.findViewById(R.id.runningMillis);
		mLastLapView = (DigitalDisplay) view.findViewById(R.id.lastlapView);
		mThisLapView = (DigitalDisplay) view.findViewById(R.id.thislapView);
		mLeftButton = (Button) view.findViewById(R.id.leftButton);
		mMiddleButton = (Button) view.findViewById(R.id.middleButton);
		mRightButton = (Button) view.findViewById(R.id.rightButton);
		mTimesView = (ListView) view.findViewById(R.id.laptimesView);
		okCancel_border_top = (View) view
				.findViewById(R.id.okCancel_border_top);
		mLastLapDiffView = (TextView) view.findViewById(R.id.lastLapDiff);
		mLeftButton.setOnClickListener(this);
		// The middle button may be absent from a layout, so it is null-checked here and everywhere
		// else; without it the lap list has no toggle.
		if (mMiddleButton != null) {
			mMiddleButton.setOnClickListener(this);
		}
		mRightButton.setOnClickListener(this);
		// Init uses the views found above, so it must run after them.
		Init();
		return view;
	}

	/**
	 * Tints the top border and the button text with the saved display colour, falling back to the
	 * defaultDisplayColour resource when no colour is stored.
	 */
	public void applyColours() {
		if (mSharedPreferences == null) {
			mSharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(getActivity());
		}
		int nColour = mSharedPreferences
				.getInt(getString(R.string.prefkey_timeColour), getResources()
						.getColor(R.color.defaultDisplayColour));
		// A NullPointerException from any of these views is logged, and the views after it keep
		// their old colour.
		try {
			okCancel_border_top.setBackgroundColor(nColour);
			mLeftButton.setTextColor(nColour);
			if (mMiddleButton != null) {
				mMiddleButton.setTextColor(nColour);
			}
			mRightButton.setTextColor(nColour);
		} catch (NullPointerException npe) {
			ApplicationBase.LogThis("StopwatchFragment: ApplyColours() NullPointerException");
		}
	}

	@Override
	public void onPause() {
		// Stopping the refresh loop first keeps the runnable from drawing while state is saved.
		StopRunnable();
		// Do database upkeep
		ObjConfig config;
		// Old rows are deleted first so the store holds one config and the current lap list, not
		// copies added on each pause.
		Database.deletestopwatchConfig();
		Database.deletestopwatchLaptimes();
		// The config is written before StopStopwatch runs, so a running stopwatch is saved with
		// mIsRunning true and its original mStartTime; onResume continues from that start, and the
		// time away is counted.
		config = new ObjConfig();
		config.setmIsRunning(mIsRunning);
		config.setmLastLapTime(mLastLapTime);
		config.setmStartTime(mStartTime);
		config.setmStopTime(mStopTime);
		config.setmTimesShowing(mTimesShowing);
		Database.createstopwatchconfig(config);
		for (ObjLaptime laptime : mLaptimes) {
			Database.createstopwatchlaptime(laptime);
		}

		if (mIsRunning) {
			if (mServiceStartListener != null) {
				mServiceStartListener.onServiceStart();
			}
		}

		// Halts the loop and releases what StartStopwatch acquired; it also overwrites mStopTime
		// in memory, which onResume replaces with the stored value.
		StopStopwatch();
		super.onPause();
	}

	@Override
	public void onResume() {
		// Init zeroes every field and binds a new empty lap list to the adapter, so the stored
		// values below must be loaded after it.
		Init();
		ttsHash.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
				String.valueOf(AudioManager.STREAM_MUSIC));
		ttsHash.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "TTSVolume");
		if (mTts == null) {
			try {
				mTts = new TextToSpeech(mContext,
						new TextToSpeech.OnInitListener() {

							@Override
							public void onInit(int status) {
							}
						});
			} catch (Exception e) {
			}
		}
		applyColours();
		ObjConfig config = Database.getstopwatchConfig();
		if (config != null) {
			mIsRunning = config.GetIsRunning();
			mLastLapTime = config.getmLastLapTime();
			mStartTime = config.getmStartTime();
			mStopTime = config.getmStopTime();
			mTimesShowing = config.GetTimesShowing();
		}
		// Laps go into the list that Init bound to the adapter.
		for (ObjLaptime laptime : Database.getLapTimes()) {
			mLaptimes.add(laptime);
		}
		// Passing false keeps the stored start, so the elapsed time includes the time the fragment
		// was paused.
		if (mIsRunning) {
			StartStopwatch(false);
		} else if (mStopTime > 0) {
			// A stopped stopwatch shows the time it stopped at, with Reset.
			mStartTime = System.currentTimeMillis() - mStopTime;
			// GetCurrentDisplayString subtracts mStartTime only while mIsRunning is true, so the
			// flag is raised for this one draw; with mStopTime 5000 the display shows 00:05. The
			// rebuilt mStartTime is non-zero, so the next Start takes the resume branch.
			mIsRunning = true;
			UpdateDisplay();
			mIsRunning = false;
			mLeftButton.setVisibility(View.VISIBLE);
			mLeftButton.setText(R.string.button_reset);
		}
		// The newest lap's time and signed difference are redrawn from its stored GetIsFaster
		// flag, in the same form SplitTime shows them.
		if (mLaptimes.size() > 0) {
			if (mLastLapView != null) {
				mLastLapView.UpdateDisplay(GetLongDisplayString(mLaptimes.get(
						mLaptimes.size() - 1).GetLapTime()));
			}
			if (mLaptimes.get(mLaptimes.size() - 1).GetIsFaster()) {
				if (mLastLapDiffView != null) {
					mLastLapDiffView.setText("-"
							+ GetLongDisplayString(mLaptimes
									.get(mLaptimes.size() - 1).GetLapDiff()));
					mLastLapDiffView.setTextColor(getResources().getColor(
							R.color.fasterLap));
				}
			} else {
				if (mLastLapDiffView != null) {
					mLastLapDiffView.setText("+"
							+ GetLongDisplayString(mLaptimes
									.get(mLaptimes.size() - 1).GetLapDiff()));
					mLastLapDiffView.setTextColor(getResources().getColor(
							R.color.slowerLap));
				}
			}
		}
		if (mTimesShowing) {
			ShowTimes();
		}
		if (mServiceStopListener != null) {
			mServiceStopListener.onServiceStop();
		}
		mode = PorterDuff.Mode.MULTIPLY;
		super.onResume();
	}

	/**
	 * Draws once and re-posts itself, so it runs every UPDATEFREQUENCY ms until StopRunnable
	 * removes the pending post.
	 */
	private Runnable updateDisplayRunnable = new Runnable() {
		public void run() {
			UpdateDisplay();
			m_handler.postDelayed(updateDisplayRunnable, UPDATEFREQUENCY);
		}
	};

	@Override
	public void onClick(View v) {
		// The left button means Split while running and Reset while stopped; StartStopwatch and
		// StopStopwatch switch its label to match.
		if (v.getId() == R.id.leftButton) {
			if (mIsRunning) {
				SplitTime();
			} else {
				ResetTime();
				// The ad and beep listeners are called without a null check, so the host must set
				// both before any click.
				mShowAdListener.onShowAd();
			}
		} else if (v.getId() == R.id.rightButton) {
			ToggleStopwatch();
		} else if (v.getId() == R.id.middleButton) {
			ToggleTimes();
		}
		mBeepListener.onBeep();
	}

	@Override
	public void onDestroy() {
		// Releases the speech engine created in Init or onResume.
		if (mTts != null) {
			mTts.shutdown();
		}
		super.onDestroy();
	}

	/**
	 * Returns the fragment to a fresh, zeroed stopwatch: it clears the displays, times, laps and
	 * list state and configures the digit views. It is called from onCreateView, onResume and
	 * ResetTime, so any state meant to survive must be restored after it.
	 */
	private void Init() {
		new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
			}
		};
		
		mRunningView.UpdateDisplay("00:00");
		mRunningHours.UpdateDisplay("00");
		mRunningMillis.UpdateDisplay("00");
		
		displayFormat = "88:88:88.88";

		// The typeface is loaded from the assets on each call and shared by up to five displays.
		Typeface tf = Typeface.createFromAsset(mContext.getAssets(),
				"four.ttf");
		// Each display gets the saved colour and a template of 8s: "88:88" or "88" for the running
		// views and the full displayFormat for the lap views.
		mRunningView.ConfigureDisplay(true, tf, 100, false, mSharedPreferences
				.getInt(getString(R.string.prefkey_timeColour), getResources()
						.getColor(R.color.defaultDisplayColour)), "88:88");
		mRunningView.SetBrightness(1.0f, 30);
		mRunningHours.ConfigureDisplay(true, tf, 100, false,
				mSharedPreferences.getInt(getString(R.string.prefkey_timeColour), getResources()
						.getColor(R.color.defaultDisplayColour)), "88");
		mRunningHours.SetBrightness(1.0f, 30);
		mRunningMillis.ConfigureDisplay(true, tf, 100, false, mSharedPreferences.getInt(getString(R.string.prefkey_timeColour), getResources()
						.getColor(R.color.defaultDisplayColour)), "88");
		mRunningMillis.SetBrightness(1.0f, 30);
		if (mThisLapView != null) {
			mThisLapView.ConfigureDisplay(true, tf, 100, false, mSharedPreferences.getInt(getString(R.string.prefkey_timeColour), getResources()
							.getColor(R.color.defaultDisplayColour)),
					displayFormat);
			mThisLapView.SetBrightness(1.0f, 30);
		}
		if (mLastLapView != null) {
			mLastLapView.ConfigureDisplay(true, tf, 100, false, mSharedPreferences.getInt(getString(R.string.prefkey_timeColour), getResources()
							.getColor(R.color.defaultDisplayColour)),
					displayFormat);
			mLastLapView.SetBrightness(1.0f, 30);
		}
		// Hours show by default. The fraction view is hidden only when both the tens and millis
		// settings are off, and GONE lets the layout reclaim its space.
		if (!mSharedPreferences.getBoolean(getString(R.string.prefkey_displayHours), true)) {
			mRunningHours.setVisibility(View.INVISIBLE);
		} else {
			mRunningHours.setVisibility(View.VISIBLE);
		}
		if (!mSharedPreferences.getBoolean(getString(R.string.prefkey_displayTens), true) && !mSharedPreferences.getBoolean(getString(R.string.prefkey_displayMillis), false)) {
			mRunningMillis.setVisibility(View.GONE);
		} else {
			mRunningMillis.setVisibility(View.VISIBLE);
		}
		
		if (mThisLapView != null) {
			mThisLapView.UpdateDisplay("");
		}
		if (mLastLapView != null) {
			mLastLapView.UpdateDisplay("");
		}
		mLeftButton.setVisibility(View.INVISIBLE);
		mRightButton.setText(R.string.button_start);
		mStopTime = 0;
		mStartTime = 0;
		// A new list replaces the old one, so a new adapter is built on it below; an adapter left
		// on the old list would not see later laps.
		mLaptimes = new ArrayList<ObjLaptime>();
		mLaptimes.clear();
		mIsRunning = false;
		mLapFaster = false;
		mSplitDiff = 0;
		mLastLapTime = 0;
		if (mLastLapDiffView != null) {
			mLastLapDiffView.setText("");
		}
		adapter = new adapterLaptime(mContext,
				R.layout.listview_laptime, mLaptimes);
		mTimesView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		mTimesShowing = false;
		HideTimes();
		// Two minimum integer digits make a hundredths value such as 5 format as "05", which Speak
		// relies on when it takes the first and second characters.
		mNumberFormat = NumberFormat.getInstance();
		mNumberFormat.setMinimumIntegerDigits(2);
		ttsHash.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
				String.valueOf(AudioManager.STREAM_MUSIC));
		ttsHash.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "TTSVolume");
		// Errors while creating the engine are swallowed, and mTts then stays null, so Speak says
		// nothing.
		if (mTts == null) {
			try {
				mTts = new TextToSpeech(mContext,
						new TextToSpeech.OnInitListener() {

							@Override
							public void onInit(int status) {
							}
						});
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Builds and speaks a phrase for the newest lap, so it must be called after that lap is added.
	 * Hours are spoken only when the hours setting is on, a zero unit is left out, and a unit of 1
	 * takes the singular phrase.
	 */
	private void Speak() {
		if (!mSharedPreferences.getBoolean(getString(R.string.prefkey_speak), true)) {
			return;
		} else {
			mSpeakTime = mLaptimes.get(mLaptimes.size() - 1).GetLapTime();
			mSpeakMins = mSpeakTime / 60000 % 60;
			mSpeakHours = mSpeakTime / 3600000 % 24;
			mSpeakTens = (mSpeakTime % 1000 / 10);
			// This holds the hundredths 0 to 99; the spoken digits are the first one or two
			// characters of its formatted text.
			mSpeakHundredths = (mSpeakTime % 1000 / 10);
			mSpeakSecs = mSpeakTime / 1000 % 60;
			mSpeakText = mContext.getString(R.string.phrase_laptime) + " ";
			if (mSpeakHours == 1
					&& mSharedPreferences.getBoolean(getString(R.string.prefkey_displayHours), true)) {
				mSpeakText += mSpeakHours + " "
						+ mContext.getString(R.string.phrase_hour);
			}
			if (mSpeakHours > 1
					&& mSharedPreferences.getBoolean(getString(R.string.prefkey_displayHours), true)) {
				mSpeakText += mSpeakHours + " "
						+ mContext.getString(R.string.phrase_hours);
			}
			if (mSpeakMins == 1) {
				mSpeakText += " " + mSpeakMins + " "
						+ mContext.getString(R.string.phrase_minute);
			}
			if (mSpeakMins > 1) {
				mSpeakText += " " + mSpeakMins + " "
						+ mContext.getString(R.string.phrase_minutes);
			}
			// With pro and millis on, both hundredths digits are spoken; with tens on, only the
			// first; otherwise only whole seconds. A lap of 63450 ms gives 1 and phrase_minute,
			// then 3, phrase_point, 4, 5 and phrase_seconds.
			if (mSpeakSecs > 0) {
				if (mSharedPreferences.getBoolean(getString(R.string.prefkey_isPro),
						getResources().getBoolean(R.bool.isProDefault))
						&& mSharedPreferences.getBoolean(getString(R.string.prefkey_displayMillis), false)) {
					mSpeakText += " "
							+ mSpeakSecs
							+ " "
							+ mContext.getString(R.string.phrase_point)
							+ " "
							+ String.valueOf(
									mNumberFormat.format(mSpeakHundredths))
									.substring(0, 1)
							+ " "
							+ String.valueOf(
									mNumberFormat.format(mSpeakHundredths))
									.substring(1, 2) + " "
							+ mContext.getString(R.string.phrase_seconds);
				} else if (mSharedPreferences.getBoolean(getString(R.string.prefkey_displayTens), true)) {
					mSpeakText += " "
							+ mSpeakSecs
							+ " "
							+ mContext.getString(R.string.phrase_point)
							+ " "
							+ String.valueOf(
									mNumberFormat.format(mSpeakHundredths))
									.substring(0, 1) + " "
							+ mContext.getString(R.string.phrase_seconds);
				} else {
					mSpeakText += " " + mSpeakSecs + " "
							+ mContext.getString(R.string.phrase_seconds);
				}
			}
			// With zero whole seconds the number is dropped and the singular phrase_second follows
			// the fraction; if no fraction setting is on, nothing is said for seconds.
			if (mSpeakSecs == 0) {
				if (mSharedPreferences.getBoolean(getString(R.string.prefkey_isPro),
						getResources().getBoolean(R.bool.isProDefault))
						&& mSharedPreferences.getBoolean(getString(R.string.prefkey_displayMillis), false)) {
					mSpeakText += " "
							+ mContext.getString(R.string.phrase_point)
							+ " "
							+ String.valueOf(
									mNumberFormat.format(mSpeakHundredths))
									.substring(0, 1)
							+ " "
							+ String.valueOf(
									mNumberFormat.format(mSpeakHundredths))
									.substring(1, 2) + " "
							+ mContext.getString(R.string.phrase_second);
				} else if (mSharedPreferences.getBoolean(getString(R.string.prefkey_displayTens), true)) {
					mSpeakText += " "
							+ mContext.getString(R.string.phrase_point)
							+ " "
							+ String.valueOf(
									mNumberFormat.format(mSpeakHundredths))
									.substring(0, 1) + " "
							+ mContext.getString(R.string.phrase_second);
				}
			}
			if (mTts != null) {
				// QUEUE_FLUSH drops any phrase still playing, so quick splits speak only the
				// latest lap.
				mTts.speak(mSpeakText, TextToSpeech.QUEUE_FLUSH, ttsHash);

			}

		}

	}

	private void ToggleStopwatch() {
		if (!mIsRunning) {
			StartStopwatch(true);
		} else if (mIsRunning) {
			StopStopwatch();
		}
	}

	/**
	 * With refreshTimePosition true, a start time of 0 means a fresh start; otherwise it resumes.
	 * Stopped at 5000 ms elapsed, the start becomes now minus 5000, so the count continues from 5
	 * seconds.
	 */
	private void StartStopwatch(boolean refreshTimePosition) {
		if (refreshTimePosition) {
			if (mStartTime == 0) {
				mStartTime = System.currentTimeMillis();
			} else {
				mStartTime = System.currentTimeMillis() - mStopTime;
			}
		}
		StartRunnable();
		mIsRunning = true;
		mRightButton.setText(R.string.button_stop);

		mLeftButton.setVisibility(View.VISIBLE);
		mLeftButton.setText(R.string.button_split);
		// Paired with WakeLocker.release in StopStopwatch.
		WakeLocker.acquire(mContext);

	}

	private void StopStopwatch() {
		// Stores elapsed milliseconds, not an instant, for StartStopwatch to resume from.
		mStopTime = System.currentTimeMillis() - mStartTime;
		StopRunnable();
		mIsRunning = false;
		mRightButton.setText(R.string.button_start);
		mLeftButton.setText(R.string.button_reset);
		WakeLocker.release();

	}
	/** Called when an external event triggers Split */
	public void ExternalTrigger() {
		// An external trigger starts a stopped stopwatch or splits a running one but never stops
		// it, and like onClick it needs the beep listener set.
		mBeepListener.onBeep();
		if (mIsRunning) {
			SplitTime();	
		} else {
			ToggleStopwatch();
		}
	}
	
	/**
	 * Records the time since the previous split as a new lap. With splits at 30000 and 58000 ms
	 * elapsed, lap 1 is 30000 and lap 2 is 58000 - 30000 = 28000, which is 2000 faster than lap 1.
	 */
	private void SplitTime() {
		mLapTime = System.currentTimeMillis();
		ObjLaptime lap = new ObjLaptime();
		lap.SetLapNumber(mLaptimes.size() + 1);
		lap.SetLapTime(mLapTime - mStartTime - mLastLapTime);
		// The difference must be taken before the lap is added, because GetLastLapDiff compares
		// with the list's last entry and sets mLapFaster.
		lap.SetLapDiff(GetLastLapDiff(lap.GetLapTime()));
		// Saved as elapsed time so the next lap and the this-lap readout can subtract it.
		mLastLapTime = mLapTime - mStartTime;
		lap.SetIsFaster(mLapFaster);
		mLaptimes.add(lap);
		if (mLastLapView != null) {
			mLastLapView.UpdateDisplay(GetLongDisplayString(lap.GetLapTime()));
		}
		if (mLapFaster) {
			if (mLastLapDiffView != null) {
				mLastLapDiffView.setText("-"
						+ GetLongDisplayString(lap.GetLapDiff()));
				mLastLapDiffView.setTextColor(getResources().getColor(
						R.color.fasterLap));
			}
		} else {
			if (mLastLapDiffView != null) {
				mLastLapDiffView.setText("+"
						+ GetLongDisplayString(lap.GetLapDiff()));
				mLastLapDiffView.setTextColor(getResources().getColor(
						R.color.slowerLap));
			}
		}

		// Refreshes the list view for the appended lap.
		adapter.notifyDataSetChanged();
		Speak();
	}

	/**
	 * Returns the size of the difference from the previous lap and sets mLapFaster, counting a tie
	 * as faster. For the first lap it returns the lap's own time and leaves mLapFaster unchanged;
	 * after Init that value is false.
	 */
	private long GetLastLapDiff(long time) {
		if (mLaptimes.size() > 0) {
			if (mLaptimes.get(mLaptimes.size() - 1).GetLapTime() >= time) {
				mLapFaster = true;
				return mLaptimes.get(mLaptimes.size() - 1).GetLapTime() - time;
			} else {
				mLapFaster = false;
				return time
						- mLaptimes.get(mLaptimes.size() - 1).GetLapTime();
			}
		} else {
			return time;
		}
	}

	/**
	 * Stops first, and then Init zeroes the times and laps and hides the list.
	 */
	private void ResetTime() {
		StopStopwatch();
		StopRunnable();
		Init();
	}

	private void StartRunnable() {
		// post runs the first draw at once rather than after a delay.
		m_handler.post(updateDisplayRunnable);
	}

	private void StopRunnable() {
		m_handler.removeCallbacks(updateDisplayRunnable);
	}

	/**
	 * Also fills mHours, mTens and mHundredths, which UpdateDisplay reads afterwards, so this must
	 * be called first. For 3723456 ms the fields hold 1 hour, 2 minutes, 3 seconds, tens 4 and
	 * mHundredths 45, and the result is "02:03". Hours wrap at 24.
	 */
	private String GetCurrentDisplayString() {
		if (mIsRunning) {
			// While stopped, mCurrentTime itself is used, which is why onResume raises mIsRunning
			// around its single draw.
			mTimeDifference = mCurrentTime - mStartTime;
		} else {
			mTimeDifference = mCurrentTime;
		}
		mMins = mTimeDifference / 60000 % 60;
		mHours = mTimeDifference / 3600000 % 24;
		mTens = (mTimeDifference % 1000 / 100);
		mHundredths = (mTimeDifference % 1000 / 10);
		mSecs = mTimeDifference / 1000 % 60;

		String output = String.format("%02d:%02d", mMins, mSecs);
		return output;
	}

	/**
	 * Builds an optional "HH:", then "MM:SS", then an optional fraction. For example, 3723456 ms
	 * with hours and tens on gives "01:02:03.4". With the pro and millis settings the fraction is
	 * the hundredths, e.g. ".45". Without pro, hours show as "--" once mHours from
	 * GetCurrentDisplayString reaches 10.
	 */
	private String GetLongDisplayString(long time) {
		mLapMins = time / 60000 % 60;
		mLapHours = time / 3600000 % 24;
		mLapTens = (time % 1000 / 100);
		mLapHundredths = (time % 1000 / 10);
		mLapSecs = time / 1000 % 60;
		// Each call overwrites the shared mLap fields and mLongDisplayString, so the result must
		// be used before the next call.
		mLongDisplayString = "";
		if (mSharedPreferences.getBoolean(getString(R.string.prefkey_displayHours), true)) {
			
			if (mSharedPreferences.getBoolean(getString(R.string.prefkey_isPro), getResources().getBoolean(R.bool.isProDefault))) {
				mLongDisplayString = String.format("%02d", mLapHours);
			} else {
				if (mHours < 10) {
					mLongDisplayString = String.format("%02d", mLapHours);
				} else {
					mLongDisplayString = "--";
				}
			}

			mLongDisplayString += ":";
		}

		mLongDisplayString += String.format("%02d:%02d", mLapMins, mLapSecs);
		if (mSharedPreferences.getBoolean(getString(R.string.prefkey_displayTens), true)
				|| mSharedPreferences.getBoolean(getString(R.string.prefkey_displayMillis), false)) {
			if (mSharedPreferences.getBoolean(getString(R.string.prefkey_isPro),
					getResources().getBoolean(R.bool.isProDefault))
					&& mSharedPreferences.getBoolean(getString(R.string.prefkey_displayMillis), false)) {
				mLongDisplayString += "." + String.format("%02d", mLapHundredths);
			
			} else {
				mLongDisplayString += "." + String.valueOf(mLapTens);
			}
		}
		return mLongDisplayString;
	}

	/**
	 * Flips the lap list's visibility, and the middle button's label swaps to name the other view.
	 */
	private void ToggleTimes() {
		if (!mTimesShowing) {
			ShowTimes();
		} else {
			HideTimes();
		}
	}

	private void ShowTimes() {
		mTimesView.setVisibility(View.VISIBLE);
		mTimesShowing = true;
		if (mMiddleButton != null) {
			mMiddleButton.setText(R.string.button_recent);
		}
	}

	private void HideTimes() {
		// INVISIBLE keeps the list's space in the layout.
		mTimesView.setVisibility(View.INVISIBLE);
		mTimesShowing = false;
		if (mMiddleButton != null) {
			mMiddleButton.setText(R.string.button_times);
		}
	}

	private void UpdateDisplay() {
		// The clock is sampled once so the running and lap displays agree on the same instant.
		mCurrentTime = System.currentTimeMillis();
		mRunningView.UpdateDisplay(GetCurrentDisplayString());
		if (mSharedPreferences.getBoolean(getString(R.string.prefkey_displayHours), true)) {
			if (mSharedPreferences.getBoolean(getString(R.string.prefkey_isPro),
					getResources().getBoolean(R.bool.isProDefault))) {
				mRunningHours.UpdateDisplay(String.format("%02d", mHours));
			} else {
				if (mHours < 10) {
					mRunningHours.UpdateDisplay(String.format("%02d", mHours));
				} else {
					mRunningHours.UpdateDisplay("--");
				}
			}
		}
		// Pro with millis shows two hundredths digits, "45" for 3723456 ms; otherwise a tens or
		// millis setting shows one tens digit, "4". With neither setting on, the view keeps its
		// last text.
		if (mSharedPreferences.getBoolean(getString(R.string.prefkey_displayMillis), false)
				&& mSharedPreferences.getBoolean(getString(R.string.prefkey_isPro),
						getResources().getBoolean(R.bool.isProDefault))) {
			mRunningMillis.UpdateDisplay(String.format("%02d", mHundredths));
		} else if (mSharedPreferences.getBoolean(getString(R.string.prefkey_displayTens), true)
				|| mSharedPreferences.getBoolean(getString(R.string.prefkey_displayMillis), false)) {
			mRunningMillis.UpdateDisplay(String.format("%01d", mTens));
		}

		if (mThisLapView != null) {
			// The current lap is elapsed time minus the elapsed time at the last split: at 40000
			// ms elapsed after a split at 30000 it shows 10 seconds.
			mThisLapView.UpdateDisplay(GetLongDisplayString(mCurrentTime
					- mStartTime - mLastLapTime));
		}

	}
}
