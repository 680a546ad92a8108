/*
 * Drives Main's clap listener by hand. The amplitude task's executor only queues it, so no
 * microphone is ever opened, and the test takes the listener the task was executed with out of the
 * task's fields. Loud readings start the stopwatch and then record a lap while it runs. After
 * switching to the second navigation item a clap no longer changes the start button, and pausing
 * the activity cancels the task.
 */
package com.welvivel.sportstimerfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.widget.Button;
import android.widget.ListView;

import com.welvivel.common.audio.AmplitudeClipListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ClapTest {

    @After
    public void closeDatabase() {
        Database.deactivate();
    }

    @Test
    public void clapsStartAndSplitOnlyTheStopwatchUntilPaused() {
        TestSupport.allowSounds();
        List<Runnable> queued = new ArrayList<>();
        // Queued work is never run, and the list lets the test count how many times the task was
        // executed.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        ShadowLooper.idleMainLooper();
        AsyncTask<?, ?, ?> task = ReflectionHelpers.getField(main, "recordAmplitudeTask");
        // mParams in the task's worker holds the arguments passed to execute, so params[0] is the
        // listener the task would feed.
        Object[] params = ReflectionHelpers.getField(ReflectionHelpers.getField(task, "mWorker"), "mParams");
        AmplitudeClipListener ear = (AmplitudeClipListener) params[0];
        Button startStop = main.findViewById(R.id.rightButton);
        ListView laps = main.findViewById(R.id.laptimesView);
        String start = main.getString(R.string.button_start), stop = main.getString(R.string.button_stop);

        // 32767 is the top of the amplitude range and counts as a clap; this first clap starts the
        // stopwatch.
        assertTrue(ear.heard(32767));
        assertEquals(stop, startStop.getText().toString());
        // Three seconds after the start, a second loud reading records a lap instead of stopping
        // the stopwatch.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        ear.heard(25000);
        assertEquals(1, laps.getAdapter().getCount());
        // 1000 is not a clap, so it adds no lap and the stopwatch keeps running.
        assertFalse(ear.heard(1000));
        assertEquals(1, laps.getAdapter().getCount());
        assertEquals(stop, startStop.getText().toString());

        // The second navigation item puts QuickTimerFragment in the container; a clap there leaves
        // the button at start.
        main.getSupportActionBar().setSelectedNavigationItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals(start, startStop.getText().toString());
        ear.heard(32767);
        assertEquals(start, startStop.getText().toString());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof QuickTimerFragment);

        // The task was executed once in the whole test, even across the fragment switch.
        assertEquals(1, queued.size());
        controller.pause();
        assertTrue(task.isCancelled());
    }
}
