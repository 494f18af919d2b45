package com.dormenex.jclock.manager;

import android.content.Context;
import android.os.PowerManager;

/**
 * One wake lock that turns the screen on while an alarm alert shows.
 */
public class HSAlertWakeLock {
	private static PowerManager.WakeLock sCpuWakeLock;

	/**
	 * Takes the lock only when it is not already held.
	 */
	public static void acquireCpuWakeLock(Context context) {
		if (sCpuWakeLock != null)
			return;
		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		sCpuWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "HSAlertWakeLock");
		sCpuWakeLock.acquire();
	}

	public static void releaseCpuLock() {
		if (sCpuWakeLock != null) {
			sCpuWakeLock.release();
			sCpuWakeLock = null;
		}
	}
}
