/*
 * Posts an ongoing notification whose chronometer counts up from the stopwatch's start time, as
 * Database.getstopwatchConfig() gives it, and removes that notification when the service is
 * destroyed. Each start command rebuilds the notification and posts it under the same id, so a
 * repeated start replaces it instead of adding a second one.
 */
package com.welvivel.sportstimerfree;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.welvivel.sportstimerfree.utils.NotificationUtils;

/**
 * While the stopwatch runs behind another app, an ongoing notification counts from the start
 * saved in the database; tapping it opens Main.
 */
public class StopwatchService extends Service {

	/**
	 * Both notify and cancel use this id, and it differs from TimerService's ids 2 and 3, so the
	 * two services never replace each other's notifications.
	 */
	static final int NOTIFICATION_ID = 1;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// When there is no config, setWhen below falls back to the current time, so the
		// chronometer then starts from zero.
		ObjConfig config = Database.getstopwatchConfig();
		NotificationUtils utils = new NotificationUtils(this, false, false, 0);
		PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, Main.class), PendingIntent.FLAG_IMMUTABLE);
		NotificationCompat.Builder builder = utils.getAndroidChannelNotification()
				.setSmallIcon(R.drawable.clock_icon)
				.setContentTitle(getString(R.string.notification_stopwatch))
				.setWhen(config != null ? config.getmStartTime() : System.currentTimeMillis())
				.setUsesChronometer(true)
				.setOngoing(true)
				.setContentIntent(open);
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, builder.build());
		// Not sticky: if the process is killed, the system does not restart the service on its
		// own.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
