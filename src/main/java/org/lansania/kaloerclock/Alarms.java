/*
 * Static entry points that only forward to AlarmHelper, each needing just a Context.
 */
package org.lansania.kaloerclock;

import android.content.Context;

/**
 * The names AlarmInitReceiver calls on boot and on time changes, for AlarmHelper's code.
 */
public final class Alarms {
	/**
	 * Switches off one-shot alarms whose time passed while the phone was off.
	 */
	public static void resetOnBoot(final Context context) {
		AlarmHelper.disableExpiredAlarms(context);
	}

	/**
	 * Arms the next alarm again, as the alarm manager forgets it on reboot.
	 */
	public static void restoreOnBoot(final Context context) {
		AlarmHelper.scheduleNextAlarm(context);
	}

	/**
	 * Makes the same call as restoreOnBoot, so the next alarm is computed and armed again.
	 */
	public static void setNextAlert(final Context context) {
		AlarmHelper.scheduleNextAlarm(context);
	}
}
