/*
 * Shows a stack of countdown timers, each a QuickTimerObj stored through Database and drawn by a
 * TimerView inside timerHolder. onResume rebuilds the list and the views from the database, and a
 * Handler runs Tick every 333 ms to refresh running timers from their wall-clock end times and to
 * call TimerExpired when one reaches zero. The start/stop, restart, adjust and disappear callbacks
 * find their QuickTimerObj in quickTimerList by the view's array-list index and save changes with
 * updateObject. The selection lives in selectedTimer and selectedArrayListId, which the delete
 * menu item and RemoveTimer read. onPause stops the ticking and asks the host to start a timer
 * service if a timer was running.
 */
package com.welvivel.sportstimerfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import com.welvivel.sportstimerfree.zmlibrary.ApplicationBase;

public class QuickTimerFragment		extends				Fragment
									implements 			TimerView.StartStopListener,
														TimerView.BeepListener,
														TimerView.RestartListener,
														TimerView.AdjustListener,
														TimerView.SelectListener,
														TimerView.DisappearListener
{
	private Context 							mContext;
	/**
	 * Drives the Tick loop. updateTimers is posted in onCreateView and onResume and removed in
	 * onPause, and each Tick posts it again.
	 */
	final Handler								mTimerHandler = new Handler();
	/**
	 * Scratch calendar used only to compute end times: it is set to now, the hours, minutes and
	 * seconds are added, and the millis are read back.
	 */
	Calendar 									mCalendar;
	LinearLayout								timerHolder;
	SharedPreferences 							mSharedPreferences;
	ArrayList<QuickTimerObj>					quickTimerList;
	/**
	 * Shared scratch views. Tick uses the first; most handlers and the preset dialog overwrite the
	 * second, so a dialog's OK button acts on whichever view was looked up last.
	 */
	TimerView									workingTimerView, workingTimerView2;
	QuickTimerObj								workingQuickTimerObj;
	MediaPlayer									mPlayer;
	private Cursor								mCursor;
	/**
	 * Static, so every instance shares the adapter made by the latest onAttach. Callers close it
	 * after each use.
	 */
	private static Database						mAdapter;
	
	/**
	 * Incremented before each timer is added, so the first timer gets 6001 as both its
	 * QuickTimerObj view id and its TimerView id. It is not reset by LoadTimers, so ids keep
	 * growing across resumes.
	 */
	int viewId = 6000;
	/**
	 * -1 means no timer is selected. onCreateOptionsMenu enables delete only when this is 0 or
	 * more.
	 */
	long selectedTimer = -1;
	int selectedArrayListId = -1;
	/**
	 * Views added minus views removed. LoadTimers resets it to 0.
	 */
	private int visibleTimers = 0;
	final String LOGTAG = "Kitchen Timer";
	
	private OnShowAdListener				mShowAdListener;
	public void setOnShowAdListener(OnShowAdListener listener) {
		mShowAdListener = listener;
	}
	
	private OnTimerServiceStartListener		mServiceStartListener;
	public void setOnTimerServiceStartListener(OnTimerServiceStartListener listener) {
		this.mServiceStartListener = listener;
	}
	public interface OnTimerServiceStartListener {
		void onTimerServiceStart();
	}
	
	private OnTimerServiceStopListener		mServiceStopListener;
	public void setOnTimerServiceStopListener(OnTimerServiceStopListener listener) {
		this.mServiceStopListener = listener;
	}
	public interface OnTimerServiceStopListener {
		void onTimerServiceStop();
	}
	
	private OnTimerFinishedListener			mTimerFinishedListener;
	public interface OnTimerFinishedListener {
		void onTimerFinished();
	}
	public void setOnTimerFinishedListener(OnTimerFinishedListener listener) {
		mTimerFinishedListener = listener;
	}

	private OnQTFGoProListener				goproListener;
	
	public void setOnQTFGoProListener(OnQTFGoProListener listener) {
		goproListener = listener;
	}
	
	public interface OnQTFGoProListener {
		void onQTFGoPro();
	}

	/**
	 * True if at least one timer was running at the last Tick, or was loaded as running. onPause
	 * reads it.
	 */
	private boolean timerIsRunning;
	
	private Runnable updateTimers = new Runnable() {
		public void run() {
			Tick();
		}
	};
	
	public QuickTimerFragment() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so that onCreateOptionsMenu is called for this fragment.
		setHasOptionsMenu(true);
		mCalendar =  Calendar.getInstance();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_quicktimer, container, false);
		timerHolder = (LinearLayout) rootView.findViewById(R.id.timerHolder);
		// onAttach runs before onCreateView, so mContext is set by now.
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		// If quickTimerList is still null, this Tick does not repost and the chain stops. The post
		// in onResume restarts it after LoadTimers has built the list.
		mTimerHandler.post(updateTimers);
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
		// A new adapter is made on every attach and replaces the static one.
		mAdapter = new Database(activity);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    inflater.inflate(R.menu.fragment_quicktimer, menu);
	    MenuItem menuItem = menu.findItem(R.id.menu_deletetimer);
	    
	    // The menu is rebuilt through RefreshActionBar, so delete shows full (alpha 255) and
	    // enabled only while a timer is selected, and dimmed to 64 otherwise.
	    if(selectedTimer >= 0) {
	    	menuItem.getIcon().setAlpha(255);
	    	menuItem.setEnabled(true);
	    } else {
	    	menuItem.getIcon().setAlpha(64);
	    	menuItem.setEnabled(false);
	    }
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_addtimer:
            	// Both branches add a timer and open its keypad, so visibleTimers does not change
            	// what happens.
            	if(visibleTimers < 2) {
                	AddNewQuickTimerObject(true);
            	} else {
                	AddNewQuickTimerObject(true);
            	}
                return true;
            case R.id.menu_deletetimer:
            	ShowDeleteTimerDialog();
            	return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
	
	/**
	 * Builds a dialog whose OK button marks workingQuickTimerObj as a preset, names it from the
	 * typed text, saves it at selectedArrayListId and updates workingTimerView2. Those fields must
	 * point at the intended timer before OK is pressed.
	 */
	private Dialog GetPresetSaveDialog() {
		
		AlertDialog presetDialog;
		
		// Lets get the name for the new preset...
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getActivity().getText(R.string.dialog_preset_name));
		builder.setMessage(getActivity().getText(R.string.dialog_preset_message));
		final EditText input = new EditText(getActivity());
		builder.setView(input);
		builder.setPositiveButton(
			getActivity().getText(R.string.ok),
			new DialogInterface.OnClickListener() {
           		public void onClick(DialogInterface dialog, int whichButton) {
           			workingQuickTimerObj.setIsPreset(true);
           			workingQuickTimerObj.setName(input.getText().toString());
           			workingQuickTimerObj.updateObject();
           			quickTimerList.set(selectedArrayListId, workingQuickTimerObj);
           			workingTimerView2.SetName(workingQuickTimerObj.getName());
           			workingTimerView2.SetIsPreset(workingQuickTimerObj.getIsPreset());
           			workingTimerView2.UpdateDisplayFrame();
           		}
           	}
		);
		builder.setNegativeButton(
			getActivity().getText(R.string.cancel),
			new DialogInterface.OnClickListener() {
   	        	// Do nothing
				public void onClick(DialogInterface dialog, int whichButton) {
       	        }
       	   	}
		);
		
		presetDialog = builder.create();
		return presetDialog;
	}
	
	private void RefreshActionBar() {
		// Makes the activity call onCreateOptionsMenu again, so the delete item reflects the
		// current selection.
		getActivity().supportInvalidateOptionsMenu();
	}
	
	/**
	 * Rebuilds everything from the database. Because onResume calls this each time, the list, the
	 * views, the count and the running flag are cleared first; otherwise timers would appear
	 * twice.
	 */
	private void LoadTimers() {
		quickTimerList = new ArrayList<QuickTimerObj>();
		timerHolder.removeAllViews();
		visibleTimers = 0;
		timerIsRunning = false;
		
		// Check the database to see how many timers are saved...
		mCursor = mAdapter.getCurrentQuickTimers();
		// If no timers, then lets add an initial timer to get started...
		if(mCursor.getCount() == 0) {
			Log.w(LOGTAG, "Creating new timer");
			AddNewQuickTimerObject(true);
		} else {
		// If there are timers in the database, lets create them...
			mCursor.moveToFirst();
			while (mCursor.isAfterLast() == false)
			{
				// Each row's _id is loaded by AddExistingQuickTimerObject, which adds the timer to
				// the list and then its view, in cursor order.
				AddExistingQuickTimerObject(mCursor.getLong(mCursor.getColumnIndex("_id")));
				mCursor.moveToNext();
			}
		}
		mCursor.close();
		mAdapter.close();
	}
	
	private void AddNewQuickTimerObject(boolean showAdjust) {
		// Incremented before use, so this timer and its view share the new id.
		viewId++;
		QuickTimerObj newQuickTimerObj = new QuickTimerObj();
		
		newQuickTimerObj.setDefaults();
		newQuickTimerObj.setViewId(viewId);
		newQuickTimerObj.saveObject(); // Should be added to the database
		quickTimerList.add(newQuickTimerObj);
		
		AddTimerDisplay(newQuickTimerObj, false, showAdjust);
	}
	
	private void AddExistingQuickTimerObject(long timerId) {
		Log.w(LOGTAG, "Adding existing timer. Id:" + timerId);
		viewId++;
		// The adapter is closed right after each read.
		QuickTimerObj existingQuickTimerObj = mAdapter.getQuickTimer(timerId);
		mAdapter.close();
		
		existingQuickTimerObj.setViewId(viewId);
		// A stopped timer's end time is recomputed as now plus its stored duration, so its display
		// matches that duration. For example, 0h 5m 30s at 12:00:00 gives an end of 12:05:30 and a
		// display of 330000 ms. A running timer keeps its saved end time, so time spent away still
		// counts.
		if(!existingQuickTimerObj.getIsRunning()) {
			mCalendar.setTimeInMillis(System.currentTimeMillis());
			mCalendar.add(Calendar.MINUTE, existingQuickTimerObj.getMins());
			mCalendar.add(Calendar.HOUR, existingQuickTimerObj.getHours());
			mCalendar.add(Calendar.SECOND, existingQuickTimerObj.getSecs());
			existingQuickTimerObj.setEndTimeMillis(mCalendar.getTimeInMillis());
			existingQuickTimerObj.updateObject();
		}
		quickTimerList.add(existingQuickTimerObj);
		// Lets onPause start the service even before the first Tick has run.
		if(existingQuickTimerObj.getIsRunning()) {
			timerIsRunning = true;
		}
		AddTimerDisplay(existingQuickTimerObj, false, false);
	}
	
	/**
	 * Reads the preferences again and applies the chosen text colour to every timer view that is
	 * found. It falls back to defaultDisplayColour when no colour is saved.
	 */
	private void ApplyPreferences()
	{
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		
		// Apply the selected text colour...
		for (QuickTimerObj timer : quickTimerList) {
			workingTimerView2 = (TimerView) timerHolder.findViewById(timer.getViewId());
			if(workingTimerView2 != null) {
				workingTimerView2.SetTextColour(
					mSharedPreferences.getInt(
						getString(R.string.prefkey_timeColour),
						getResources().getColor(R.color.defaultDisplayColour)
					)
				);
			}
		}
	}
	
	private void AddTimerDisplay(QuickTimerObj newQuickTimerObj, boolean addToEnd, boolean showAdjust) {
		// The fragment registers itself as every listener of the new view, so each view's
		// callbacks come back here.
		TimerView newTimerView = new TimerView(getActivity(), null);
		// Setup the listeners
		newTimerView.setOnTimerStartStopListener(this);
		newTimerView.setOnBeepListener(this);
		newTimerView.setOnRestartListener(this);
		newTimerView.setOnTimerAdjustListener(this);
		newTimerView.setOnTimerSelectedListener(this);
		newTimerView.setOnDisappearFinishedListener(this);

		// The view id is the current viewId, which matches the id the caller just gave the
		// QuickTimerObj. This must run right after that increment.
		newTimerView.setId(viewId);
		// Apply the selected text colour...
		newTimerView.SetTextColour(
			mSharedPreferences.getInt(
				getString(R.string.prefkey_timeColour),
				getResources().getColor(R.color.defaultDisplayColour)
			)
		);
		newTimerView.SetTimerId(newQuickTimerObj.getId());
		// The caller must add the object to quickTimerList first, so size - 1 is its index; for a
		// third timer that is 2. Removed timers stay in the list, so these indices stay valid
		// until the next LoadTimers.
		newTimerView.SetArrayListId(quickTimerList.size() - 1);
		
		if(newQuickTimerObj.getIsRunning()) {
			// For a running timer this shows end minus start until the next Tick replaces it with
			// end minus now.
			newTimerView.SetDisplayTimeInMillis(newQuickTimerObj.getEndTimeMillis() - newQuickTimerObj.getStartTimeMillis());
		} else {
			// Set the time remaining to display...
			newTimerView.SetDisplayTimeInMillis(newQuickTimerObj.getEndTimeMillis() - System.currentTimeMillis());
			// Let's set the start time...
			newTimerView.SetHours(newQuickTimerObj.getHours());
			newTimerView.SetMinutes(newQuickTimerObj.getMins());
			newTimerView.SetSeconds(newQuickTimerObj.getSecs());
		}
		newTimerView.SetIsRunning(newQuickTimerObj.getIsRunning());
		newTimerView.SetIsSelectable(true);
		
		// Inserted at index 0, so the newest timer is at the top and older ones sit below it.
		timerHolder.addView(newTimerView, 0);
		visibleTimers++;
		// If the user is adding a new timer, then show the adjust screen...
		if(showAdjust) {
			newTimerView.showAdjust();
		}
	}
	
	private int getArrayListIdForTimer(QuickTimerObj selectedTimerObj) {
		return quickTimerList.indexOf(selectedTimerObj);
	}
	
	/**
	 * For each running timer, shows end minus now; once that is 0 or less, it shows 0 and calls
	 * TimerExpired. For example, an end time 1500 ms away shows 1500. It reposts only while
	 * quickTimerList exists.
	 */
	private void Tick() {
		timerIsRunning = false;
		
		if(quickTimerList != null) {
			for (QuickTimerObj timer : quickTimerList) {
				if(timer.getIsRunning()) {
					timerIsRunning = true;
					workingTimerView = (TimerView) timerHolder.findViewById(timer.getViewId());
					if(workingTimerView != null) {
						workingTimerView.SetDisplayTimeInMillis(timer.getEndTimeMillis() - System.currentTimeMillis());
					}
					if((timer.getEndTimeMillis() - System.currentTimeMillis()) <= 0) {
						if(workingTimerView != null) {
							workingTimerView.SetDisplayTimeInMillis(0);
						}
						// TimerExpired sets the timer to not running, so the next Tick does not
						// fire it again.
						TimerExpired(timer);
					}
				}
			}
			mTimerHandler.postDelayed(updateTimers, 333); // Should update 3 times a second...
		}
	}

	/**
	 * Saves the volume and unmutes the music stream, tells the host, plays the looping alarm, and
	 * stops and persists the timer. It then shows a dialog whose OK button stops the sound,
	 * releases the wake lock, deletes the timer, restores the volume and shows an ad.
	 */
	private void TimerExpired(final QuickTimerObj timerObj) {
		final AudioManager audioService = (AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);
		final AlertDialog.Builder builder;
		
		// A muted music stream is raised to its maximum so the alarm can be heard. The OK button
		// puts back the level saved under VOLUME_PREF here.
		mSharedPreferences.edit().putInt(Main.VOLUME_PREF, audioService.getStreamVolume(AudioManager.STREAM_MUSIC)).commit();
		if(audioService.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
			audioService.setStreamVolume(
				AudioManager.STREAM_MUSIC,
				audioService.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
				0
			);
		}
		
		if(mTimerFinishedListener!= null) {
			mTimerFinishedListener.onTimerFinished();
		}
		
		// onResume always leaves a MediaPlayer here. It is released and swapped for the looping
		// alarm sound, which the OK button, or the next timer to expire, releases.
		if(mPlayer != null) {
			mPlayer.release();
			mPlayer = MediaPlayer.create(getActivity(), R.raw.beep2);
			mPlayer.setLooping(true);
			mPlayer.start();
		}

		// Saved as stopped, so a reload rebuilds it from its duration instead of treating it as
		// running.
		timerObj.setIsRunning(false);
		timerObj.updateObject();
		// Stop the timer display...
		workingTimerView2 = (TimerView) timerHolder.findViewById(timerObj.getViewId());
		if(workingTimerView2 != null) {
			workingTimerView.SetIsRunning(false);
			workingTimerView2.Expired();
		}
		// Let the user know the time has expired...
		builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.dialog_expired_title);
		builder.setMessage(R.string.dialog_expired_message);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mPlayer.release();
				StaticWakeLock.lockOff(getActivity());
				// Need to simulate a delete of the timer...
				selectedTimer = timerObj.getId();
				selectedArrayListId = getArrayListIdForTimer(timerObj);
				// Deletes the database row as well as the view, using the selection set just
				// above.
				RemoveTimer(true);
				// Set the system volume back to saved settings...
				audioService.setStreamVolume(
						AudioManager.STREAM_MUSIC,
						mSharedPreferences.getInt(Main.VOLUME_PREF, 0),
						0
					);
				// No null check here, so the host must set an ad listener before any timer
				// expires.
				mShowAdListener.onShowAd(); // Show an ad after a timer expires...
			}
		});
		builder.show(); 
	}

	
	/**
	 * Acts on the timer in selectedTimer and selectedArrayListId, the only case where the delete
	 * menu item is enabled.
	 */
	private void ShowDeleteTimerDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.dialog_deletetimer_message).setTitle(R.string.dialog_deletetimer_title);
		builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				RemoveTimer(true);
			}
		});
		builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Optionally deletes the row, then stops the list entry and calls onDisappearFinished. That
	 * moves the views below, removes this view and clears the selection. A missing view is caught
	 * as a NullPointerException and logged. visibleTimers is decremented even when an exception is
	 * caught.
	 */
	private void RemoveTimer(boolean fromDatabase) {
		if(fromDatabase) {
			mAdapter.removeQuickTimer(selectedTimer);
			Log.w(LOGTAG, "Deleting timer. Id: " + selectedTimer);
		}
		mAdapter.close();
		
		try
		{
			workingQuickTimerObj = quickTimerList.get(selectedArrayListId);
			// The entry stays in the list, so it must stop running or Tick would still ring it.
			workingQuickTimerObj.setIsRunning(false);
			workingTimerView2 = (TimerView) timerHolder.findViewById(workingQuickTimerObj.getViewId());
			onDisappearFinished(workingTimerView2.getId(), selectedArrayListId);
		}
		catch(ArrayIndexOutOfBoundsException e)
		{
			ApplicationBase.LogThis("QuickTimerFragment: ArrayIndexOutOfBoundsException");
		}
		catch(NullPointerException e)
		{
			ApplicationBase.LogThis("QuickTimerFragment: NullPointerException");
		}
		visibleTimers--;
	}
	
	/**
	 * Plays a sound only if the beep preference is on (it defaults to true) and a player exists.
	 * Each requested flag releases the current player and creates a new one, so if several flags
	 * are true the last one wins: decline over accept over beep.
	 */
	private void Beep(boolean accept, boolean decline, boolean beep) {
		if (mSharedPreferences.getBoolean(getString(R.string.prefkey_beep), true)) {
			if(mPlayer == null) return;
			
			if(beep) {
				mPlayer.release();
				mPlayer = MediaPlayer.create(getActivity(), R.raw.beep);
			}
			if(accept) {
				mPlayer.release();
				mPlayer = MediaPlayer.create(getActivity(), R.raw.accept);
			}
			if(decline) {
				mPlayer.release();
				mPlayer = MediaPlayer.create(getActivity(), R.raw.decline);
			}
			
			mPlayer.start();
			// Each player is released when its sound finishes.
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
		}
	}
	
	/**
	 * Order matters: the Tick post runs only after this returns, by which time LoadTimers has
	 * rebuilt quickTimerList, so the loop keeps going. The empty MediaPlayer lets Beep and
	 * TimerExpired proceed.
	 */
	@Override
	public void onResume() {
		mTimerHandler.post(updateTimers);
		if(mPlayer == null) {
			mPlayer = new MediaPlayer();
		}
		// Assume we are not running the timer service of course...
		if(mServiceStopListener != null) {
			// The fragment counts down on screen again, so the host is told to stop the background
			// timer service.
			mServiceStopListener.onTimerServiceStop();
		}
		LoadTimers();
		ApplyPreferences();
	    super.onResume();
	}
	 
	@Override
	public void onPause() {
		// Removes every pending Tick so that none run while paused.
		mTimerHandler.removeCallbacks(updateTimers);
		
		if(mServiceStartListener != null) {
			// The service is started only if a timer was running at the last Tick.
			if(timerIsRunning == true) {
				mServiceStartListener.onTimerServiceStart();
			}
		}
		super.onPause();
	}

	@Override
	public void onTimerStartStop(long timerId, boolean running, int arrayListId) {
		// Recreated in case this callback arrives while the calendar is null.
		if(mCalendar == null) {
			mCalendar = Calendar.getInstance();
		}
		
		// On stop, the view's remaining hours, minutes and seconds become the stored duration. On
		// start, the end time is computed from them.
		workingQuickTimerObj = quickTimerList.get(arrayListId);
		workingQuickTimerObj.setIsRunning(running);
		
		workingTimerView2 = (TimerView) timerHolder.findViewById(workingQuickTimerObj.getViewId());
		if(workingTimerView2 != null) {
			if(running) {
				// End times are on the wall clock, System.currentTimeMillis, which is also what gets
				// saved, so time spent asleep or switched off counts. Calendar is used here only as
				// millisecond arithmetic.
				mCalendar.setTimeInMillis(System.currentTimeMillis());
				mCalendar.add(Calendar.MINUTE, workingTimerView2.GetMinutes());
				mCalendar.add(Calendar.HOUR, workingTimerView2.GetHours());
				// One extra second is added to the end time
				mCalendar.add(Calendar.SECOND, workingTimerView2.GetSeconds() + 1);
				
				workingQuickTimerObj.setEndTimeMillis(mCalendar.getTimeInMillis());
				// -1 marks a start time that has not been set, so only the first start records it.
				if(workingQuickTimerObj.getStartTimeMillis() == -1){
					workingQuickTimerObj.setStartTimeMillis(System.currentTimeMillis());
				}
			} else {
				workingQuickTimerObj.setHours(workingTimerView2.GetHours());
				workingQuickTimerObj.setMins(workingTimerView2.GetMinutes());
				workingQuickTimerObj.setSecs(workingTimerView2.GetSeconds());
				workingQuickTimerObj.updateObject();
			}
			// Update quick timer housed in list
			quickTimerList.set(arrayListId, workingQuickTimerObj);
			workingQuickTimerObj.updateObject();
			workingTimerView2.SetDisplayTimeInMillis(workingQuickTimerObj.getEndTimeMillis() - System.currentTimeMillis());
		}
	}
	
	@Override
	public void onBeep(boolean accept, boolean decline, boolean beep) {
		Beep(accept, decline, beep);
	}

	@Override
	public void onTimerRestart(long timerId, int arrayListId) {
		workingQuickTimerObj = quickTimerList.get(arrayListId);
		workingTimerView2 = (TimerView) timerHolder.findViewById(workingQuickTimerObj.getViewId());
		
		workingQuickTimerObj.setHours(workingQuickTimerObj.getTimerHours());
		workingQuickTimerObj.setMins(workingQuickTimerObj.getTimerMins());
		workingQuickTimerObj.setSecs(workingQuickTimerObj.getTimerSecs());
		
		mCalendar.setTimeInMillis(System.currentTimeMillis());
		mCalendar.add(Calendar.MINUTE, workingQuickTimerObj.getTimerMins());
		mCalendar.add(Calendar.HOUR, workingQuickTimerObj.getTimerHours());
		mCalendar.add(Calendar.SECOND, workingQuickTimerObj.getTimerSecs());
		
		workingQuickTimerObj.setEndTimeMillis(mCalendar.getTimeInMillis());
		
		// Update quick timer housed in list
		quickTimerList.set(arrayListId, workingQuickTimerObj);
		workingQuickTimerObj.updateObject();
		if(workingTimerView2 != null) {
			workingTimerView2.SetDisplayTimeInMillis(mCalendar.getTimeInMillis() - System.currentTimeMillis());
			workingTimerView2.SetHours(workingQuickTimerObj.getTimerHours());
			workingTimerView2.SetMinutes(workingQuickTimerObj.getTimerMins());
			workingTimerView2.SetSeconds(workingQuickTimerObj.getTimerSecs());
		}
	}

	@Override
	public void onTimerAdjust(long timerId, final int arrayListId) {
		final KeypadDialog kpDialog;
    	workingQuickTimerObj  = quickTimerList.get(arrayListId);
    	workingTimerView2 = (TimerView) timerHolder.findViewById(workingQuickTimerObj.getViewId());

    	kpDialog = new KeypadDialog(
        	getActivity(),
        	workingTimerView2.GetHours(),
        	workingTimerView2.GetMinutes(),
        	workingTimerView2.GetSeconds()
        );
    	
    	kpDialog.setOnBeepListener(this);
    	kpDialog.setOnSetListener(new KeypadDialog.OnSetListener() {
	    	public void onSet(int hours, int minutes, int seconds) {
	    		// The keypad closes before the values are applied.
	    		kpDialog.dismiss();
	    		workingQuickTimerObj.setHours(hours);
	    		workingQuickTimerObj.setMins(minutes);
	    		workingQuickTimerObj.setSecs(seconds);
	    		workingQuickTimerObj.setTimerHours(hours);
	    		workingQuickTimerObj.setTimerMins(minutes);
	    		workingQuickTimerObj.setTimerSecs(seconds);
	    		
	    		mCalendar.setTimeInMillis(System.currentTimeMillis());
	    		mCalendar.add(Calendar.MINUTE, minutes);
	    		mCalendar.add(Calendar.HOUR, hours);
	    		mCalendar.add(Calendar.SECOND, seconds);
	    		
	    		workingQuickTimerObj.setEndTimeMillis(mCalendar.getTimeInMillis());
	    		// Update quick timer housed in list
	    		quickTimerList.set(arrayListId, workingQuickTimerObj);
	    		workingQuickTimerObj.updateObject();
	    		workingTimerView2.SetDisplayTimeInMillis(mCalendar.getTimeInMillis() - System.currentTimeMillis());
	    		workingTimerView2.SetHours(hours);
	    		workingTimerView2.SetMinutes(minutes);
	    		workingTimerView2.SetSeconds(seconds);
	    	}
		});
   	
    	kpDialog.show();
	}

	@Override
	public void onTimerSelected(long timerId, int arrayListId) {
		Log.w(LOGTAG, "selectedTimer=" + timerId);
		Log.w(LOGTAG, "selectedArrayListId=" + selectedArrayListId);
		// Check to ensure the user has only one selected timer at a time...
		for (QuickTimerObj timer : quickTimerList) {
			workingTimerView2 = (TimerView) timerHolder.findViewById(timer.getViewId());
			if(workingTimerView2 != null) {
				if(timer.getId() == timerId) {
					if(timerId != selectedTimer) {
						workingTimerView2.SetSelected(true);
						selectedTimer = timerId;
						selectedArrayListId = arrayListId;
					} else {
						workingTimerView2.SetSelected(false);
						selectedTimer = -1;
						selectedArrayListId = -1;
					}
				} else {
					workingTimerView2.SetSelected(false);
				}
			}
		}
		RefreshActionBar();
	}

	@Override
	public void onDisappearFinished(long timerId, int arrayListId) {
		workingQuickTimerObj = quickTimerList.get(arrayListId);
		for (QuickTimerObj timer : quickTimerList) {
			workingTimerView2 = (TimerView) timerHolder.findViewById(timer.getViewId());
			if(workingTimerView2 != null) {
				if(timer.getViewId() < workingQuickTimerObj.getViewId()) {
					workingTimerView2.Move();
				}
			}
		}

		workingTimerView2 = (TimerView) timerHolder.findViewById(workingQuickTimerObj.getViewId());
		timerHolder.removeView(workingTimerView2);
		
		// Clear the selection and refresh the action bar...
		selectedArrayListId = -1;
    	selectedTimer = -1;
    	RefreshActionBar();
	}
	
}
