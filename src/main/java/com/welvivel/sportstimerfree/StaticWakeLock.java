package com.welvivel.sportstimerfree;

import android.content.Context;
import android.os.PowerManager;

/**
 * Turns the screen on when a quick timer finishes and keeps it on until the alarm is answered.
 */
public class StaticWakeLock {

	private static PowerManager.WakeLock sWakeLock;

	@SuppressWarnings("deprecation")
	public static void lockOn(Context context) {
		if (sWakeLock == null) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			sWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "sportstimer:alarm");
		}
		if (!sWakeLock.isHeld()) {
			sWakeLock.acquire();
		}
	}

	public static void lockOff(Context context) {
		if (sWakeLock != null && sWakeLock.isHeld()) {
			sWakeLock.release();
		}
	}
}
