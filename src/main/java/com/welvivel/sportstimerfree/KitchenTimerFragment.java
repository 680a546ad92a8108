/*
 * Keeps a stack of countdown timers stored in the "QuickTimers" SQLite table, each drawn as a
 * TimerView inside timerContainer. loadTimers and addTimer fill the timers list and the container
 * together, and each view reports taps, start/stop, restart and removal back by its list index.
 * tickRunnable polls running timers about three times a second, working out remaining time from
 * wall-clock end times; when one expires it plays a looping sound and shows a dialog. onResume
 * stops the background TimerService and reloads from the database, while onPause stops ticking and
 * asks the host to start that service if a timer is running. Selection state decides whether the
 * delete menu item is enabled.
 */
package com.welvivel.sportstimerfree;

import util.AppUtils;
import util.StringUtil;

import kitchentimer.BeepCompletionListener;
import kitchentimer.CancelDeleteClickListener;
import kitchentimer.DeleteTimerClickListener;
import kitchentimer.OkClickListener;
import kitchentimer.TimerDoneDismissListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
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
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Each TimerView made in addTimerView registers this fragment for all six listener types, so every
 * view event lands in one of the callbacks below.
 */
public class KitchenTimerFragment extends Fragment implements TimerView.RestartListener, TimerView.StartStopListener, TimerView.SelectListener, TimerView.AdjustListener, TimerView.BeepListener, TimerView.DisappearListener {

    /**
     * Static and replaced on every onAttach; queries go through Database.getDatabase(), while this
     * instance is used to close the database after each read.
     */
    public static Database database;

    /**
     * Posts and cancels tickRunnable; onPause removes its pending callbacks, which is how ticking
     * stops.
     */
    public final Handler handler = new Handler();
    public MediaPlayer player;
    /**
     * Recreated in loadTimers. A view's timerIndex is a position in this list, so its order must
     * not change between adding a view and using that index.
     */
    public ArrayList<QuickTimerObj> timers;
    /**
     * Worked out again on every tick and in loadTimers; onPause reads it to decide whether the
     * background service must take over.
     */
    public boolean timerRunning;
    public QuickTimerObj selectedTimer;
    public Cursor cursor;
    public ServiceHostCallback serviceCallback;
    public TimerHostCallback hostCallback;
    public AlarmHostCallback alarmCallback;
    public LinearLayout timerContainer;
    public Calendar calendar;

    /**
     * Reused scratch reference set by the tick loop; it is only valid within the current pass.
     */
    public TimerView activeTimerView;
    /**
     * Reused scratch reference shared by most methods; each one sets it before use, so no value
     * carries meaning from one call to the next.
     */
    public TimerView lastTimerView;

    /**
     * Incremented once per timer before its view is created and used as both the view id and
     * QuickTimerObj.viewId, which lets findViewById match a timer to its view. loadTimers does not
     * reset it, so ids keep rising across reloads.
     */
    public int nextTimerId = 6000;
    public SharedPreferences prefs;
    /**
     * Database id of the selected timer, -1 when none; onCreateOptionsMenu enables delete only
     * when it is 0 or more.
     */
    public long selectedTimerId = -1;
    /**
     * List index matching selectedTimerId, -1 when nothing is selected.
     */
    public int selectedListIndex = -1;
    public int timerCount = 0;

    public interface ServiceHostCallback {
    }

    public interface TimerHostCallback {
    }

    public interface AlarmHostCallback {
    }

    public Activity hostActivity;

    // Updates the running timers about three times a second and raises the alarm once one has run out
    public final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Reset on each pass so that the flag stays true only if at least one timer is still
            // running after this tick.
            timerRunning = false;

