package com.welvivel.sportstimerfree;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the screen on while the stopwatch runs: one lock, held from acquire until release.
 */
public class WakeLocker {

	private static PowerManager.WakeLock sWakeLock;

	@SuppressWarnings("deprecation")
	public static void acquire(Context context) {
		release();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		sWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "sportstimer:stopwatch");
		sWakeLock.acquire();
	}

	public static void release() {
		if (sWakeLock != null && sWakeLock.isHeld()) {
			sWakeLock.release();
		}
		sWakeLock = null;
	}
}
