/*
 * Keeps an ongoing notification up while quick timers run, and once a second reads the earliest
 * end time among the running quick timers from the database. With no running timer left it stops
 * itself. Once that earliest end has passed, it posts an alarm notification with a full-screen
 * intent to Main and stops polling. onStartCommand sets up the notification helper and the Main
 * intent before the first check runs, so Notify and mCheck rely on a start command having come
 * first.
 */
package com.welvivel.sportstimerfree;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.welvivel.sportstimerfree.utils.NotificationUtils;

/**
 * While a quick timer runs behind another app, an ongoing notification says so, and once the first
 * end time passes a full-screen notification opens Main, where the fragment's tick rings. End
 * times are on the System.currentTimeMillis clock, as the fragment stores them.
 */
public class TimerService extends Service {

	static final int NOTIFICATION_ID = 2;
	/**
	 * Only NOTIFICATION_ID is cancelled in onDestroy, so the expired notification outlives the
	 * service until it is tapped, which auto-cancels it.
	 */
	static final int EXPIRED_NOTIFICATION_ID = 3;
	private static final int CHECK_INTERVAL = 1000;

	private final Handler mHandler = new Handler();
	private NotificationUtils mNotificationUtils;
	private PendingIntent mOpenMain;

	private final Runnable mCheck = new Runnable() {
		public void run() {
			// Long.MAX_VALUE marks an empty cursor. With end times 8000 and 5000, firstEnd is
			// 5000: at a clock of 4000 the check posts itself again, and at 5000 or later it
			// notifies.
			long firstEnd = Long.MAX_VALUE;
			Cursor cursor = new Database(TimerService.this).getRunningQuickTimers();
			while (cursor.moveToNext()) {
				firstEnd = Math.min(firstEnd, cursor.getLong(cursor.getColumnIndex(Database.QT_KEY_ENDTIME)));
			}
			cursor.close();
			// Nothing is running, so there is nothing to watch; onDestroy then removes the ongoing
			// notification and any pending check.
			if (firstEnd == Long.MAX_VALUE) {
				stopSelf();
			} else if (firstEnd <= System.currentTimeMillis()) {
				// This branch posts no further check, so the expiry is notified once per start
				// command until the service is started again.
				Notify(EXPIRED_NOTIFICATION_ID, R.string.notification_expired, true);
			} else {
				mHandler.postDelayed(this, CHECK_INTERVAL);
			}
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mNotificationUtils = new NotificationUtils(this, true, false, 0);
		mOpenMain = PendingIntent.getActivity(this, 0, new Intent(this, Main.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_IMMUTABLE);
		Notify(NOTIFICATION_ID, R.string.notification_timer, false);
		// Removing before posting keeps a single chain of checks when the service is started again
		// while it is already polling.
		mHandler.removeCallbacks(mCheck);
		mHandler.post(mCheck);
		return START_NOT_STICKY;
	}

	/**
	 * Builds both notifications from the same helper and intent: the running one stays ongoing,
	 * while the expired one can be swiped away and closes itself when tapped.
	 */
	private void Notify(int id, int textId, boolean expired) {
		NotificationCompat.Builder builder = mNotificationUtils.getAndroidChannelNotification()
				.setSmallIcon(R.drawable.clock_icon)
				.setContentTitle(getString(textId))
				.setOngoing(!expired)
				.setAutoCancel(expired)
				.setContentIntent(mOpenMain);
		// The alarm category, top priority and full-screen intent ask the system to open Main at
		// once, instead of only listing the notification.
		if (expired) {
			builder.setCategory(NotificationCompat.CATEGORY_ALARM)
					.setPriority(NotificationCompat.PRIORITY_MAX)
					.setFullScreenIntent(mOpenMain, true);
		}
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(id, builder.build());
	}

	@Override
	public void onDestroy() {
		// Stops polling, so no check calls stopSelf or Notify after the service has gone.
		mHandler.removeCallbacks(mCheck);
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