            // The next tick is scheduled only inside this check, so while timers is null the loop
            // does not reschedule itself.
            if (timers != null) {
                for (QuickTimerObj t : timers) {
                    if (t.isRunning) {
                        timerRunning = true;
                        activeTimerView = timerContainer.findViewById(t.viewId);
                        if (activeTimerView != null) {
                            // Remaining time is the stored end minus currentTimeMillis, so
                            // endTimeMillis must be on the wall clock.
                            activeTimerView.setDurationMillis(t.endTimeMillis - System.currentTimeMillis());
                        }

                        // Time is read again here, so a timer that reaches zero between the two
                        // reads still expires on this tick.
                        if (t.endTimeMillis - System.currentTimeMillis() <= 0) {

                            if (activeTimerView != null) {
                                activeTimerView.setDurationMillis(0);
                            }

                            AudioManager amanager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

                            // A muted music stream is raised to its maximum so the alarm can be
                            // heard. The AudioManager is handed to the dismiss listener, and the
                            // level before it is stored for the dismiss to give back.
                            prefs.edit().putInt(Main.VOLUME_PREF, amanager.getStreamVolume(AudioManager.STREAM_MUSIC)).commit();
                            if (amanager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                                amanager.setStreamVolume(AudioManager.STREAM_MUSIC, amanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                            }

                            if (alarmCallback != null) {
                                ((Main) alarmCallback).onTimerFinished();
                            }

                            // The player is swapped only when one exists; onResume creates it.
                            // Releasing it first frees the old player's resources before the
                            // looping alarm sound takes its place.
                            if (player != null) {
                                player.release();
                                player = MediaPlayer.create(getActivity(), R.raw.beep2);
                                player.setLooping(true);
                                player.start();
                            }

                            // Marking the timer as stopped and saving it keeps it from expiring
                            // again on the next tick, 333 ms later.
                            t.isRunning = false;
                            t.updateObject();

                            lastTimerView = timerContainer.findViewById(t.viewId);

                            if (lastTimerView != null) {
                                // The view is told separately that it expired, in addition to
                                // being set to zero above.
                                lastTimerView.Expired();
                            }

                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(hostActivity);
                            alertDialogBuilder.setTitle(R.string.dialog_expired_title);
                            alertDialogBuilder.setMessage(R.string.dialog_expired_message);
                            alertDialogBuilder.setPositiveButton(android.R.string.ok, new OkClickListener());

                            // The dismiss listener gets the fragment, the expired timer and the
                            // same AudioManager.
                            alertDialogBuilder.setOnDismissListener(new TimerDoneDismissListener(KitchenTimerFragment.this, t, amanager));

                            alertDialogBuilder.show();


                        }
                    }
                }

                // Reposts itself, so one post keeps the loop running until onPause removes it.
                handler.postDelayed(tickRunnable, 333);

            }
        }
    };


    @Override
    public final void onBeep(boolean accept, boolean decline, boolean beep) {

        if (prefs.getBoolean(getString(R.string.prefkey_beep), true) && player != null) {

            // When several flags are set, the later checks win: decline beats accept, and accept
            // beats beep.
            if (beep) {
                player.release();
                player = MediaPlayer.create(getActivity(), R.raw.beep);
            }

            if (accept) {
                player.release();
                player = MediaPlayer.create(getActivity(), R.raw.accept);
            }
            if (decline) {
                player.release();
                player = MediaPlayer.create(getActivity(), R.raw.decline);
            }

            player.start();

            player.setOnCompletionListener(new BeepCompletionListener());
        }
    }

    /**
     * Linear search by database id, not view id; gives -1 for a null or empty list or when no
     * timer has that id.
     */
    public final int indexOfTimer(long id) {
        if (timers != null && !timers.isEmpty()) {
            for (int i = 0; i < timers.size(); i++) {
                if (timers.get(i).id == id) {
                    return i;
                }
            }
        }
        return -1;
    }


    @Override
    public final void onAttach(Activity activity) {

        // The activity is kept because dialogs, preferences and the Database are created from it.
        super.onAttach(activity);
        hostActivity = activity;
        // Created with the host activity each time the fragment is attached.
        database = new Database(hostActivity);

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to run and show the add and delete items.
        setHasOptionsMenu(true);

        // Shared by loadTimers, onTimerStartStop and onTimerRestart for end-time arithmetic;
        // onTimerStartStop creates it again if it is null.
        calendar = Calendar.getInstance();

    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_quicktimer, container, false);

        // Must be set before loadTimers or tickRunnable look up views in it.
        timerContainer = view.findViewById(R.id.timerHolder);

        // Read here before onResume runs loadTimers, because addTimerView reads the colour
        // preference from it.
        prefs = PreferenceManager.getDefaultSharedPreferences(hostActivity);

        // Starts the tick loop as soon as the view exists.
        handler.post(tickRunnable);

        return view;
    }

    /**
     * Stopping the tick here also stops expiry checks while the fragment is paused.
     */
    @Override
    public final void onPause() {
        // Ticking stops while paused. If a timer is running, the host's timer service takes over.
        handler.removeCallbacks(tickRunnable);

        // Both the callback and the running flag must be set for the host to start the service.
        if (hostCallback != null) {
            if (timerRunning) {
                ((Main) hostCallback).onTimerServiceStart();
            }
        }
        super.onPause();
    }


    @Override
    public final void onResume() {
        // Ticking resumes, and the service is stopped below so that the fragment alone tracks
        // timers while visible.
        handler.post(tickRunnable);

        // The tick loop and onBeep only swap sounds when a player exists, so one is made here if
        // needed.
        if (player == null) {
            player = new MediaPlayer();
        }

        if (serviceCallback != null) {
            Context context = (Main) serviceCallback;
            context.stopService(new Intent(context, TimerService.class));
        }


        // Rebuilds both the list and the views from the database, dropping whatever was shown
        // before.
        loadTimers();


        prefs = PreferenceManager.getDefaultSharedPreferences(hostActivity);


        // Retints each loaded view from the colour preference, falling back to the default colour
        // resource.
        for (QuickTimerObj s : timers) {
            lastTimerView = timerContainer.findViewById(s.viewId);

            if (lastTimerView != null) {
                lastTimerView.applyTintColor(prefs.getInt(getString(R.string.prefkey_timeColour), getResources().getColor(R.color.defaultDisplayColour)));
            }
        }


        super.onResume();
    }

    /**
     * Clears the list and container, reads the ids of current timers, then fetches each full row
     * with a second query by id. Each row becomes a QuickTimerObj and a view added without opening
     * the number pad.
     */
    public final void loadTimers() {

        timers = new ArrayList<>();
        timerContainer.removeAllViews();

        timerCount = 0;

        timerRunning = false;

        // Current timers only, grouped by id
        cursor = Database.getDatabase().query("QuickTimers", database.QT_columnStringArray, null, null, "_id", "isCurrent = 1", "_id ASC");
        // With no current timers a blank one is created, which opens the number pad for it.
        if (cursor.getCount() == 0) {
            Log.w("Kitchen Timer", "Creating new timer");
            addTimer();
        } else {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                long timerId = cursor.getLong(cursor.getColumnIndex("_id"));
                Log.w("Kitchen Timer", "Adding existing timer. Id:" + timerId);

                // Increments before the timer is built so its viewId and its view's id (set from
                // nextTimerId in addTimerView) are the same number.
                nextTimerId++;

                SQLiteDatabase db = Database.getDatabase();
                String selection = StringUtil.concat("_id=", timerId);
                // A distinct query on _id, so it yields at most one row per timer.
                Cursor timerCursor = db.query(true, "QuickTimers", database.QT_columnStringArray, selection, null, null, null, null, null);

                QuickTimerObj quickTimerObj;
                if (timerCursor.getCount() != 0 && timerCursor.moveToFirst()) {
                    long id = timerCursor.getLong(timerCursor.getColumnIndex("_id"));
                    String name = timerCursor.getString(timerCursor.getColumnIndex("name"));
                    Boolean hasNote = timerCursor.getInt(timerCursor.getColumnIndex("hasNote")) != 0;
                    String note = timerCursor.getString(timerCursor.getColumnIndex("note"));
                    short secs = timerCursor.getShort(timerCursor.getColumnIndex("secs"));
                    short mins = timerCursor.getShort(timerCursor.getColumnIndex("mins"));
                    short hours = timerCursor.getShort(timerCursor.getColumnIndex("hours"));
                    Boolean halfwayAlert = timerCursor.getInt(timerCursor.getColumnIndex("halfwayAlert")) != 0;
                    long startTimeMillis = timerCursor.getLong(timerCursor.getColumnIndex("startTimeMillis"));
                    long endTimeMillis = timerCursor.getLong(timerCursor.getColumnIndex("endTimeMillis"));
                    Boolean isRunning = timerCursor.getInt(timerCursor.getColumnIndex("isRunning")) != 0;
                    Boolean isPreset = timerCursor.getInt(timerCursor.getColumnIndex("isPreset")) != 0;
                    Boolean isCurrent = timerCursor.getInt(timerCursor.getColumnIndex("isCurrent")) != 0;
                    short mealId = timerCursor.getShort(timerCursor.getColumnIndex("mealId"));
                    short timerSecs = timerCursor.getShort(timerCursor.getColumnIndex("timerSecs"));
                    short timerMins = timerCursor.getShort(timerCursor.getColumnIndex("timerMins"));
                    short timerHours = timerCursor.getShort(timerCursor.getColumnIndex("timerHours"));
                    // The constructor takes the set duration in hours, minutes, seconds order,
                    // unlike the column reads above.
                    quickTimerObj = new QuickTimerObj(id, name, hasNote, note, secs, mins, hours, halfwayAlert, startTimeMillis,
                            endTimeMillis, isRunning, isPreset, isCurrent, mealId, timerHours, timerMins, timerSecs);
                } else {
                    quickTimerObj = null;
                }
                timerCursor.close();
                database.close();

                // Links the timer to the view addTimerView is about to create with the same id.
                quickTimerObj.viewId = nextTimerId;

                // An idle timer gets a fresh end time: now on the wall clock plus its set
                // duration. For example, 1 h 2 min 30 s from 10,000 ms gives 3,760,000 ms.
                if (!quickTimerObj.isRunning) {
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    calendar.add(Calendar.MINUTE, quickTimerObj.timeMins);
                    calendar.add(Calendar.HOUR, quickTimerObj.timeHours);
                    calendar.add(Calendar.SECOND, quickTimerObj.timeSecs);
                    quickTimerObj.endTimeMillis = calendar.getTimeInMillis();
                    quickTimerObj.updateObject();
                }
                timers.add(quickTimerObj);

                // Any timer loaded as running sets the flag, so onPause can hand off to the
                // service even before a tick has run.
                if (quickTimerObj.isRunning) {
                    timerRunning = true;
                }

                // false: loading existing timers does not open the number pad.
                addTimerView(quickTimerObj, false);
                cursor.moveToNext();
            }
        }
        // The outer cursor is closed only after every row has been handled.
        cursor.close();
        database.close();


    }

    /*
            Method to add a new timer. Creates a model in the database and a corresponding view
            on the screen.
         */
    public final void addTimer() {
        // Bumped first so viewId below and the view id set in addTimerView get the same value.
        nextTimerId++;

        QuickTimerObj quickTimerObj = new QuickTimerObj();
        // A start time of -1 marks a timer never started; onTimerStartStop stamps startTimeMillis
        // only while it is -1.
        quickTimerObj.startTimeMillis = -1;
        quickTimerObj.endTimeMillis = -1;
        // Stays -1 until the insert below returns the new row id.
        quickTimerObj.id = -1;
        quickTimerObj.isRunning = false;
        quickTimerObj.isPreset = false;
        quickTimerObj.isCurrent = true;
        quickTimerObj.hasNote = false;
        quickTimerObj.timeHours = 0;
        quickTimerObj.timeMins = 0;
        quickTimerObj.timeSecs = 0;
        quickTimerObj.timerHours = 0;
        quickTimerObj.timerMins = 0;
        quickTimerObj.timerSecs = 0;
        quickTimerObj.name = "";
        quickTimerObj.note = "";
        quickTimerObj.mealId = -1;
        quickTimerObj.viewId = nextTimerId;

        // This helper is only closed after the insert; the insert itself goes through the static
        // Database.getDatabase().
        SQLiteOpenHelper helper = new Database(null);
        ContentValues values = new ContentValues();
        values.put("name", quickTimerObj.name);
        values.put("hasNote", quickTimerObj.hasNote);
        values.put("note", quickTimerObj.note);
        values.put("secs", quickTimerObj.timeSecs);
        values.put("mins", quickTimerObj.timeMins);
        values.put("hours", quickTimerObj.timeHours);
        values.put("halfwayAlert", quickTimerObj.halfwayAlert);
        values.put("startTimeMillis", quickTimerObj.startTimeMillis);
        values.put("endTimeMillis", quickTimerObj.endTimeMillis);
        values.put("isRunning", quickTimerObj.isRunning);
        values.put("isPreset", quickTimerObj.isPreset);
        values.put("isCurrent", quickTimerObj.isCurrent);
        values.put("mealId", (long) quickTimerObj.mealId);
        values.put("timerHours", quickTimerObj.timerHours);
        values.put("timerMins", quickTimerObj.timerMins);
        values.put("timerSecs", quickTimerObj.timerSecs);
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
        quickTimerObj.id = Database.getDatabase().insert("QuickTimers", null, values);

        helper.close();

        Log.w("Kitchen Timer", "Saved new QuickTimerObj to DB. Resulting id:" + quickTimerObj.id);

        // Must come before addTimerView, which takes timers.size() - 1 as the new view's index.
        timers.add(quickTimerObj);

        addTimerView(quickTimerObj, true);

    }

    /**
     * Builds a TimerView for s, wires all its listeners to this fragment, fills in its time and
     * puts it at the top of the container. s must already be the last entry in timers, as its
     * index is taken from the list size.
     */
    public final void addTimerView(final QuickTimerObj s, boolean animate) {

        TimerView timerView = new TimerView(getActivity(), null);
        //Bind the timer's events to this fragment
        timerView.setOnTimerStartStopListener(this);
        timerView.setOnBeepListener(this);
        timerView.setOnRestartListener(this);
        timerView.setOnTimerAdjustListener(this);
        timerView.setOnTimerSelectedListener(this);
        timerView.setOnDisappearFinishedListener(this);
        // Taken from nextTimerId rather than s.viewId, so the two must be equal when this runs.
        timerView.setId(nextTimerId);
        timerView.applyTintColor(prefs.getInt(getString(R.string.prefkey_timeColour), getResources().getColor(R.color.defaultDisplayColour)));

        timerView.timerId = s.id;

        //index of the timer in the list
        timerView.timerIndex = timers.size() - 1;

        //is the timer running?
        if (s.isRunning) {
            // For a running timer the span from start to end is shown; the next tick replaces it
            // with the time left.
            timerView.setDurationMillis(s.endTimeMillis - s.startTimeMillis);
        } else {

            // An idle timer shows the time until its end, along with its remaining hours, minutes
            // and seconds.
            timerView.setDurationMillis(s.endTimeMillis - System.currentTimeMillis());
            timerView.SetHours(s.timeHours);
            timerView.SetMinutes(s.timeMins);
            timerView.SetSeconds(s.timeSecs);
        }

        timerView.running = s.isRunning;
        timerView.selectable = true;

        // Inserting at 0 puts the newest timer on top, so screen order is the reverse of list
        // order.
        timerContainer.addView(timerView, 0);

        timerCount++;

        // A newly added timer opens the number pad at once.
        if (animate) {
            showEditDialog(timerView.timerIndex);
        }


    }

    /**
     * Called when a view's disappear animation ends. Views whose viewId is lower than the removed
     * one's (added earlier, so lower on screen) are told to Move before the view is taken out.
     * Selection is then cleared.
     */
    public final void removeTimer(int index) {
        selectedTimer = timers.get(index);

        for (QuickTimerObj s : timers) {
            lastTimerView = timerContainer.findViewById(s.viewId);

            if (lastTimerView != null && s.viewId < selectedTimer.viewId) {
                lastTimerView.Move();
            }
        }

        lastTimerView = timerContainer.findViewById(selectedTimer.viewId);
        timerContainer.removeView(lastTimerView);

        selectedListIndex = -1;
        selectedTimerId = -1;

        // The menu is rebuilt so the delete item turns disabled now that nothing is selected.
        getActivity().supportInvalidateOptionsMenu();

    }

    /**
     * Opens the number pad for the timer at this list index, seeded with its view's current hours,
     * minutes and seconds. If that view cannot be found, everything is reloaded from the database
     * instead and no dialog is shown.
     */
    public final void showEditDialog(int index) {
        selectedTimer = timers.get(index);
        TimerView timerView = timerContainer.findViewById(selectedTimer.viewId);

        if (timerView == null) {
            loadTimers();
        } else {
            lastTimerView = timerView;
            Context activity = getActivity();

            final NumberPadDialog numberPad = new NumberPadDialog(activity);
            numberPad.initialHours = lastTimerView.hours;
            numberPad.initialMinutes = lastTimerView.minutes;
            numberPad.initialSeconds = lastTimerView.seconds;
            numberPad.accentColor = PreferenceManager.getDefaultSharedPreferences(activity)
                    .getInt(activity.getString(R.string.prefkey_timeColour), activity.getResources().getColor(R.color.defaultDisplayColour));
            // The pad gets the timer's database id, and this fragment as beep listener.
            numberPad.timerId = selectedTimer.id;

            numberPad.beepListener = this;
            // The dismiss listener holds both this fragment and the pad.
            numberPad.dismissListener = new TimerDialogCallback(this, numberPad);
            numberPad.show();

        }
    }

    /**
     * Toggles selection: tapping the selected timer clears it, and tapping another selects it and
     * clears the rest. Only timers whose view is found are changed.
     */
    public final void selectTimer(int arrayId, long timerId) {

        Log.w("Kitchen Timer", "selectedTimer=" + timerId);
        // Logs the index from before this call, since it is updated further down.
        Log.w("Kitchen Timer", "selectedArrayListId=" + selectedListIndex);

        for (QuickTimerObj s : timers) {
            lastTimerView = timerContainer.findViewById(s.viewId);

            if (lastTimerView != null) {

                if (s.id == timerId) {

                    if (timerId != selectedTimerId) {

                        lastTimerView.SetSelected(true);
                        selectedTimerId = timerId;
                        selectedListIndex = arrayId;
                    } else {
                        lastTimerView.SetSelected(false);

                        selectedTimerId = -1;
                        selectedListIndex = -1;
                    }

                } else {
                    lastTimerView.SetSelected(false);
                }
            }
        }


        // Rebuilds the menu so the delete item matches the new selection.
        getActivity().supportInvalidateOptionsMenu();

    }

    @Override
    public final void onTimerSelected(long timerId, int arrayListId) {
        selectTimer(arrayListId, timerId);
    }

    @Override
    public final void onTimerAdjust(long timerId, int arrayListId) {
        showEditDialog(arrayListId);
    }

    @Override
    public final void onDisappearFinished(long timerId, int arrayListId) {
        removeTimer(arrayListId);
    }

    /**
     * Starting sets a new end time from now and the view's shown time; stopping copies the shown
     * time back as the remaining duration. Both save the timer and refresh the view. Nothing
     * happens when the view is not found, though isRunning is already stored on the timer.
     */
    @Override
    public final void onTimerStartStop(long timerId, boolean isRunning, int index) {
        if (calendar == null)
        {
            calendar = Calendar.getInstance();
        }
        selectedTimer = timers.get(index);
        selectedTimer.isRunning = isRunning;
        TimerView timerView = timerContainer.findViewById(selectedTimer.viewId);
        lastTimerView = timerView;
        if (timerView != null)
        {
            if (isRunning)
            {
                // The end time is on the wall clock and must only be compared with
                // System.currentTimeMillis(). The extra second makes up for truncation in
                // setDurationMillis. A 0:01:30 timer started at 10,000 ends at
                // 101,000. A read a few ms later gives just under 91,000 ms, which shows
                // 0:01:30 rather than 0:01:29.
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.add(Calendar.MINUTE, lastTimerView.minutes);
                calendar.add(Calendar.HOUR, lastTimerView.hours);
                calendar.add(Calendar.SECOND, lastTimerView.seconds + 1);
                selectedTimer.endTimeMillis = calendar.getTimeInMillis();
                // Only the first start is recorded, so pausing and resuming keep the original
                // start time.
                if (selectedTimer.startTimeMillis == -1L)
                {
                    selectedTimer.startTimeMillis = System.currentTimeMillis();
                    Log.w("Kitchen Timer", "Start Time Changed");
                }
            }
            else
            {
                // The view's current reading becomes the remaining time, so a later start resumes
                // from there.
                selectedTimer.timeHours = timerView.hours;
                selectedTimer.timeMins = timerView.minutes;
                selectedTimer.timeSecs = timerView.seconds;
                selectedTimer.updateObject();
                AppUtils.onTimerStopped((AppCompatActivity) requireActivity(), 500);
            }
            // selectedTimer is already the object in the list, so this set keeps the same entry in
            // place.
            timers.set(index, selectedTimer);
            selectedTimer.updateObject();
            lastTimerView.setDurationMillis(selectedTimer.endTimeMillis - System.currentTimeMillis());
        }
    }

    @Override
    public final void onTimerRestart(long timerId, int index) {
        selectedTimer = timers.get(index);
        lastTimerView = timerContainer.findViewById(selectedTimer.viewId);
        selectedTimer.timeHours = selectedTimer.timerHours;
        selectedTimer.timeMins = selectedTimer.timerMins;
        selectedTimer.timeSecs = selectedTimer.timerSecs;
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.MINUTE, selectedTimer.timerMins);
        calendar.add(Calendar.HOUR, selectedTimer.timerHours);
        calendar.add(Calendar.SECOND, selectedTimer.timerSecs);
        selectedTimer.endTimeMillis = calendar.getTimeInMillis();
        timers.set(index, selectedTimer);
        selectedTimer.updateObject();
        if (lastTimerView != null)
        {
            lastTimerView.setDurationMillis(calendar.getTimeInMillis() - System.currentTimeMillis());
            lastTimerView.SetHours(selectedTimer.timerHours);
            lastTimerView.SetMinutes(selectedTimer.timerMins);
            lastTimerView.SetSeconds(selectedTimer.timerSecs);
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.fragment_quicktimer, menu);

        MenuItem delete = menu.findItem(R.id.menu_deletetimer);

        if (selectedTimerId >= 0) {
            delete.setEnabled(true);
            delete.getIcon().setAlpha(255);
        } else {
            delete.setEnabled(false);
            // 64 out of 255 leaves the icon at about a quarter opacity while nothing is selected.
            delete.getIcon().setAlpha(64);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_addtimer:
                addTimer();
                return true;
            case R.id.menu_deletetimer:
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.dialog_deletetimer_message).setTitle(R.string.dialog_deletetimer_title);
                builder.setPositiveButton(android.R.string.yes, new DeleteTimerClickListener(this));

                builder.setNegativeButton(android.R.string.no, new CancelDeleteClickListener());

                builder.create().show();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
