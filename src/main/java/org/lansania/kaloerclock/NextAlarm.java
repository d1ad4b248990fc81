/*
 * A row listener that keeps the soonest enabled alarm over all rows it is given. Each call
 * computes that row's next ring time and replaces the kept id, time and settings when it is
 * earlier. Read the getters only after every row has been passed.
 */
package org.lansania.kaloerclock;

/**
 * Keeps the enabled alarm that rings first. Temporarily disabled alarms count: they are armed and
 * then skipped when they fire.
 */
public final class NextAlarm implements AlarmRowListener {
	/**
	 * Stays -1, with label null, when no enabled row was seen.
	 */
	private int alarmId = -1;
	/**
	 * Starting at Long.MAX_VALUE lets any real time win the first comparison.
	 */
	private long alarmTime = Long.MAX_VALUE;
	private String label;
	private int maxAlarmDuration;
	private int snoozeDuration;
	private boolean forceVolume;
	private boolean temporaryDisabled;

	/**
	 * Arguments 12 to 15 carry the table's snoozebehaviour, dismissbehaviour, maxalarmduration and
	 * snoozeduration columns, in that order.
	 */
	@Override
	public final void onAlarm(final int id, final boolean enabled, final int hour, final int minutes,
			final DaysOfWeek daysOfWeek, final boolean vibrate, final boolean fadeIn, final int fadeInDuration,
			final String message, final String alert, final int maxVolume, final int snoozeBehaviour,
			final int dismissBehaviour, final int maxAlarmDuration, final int snoozeDuration,
			final boolean forceVolume, final boolean temporaryDisabled) {
		final long time = AlarmHelper.computeNextTime(hour, minutes, daysOfWeek).getTimeInMillis();
		// The strict comparison keeps the first of several alarms set for the same minute.
		// Disabled rows still have their time computed but never win.
		if (enabled && time < this.alarmTime) {
			this.alarmId = id;
			this.alarmTime = time;
			this.label = message;
			this.maxAlarmDuration = maxAlarmDuration;
			this.snoozeDuration = snoozeDuration;
			this.forceVolume = forceVolume;
			this.temporaryDisabled = temporaryDisabled;
		}
	}

	public final int getAlarmId() {
		return alarmId;
	}

	/**
	 * Long.MAX_VALUE when no alarm is enabled.
	 */
	public final long getAlarmTime() {
		return alarmTime;
	}

	public final String getLabel() {
		return label;
	}

	public final int getMaxAlarmDuration() {
		return maxAlarmDuration;
	}

	public final int getSnoozeDuration() {
		return snoozeDuration;
	}

	public final boolean isForceVolume() {
		return forceVolume;
	}

	public final boolean isTemporaryDisabled() {
		return temporaryDisabled;
	}
}
