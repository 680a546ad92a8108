package com.welvivel.common.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;

/**
 * Records from the microphone until cancelled and hands the loudest amplitude of each period to
 * the listener it is executed with. Where the microphone can't be had, it ends quietly.
 */
public class RecordAmplitudeTask extends AsyncTask<AmplitudeClipListener, Void, Boolean> {

	private static final String TAG = "RecordAmplitudeTask";

	private final Context mContext;
	private final int mReadingInterval;
	private final int mQuietAfterClip;

	/**
	 * @param readingInterval milliseconds between two amplitude readings
	 * @param quietAfterClip milliseconds in which nothing is read after the listener heard a clip,
	 *                       so one clap counts once
	 */
	public RecordAmplitudeTask(Context context, int readingInterval, int quietAfterClip) {
		mContext = context;
		mReadingInterval = readingInterval;
		mQuietAfterClip = quietAfterClip;
	}

	@Override
	protected Boolean doInBackground(AmplitudeClipListener... listeners) {
		MediaRecorder recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(new File(mContext.getCacheDir(), "amplitude.3gp").getPath());
			recorder.prepare();
			recorder.start();
			while (!isCancelled()) {
				Thread.sleep(mReadingInterval);
				if (listeners[0].heard(recorder.getMaxAmplitude())) {
					Thread.sleep(mQuietAfterClip);
					recorder.getMaxAmplitude();
				}
			}
			recorder.stop();
		} catch (InterruptedException e) {
			// Cancelled while waiting.
		} catch (Exception e) {
			Log.w(TAG, "Microphone not available: " + e);
		} finally {
			recorder.release();
		}
		return Boolean.TRUE;
	}
}
