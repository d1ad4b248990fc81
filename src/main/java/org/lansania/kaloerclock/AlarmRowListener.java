/*
 * Callback that AlarmHelper's row readers call once per alarm row, with every stored field already
 * decoded.
 */
package org.lansania.kaloerclock;

public interface AlarmRowListener {

	 void onAlarm(
		final int id,
		final boolean enabled,
		final int hour,
		final int minutes,
		final DaysOfWeek daysOfWeek,
		final boolean vibrate,
		final boolean fadeIn,
		final int fadeInDuration,
		final String message,
		final String alert,
		final int maxVolume,
		final int snoozeBehaviour,
		final int dismissBehaviour,
		int maxAlarmDuration,
		int snoozeDuration,
		boolean forceVolume,
		boolean temporaryDisabled
	 );
}
