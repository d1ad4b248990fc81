/*
 * Declares a getter and setter for an alarm's repeat days, held as DaysOfWeek.
 */
package org.lansania.kaloerclock;

public interface AlarmSettingsAccessor {
	void setSettings(DaysOfWeek s);

	DaysOfWeek getSettings();
}
