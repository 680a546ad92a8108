/*
 * Hosts a stopwatch fragment and a quick-timer fragment and switches between them from an
 * action-bar dropdown whose third item opens a separate clock app instead. The activity is the
 * callback target for both fragments: they ask it to start or stop their background services, play
 * a beep, show an interstitial ad and turn the screen on. While the activity is resumed, a
 * microphone amplitude task feeds a clap detector, and a detected clap is posted to the UI thread
 * and triggers the stopwatch only when mMode is 0. onCreate must create and wire both fragments
 * before any dropdown selection can swap them in.
 */
package com.welvivel.sportstimerfree;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.welvivel.common.audio.AmplitudeClipListener;
import com.welvivel.common.audio.OneDetectorManyAmplitudeObservers;
import com.welvivel.common.audio.RecordAmplitudeTask;
import com.welvivel.common.audio.SingleClapDetector;
import com.welvivel.sportstimerfree.zmlibrary.ApplicationBase;

import java.util.ArrayList;
import java.util.List;

public class Main extends AppCompatActivity implements 
	ActionBar.OnNavigationListener, StopwatchFragment.OnStopwatchServiceStartListener, StopwatchFragment.OnStopwatchServiceStopListener,
	QuickTimerFragment.OnTimerServiceStartListener, QuickTimerFragment.OnTimerServiceStopListener, OnBeepListener,
	OnShowAdListener, QuickTimerFragment.OnTimerFinishedListener,
	KitchenTimerFragment.ServiceHostCallback, KitchenTimerFragment.TimerHostCallback, KitchenTimerFragment.AlarmHostCallback
{
	/** Shared-preferences key of the music volume saved before a timer's alarm raises it. */
	public static final String VOLUME_PREF = "volume_pref";

	/**
	 * One interstitial is requested in onCreate and a new one after each onShowAd, so a show
	 * always displays an ad requested earlier.
	 */
	private InterstitialAd mInterstitialAd;
	/**
	 * Holds the latest beep player; it is released before each new beep and again in onPause.
	 */
	private MediaPlayer mMediaPlayer;
	SharedPreferences mSharedPreferences;
	
	/**
	 * Index of the last dropdown item chosen: 0 stopwatch, 1 quick timer, 2 clock app; only 0
	 * reacts to a clap.
	 */
	private int mMode;
	
	private String[] mListitems;
    
    /**
     * A fresh task is created on every onResume and cancelled in onPause.
     */
    private RecordAmplitudeTask recordAmplitudeTask;
    
    /**
     * Both fragments are created once per onCreate and reused on every dropdown switch, so the
     * listeners set on them stay in place.
     */
    StopwatchFragment stopwatchFragment;
    QuickTimerFragment quicktimerFragment;
	
	@Override
	public void onStart(){
	  super.onStart();
	 // Paired with onEndSession in onStop, so a session spans the time the activity is visible.
	 FlurryAgent.onStartSession(this, getResources().getString(R.string.flurry_id));
	}
	
	@Override
	public void onStop(){
	  super.onStop();
	 FlurryAgent.onEndSession(this);
	}
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        // Mode 0 matches the stopwatch fragment that is added at the end of onCreate.
        mMode = 0;
        
        // Hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        // Clap to start and split needs the microphone; Android 13 and later need leave to notify.
        List<String> missing = new ArrayList<String>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            missing.add(Manifest.permission.RECORD_AUDIO);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            missing.add(Manifest.permission.POST_NOTIFICATIONS);
        }
        if (!missing.isEmpty()) {
            // Only the permissions not yet granted are requested; below Android 13 the list can
            // hold at most RECORD_AUDIO, and when nothing is missing no request is made.
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 0);
        }
        
        stopwatchFragment = new StopwatchFragment();
        
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        
        // The quick timer is wired before it is ever shown, so its first callbacks already reach
        // this activity.
        quicktimerFragment = new QuickTimerFragment();
        quicktimerFragment.setOnTimerServiceStartListener(this);
        quicktimerFragment.setOnTimerServiceStopListener(this);
        quicktimerFragment.setOnQTFGoProListener(new QTFGoProListener());
        quicktimerFragment.setOnShowAdListener(this);
        quicktimerFragment.setOnTimerFinishedListener(this);
        
        stopwatchFragment.setOnBeepListener(this);
        stopwatchFragment.setOnShowAdListener(this);
        
        // The first ad request is made here so that one may already be loaded by the first
        // onShowAd.
        MobileAds.initialize(this, Constants.ADMOB_APP_ID);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(Constants.ADMOB_INTERSTITIAL_ID);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        
        stopwatchFragment.setOnServiceStartListener(this);
        stopwatchFragment.setOnServiceStopListener(this);
		
        // Rate Screen
    	AppRater.app_launched(this);
    	
    	// Nag Screen
    	NagScreen.app_launched(this);

    	// What's new
    	new WhatsNewScreen(this).show();
    	
    	// Check Upgrade Listener
    	if (!getResources().getBoolean(R.bool.isProDefault)){
    		// The purchase check runs only in builds whose default is not pro.
    		CheckUpgrade.app_launched(this);
    	}
    	
    	mListitems = getResources().getStringArray(R.array.listitems);
    	
        // Set up the action bar to show a dropdown list.
        final ActionBar actionBar = getSupportActionBar();

        // Specify a SpinnerAdapter to populate the dropdown list, which has been styled as action bar items.
        ArrayAdapter<CharSequence> list = ArrayAdapter.createFromResource(
        	    actionBar.getThemedContext(),
        	    R.array.listitems,
        	    R.layout.sherlock_spinner_item);
        
        // Specify a dropdown item layout resource
        list.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
        
        // An empty title leaves the action bar to the dropdown list.
        getSupportActionBar().setTitle("");
    	getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
    	// Picking an item in the list calls onNavigationItemSelected below.
    	getSupportActionBar().setListNavigationCallbacks(list, this);
        
        // Do not add if being reloaded
        if (findViewById(R.id.fragment_container) != null) {

            // However, if we're being restored from a previous state,
            // then we don't need to do anything and should return or else
            // we could end up with overlapping fragments.
        	if (savedInstanceState != null) {
        		// On recreation the fragment manager restores the fragments it saved, so adding
        		// the stopwatch again here would stack a second fragment on the first.
        		return;
        	}
            // The stopwatch is shown first, which matches mMode 0.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, stopwatchFragment).commit();
        }
        
    }
	
    /**
     * Kept as a field so that a selection that does not set it puts back the fragment that was
     * chosen before.
     */
    Fragment newFragment;
	
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		
		// mMode is set for every position, including 2, so a clap does nothing while the clock
		// item is the current selection.
		mMode = itemPosition;
	    
    	FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    		
    		Bundle args = new Bundle();

    		
		switch (itemPosition) {
			case 0:
				newFragment = stopwatchFragment;
 				break;
			case 1:

				newFragment = quicktimerFragment;
				break;
				
			case 2:
				
				PackageManager mPm = this.getPackageManager();

				PackageInfo packageInfo = null;
				// A NameNotFoundException leaves this false.
				Boolean clockInstalled = false;
				
				// Check whether the clock app is installed
				try{
					// A missing package throws NameNotFoundException, which is caught below and
					// leaves clockInstalled false.
					packageInfo = mPm.getPackageInfo(getString(R.string.clockPackageName), 0);
					if(packageInfo!= null )
						clockInstalled = true;
				} 
					
				catch (PackageManager.NameNotFoundException e)
					{
						e.printStackTrace();
					} 
					
				if(clockInstalled == true){
					Intent i = new Intent();
					// Both the intent action and the package name come from string resources; a
					// failure to start the activity is only printed.
					i.setAction(getString(R.string.clockIntent));	
					
					try {startActivityForResult(i, 0);} catch (Exception e) {e.printStackTrace();}
				} 
					
				else{
					// Offer to install the clock app from the market
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
					dialogBuilder.setTitle(R.string.clockDialogTitle);
					dialogBuilder.setMessage(R.string.clockDialogMessage);
					dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Opens the store listing for the clock package; if no app can handle
							// market links the exception is only printed.
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getString(R.string.clockPackageName)));
							try {startActivity(intent);} catch (ActivityNotFoundException e) {e.printStackTrace();}
						}
					});
					dialogBuilder.setNegativeButton(android.R.string.cancel, null);
					dialogBuilder.show();
				}
				
 				break;
			
			default:

				break;
		}
	        // This runs for every position; for position 2 or an unknown one, newFragment keeps
	        // its last value, so the fragment shown before is put back.
	        ft.replace(R.id.fragment_container, newFragment);
	        
	        // Each selection pushes a back-stack entry, so Back steps through earlier selections
	        // one at a time.
	        ft.addToBackStack(null);
	        ft.commit();

			return false;
	}
	

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
    	boolean returnValue;
    	
    	switch (item.getItemId()){
    	
    	case R.id.action_settings:
    		Intent settingsIntent = new Intent(this, Preferences.class);
    		startActivity(settingsIntent);
    		returnValue = true;
    		break;
    		
    		
    	default:
    		returnValue = super.onOptionsItemSelected(item);
    		break;
    	
    	}
    	
    	return returnValue;
    }
    
    @Override
    public void onResume(){
        super.onResume();
        // Listening for claps starts each time the activity comes to the front.
        StartAmplitudeTask();
    }
    
    @Override
    public void onPause(){
    	
    	// Releasing here stops a beep that is still playing when the activity leaves the front.
    	if (mMediaPlayer != null){
    		mMediaPlayer.release();
    	}
    	// Cancelling the task while paused means the microphone is not listened to in the
    	// background.
    	shutDownTaskIfNecessary(recordAmplitudeTask);
    	
        super.onPause();
    }
    
    @Override
    public void onBeep(){
    	// The beep preference defaults to true, so beeps play until the user turns them off; each
    	// beep releases the previous player before a new one is created for the beep sound.
    	if (mSharedPreferences.getBoolean(getString(R.string.prefkey_beep), true)){
    		if (mMediaPlayer != null){
    			mMediaPlayer.release();
    		}
    		mMediaPlayer = MediaPlayer.create(this, R.raw.beep);
    		mMediaPlayer.start();
    	}
    }

    /** Shows the interstitial loaded last time and loads the next one. */
    @Override
    public void onShowAd(){
    	if (mInterstitialAd.isLoaded()){
    		mInterstitialAd.show();
    	}
    	mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }
    
    /** A finished quick timer turns the screen on; the expiry dialog's OK turns it off. */
    @Override
    public void onTimerFinished(){
    	StaticWakeLock.lockOn(this);
    }

    private class QTFGoProListener implements QuickTimerFragment.OnQTFGoProListener{
    	public void onQTFGoPro(){
    		// Uses the application context from ApplicationBase rather than this activity to build
    		// the intent.
    		Intent upgradeIntent = new Intent(ApplicationBase.getContext(), Upgrade.class);
        	startActivity(upgradeIntent);
    	}
    }
	
	@Override
	public void onServiceStart(){
		// The stopwatch fragment asks for this when it starts timing, so StopwatchService is
		// started by intent from the activity.
		Intent serviceIntent = new Intent( this, StopwatchService.class );
		startService( serviceIntent );
	}
    
    	@Override
		public void onServiceStop(){
    		Intent serviceIntent = new Intent( this, StopwatchService.class );
    		stopService(serviceIntent);
    	}
    
    @Override
	public void onTimerServiceStart(){
		// Same pattern as the stopwatch, but for TimerService.
		Intent serviceIntent = new Intent( this, TimerService.class );
		startService( serviceIntent );
	}
    
    	@Override
		public void onTimerServiceStop(){
    		Intent serviceIntent = new Intent( this, TimerService.class );
    		stopService(serviceIntent);
    	}
    
	private void ClapHeard(){
		// Only stopwatch mode reacts; in any other mode a clap is ignored.
		switch (mMode) {
			case 0:
				stopwatchFragment.ExternalTrigger();
				break;
		
			default:
				break;
		}
	}
	
	private void StartAmplitudeTask() {
		
        recordAmplitudeTask = new RecordAmplitudeTask(this, 500, 4000);
        
        final SingleClapDetector detector = new SingleClapDetector();
        
       final AmplitudeClipListener listener = new AmplitudeClipListener() {
	       @Override
	       public boolean heard(int maxAmplitude) {
		   // ClapHeard touches a fragment, so each detected clap is posted to the UI thread.
		   if (detector.heard(maxAmplitude)) {
			   runOnUiThread(new Runnable() {
				   public void run() {
					   ClapHeard();
				   }
			   });
		   }
		
		   return false;
	   }
	};
		
		List<AmplitudeClipListener> listeners = new ArrayList<AmplitudeClipListener>();
		
		listeners.add(listener);
		
		// The detector and the list holding the one listener are bundled together and handed to
		// the task as its execute argument.
		OneDetectorManyAmplitudeObservers wrappedListener =
		new OneDetectorManyAmplitudeObservers(detector, listeners);
		recordAmplitudeTask.execute(wrappedListener);
    }

    private void shutDownTaskIfNecessary(AsyncTask t) {
        // Cancels only a task that exists, is not yet cancelled and is pending or running; null is
        // allowed, and cancel(true) also interrupts the running work.
        if (t != null &&
            ! t.isCancelled() &&
            ( t.getStatus().equals(AsyncTask.Status.RUNNING) || t.getStatus().equals(AsyncTask.Status.PENDING) )
        )
            t.cancel(true);
    }
    
}
