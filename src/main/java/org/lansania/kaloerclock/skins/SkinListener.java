/*
 * Callbacks through which InformationSkin passes time, alarm, SMS and missed-call updates to its
 * registered views.
 */
package org.lansania.kaloerclock.skins;

public interface SkinListener {
	void onTimeChanged(long time);
	void onRefresh();
	void onUnreadSmsChanged(boolean unread);
	void onMissedCallCountChanged(int count);
	void onAlarmChanged(String alarmText);

}
