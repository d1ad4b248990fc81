/*
 * Reads and writes the repeat days of one SetAlarm, saving only when the new day mask differs.
 * getSettings returns the alarm's own DaysOfWeek object, not a copy.
 */
package org.lansania.kaloerclock;

final class AlarmSettingsAccessorImpl implements AlarmSettingsAccessor {
	private final SetAlarm alarm;

	AlarmSettingsAccessorImpl(SetAlarm alarm) {
		this.alarm = alarm;
	}

	@Override
	public final void setSettings(DaysOfWeek s) {
		if (this.alarm.repeatDays.days != s.days) {
			this.alarm.repeatDays.copyFrom(s);
			this.alarm.saveSettings();
		}
	}

	@Override
	public final DaysOfWeek getSettings() {
		return this.alarm.repeatDays;
	}
}
