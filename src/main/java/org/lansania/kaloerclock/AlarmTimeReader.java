/*
 * Keeps hour, minutes and repeat days from the row handed to onAlarm and ignores every other
 * column. Each call overwrites the fields, so after several rows they hold the values of the last
 * row delivered.
 */
package org.lansania.kaloerclock;

/**
 * Reads the time and repeat days of one alarm row; daysOfWeek stays null when there is no row.
 */
final class AlarmTimeReader implements AlarmRowListener {
	int hour;
	int minutes;
	DaysOfWeek daysOfWeek;

	@Override
	public final void onAlarm(final int id, final boolean enabled, final int hour, final int minutes,
			final DaysOfWeek daysOfWeek, final boolean vibrate, final boolean fadeIn, final int fadeInDuration,
			final String message, final String alert, final int maxVolume, final int snoozeBehaviour,
			final int dismissBehaviour, final int maxAlarmDuration, final int snoozeDuration,
			final boolean forceVolume, final boolean temporaryDisabled) {
		this.hour = hour;
		this.minutes = minutes;
		this.daysOfWeek = daysOfWeek;
	}
}
