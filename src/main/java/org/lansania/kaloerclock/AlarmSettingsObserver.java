/*
 * Reloads the alarm with SetAlarm's alarmId into that SetAlarm on each observed content change,
 * posting on the constructing thread's handler.
 */
package org.lansania.kaloerclock;

import android.database.ContentObserver;
import android.os.Handler;

final class AlarmSettingsObserver extends ContentObserver {
	private final SetAlarm alarm;

	public AlarmSettingsObserver(SetAlarm alarm) {
		super(new Handler());
		this.alarm = alarm;
	}

	@Override
	public final void onChange(boolean selfChange) {
		AlarmHelper.readAlarm(this.alarm.getContentResolver(), this.alarm, this.alarm.alarmId);
	}
}
