/*
 * Static helpers for wake locks. createWakeLock returns a fresh partial lock that the caller
 * acquires and releases, while acquireWakeLock and release manage one lazily made screen lock
 * shared by all callers.
 */
package org.lansania.kaloerclock.alarm;

import android.content.Context;
import android.os.PowerManager;

/**
 * The wake locks of a ringing alarm: a short partial lock for the broadcast's work, and one shared
 * lock that wakes the screen and is held while AlarmService lives.
 */
public final class AlarmWakeLock {
	private static PowerManager.WakeLock wakeLock;

	/** A new partial lock, not yet acquired. */
	public static PowerManager.WakeLock createWakeLock(final Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		return pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "KaloerClock:AlarmBroadcast");
	}

	/** Acquires the shared lock, which turns the screen on, unless it is held already. */
	@SuppressWarnings("deprecation")
	public static synchronized void acquireWakeLock(final Context context) {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
					| PowerManager.ON_AFTER_RELEASE, "KaloerClock:Alarm");
			// Not reference counted, so any number of acquires is undone by one release.
			wakeLock.setReferenceCounted(false);
		}
		// Acquired without a timeout, so it stays held until release runs.
		wakeLock.acquire();
	}

	static void acquire(final Context context) {
		acquireWakeLock(context);
	}

	static synchronized void release() {
		// Does nothing when the lock was never made or is no longer held.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}
}
