/*
 * Holds the state and settings shared by every clock skin and declares what each skin must
 * provide. applySettings copies the display options into public fields that subclasses read while
 * drawing. setNighttime and setDayDream choose which preferences file getPreferencesName returns.
 * The two refresh methods call the abstract update steps in a fixed order, and clock text sizes
 * are saved and loaded per orientation in the skin's own preferences file.
 */
package org.lansania.kaloerclock.skins;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import org.lansania.kaloerclock.powerpack.PurchaseCache;

public abstract class Skin {
	public boolean showMissedCallIcon;
	public boolean sundayStartsWeek;
	public boolean showDayOfWeek;
	public boolean showDate;
	public boolean showSmsIcon;
	public boolean showAlarmIcon;
	public boolean screenSaver;
	public boolean nighttime;
	public boolean twelveHour;

	public int dateOrder;
	public boolean hasBatteryIcon;
	public boolean useDefaultAlarm;
	/**
	 * Only affects the preferences name, and only while nighttime is false.
	 */
	private boolean dayDream = false;
	public Context context;

	public Skin(Context context) {
		super();
		this.context = context;
		
	}
	/**
	 * InformationSkin calls this first in its override, so the flag is set before any preferences
	 * are read.
	 */
	public void setNighttime(boolean nighttime) {
		this.nighttime = nighttime;
	}
	/**
	 * Example: skin 4 at night gives skin_4_nighttime. Nighttime wins over day dream, so with both
	 * flags set the nighttime file is read.
	 */
	public final String getPreferencesName() {
		String name = "skin_" + Integer.toString(getSkinId());
		name += this.nighttime ? "_nighttime" : dayDream ? "_day_dream" : "_daytime";
		return name;
	}
	public final void setDayDream(boolean dayDream) {
		this.dayDream = dayDream;
	}
	// setup
	public final void applySettings(boolean twelveHour, int dateOrder,
			boolean showSmsIcon, boolean showAlarmIcon,
			boolean showDate, boolean showDayOfWeek, boolean useDefaultAlarm,
			boolean sundayStartsWeek, boolean showMissedCallIcon, boolean hasBatteryIcon) {
		this.twelveHour = twelveHour;
		this.dateOrder = dateOrder;
		this.showSmsIcon = showSmsIcon;
		this.showDate = showDate;
		this.showMissedCallIcon = showMissedCallIcon;
		this.showAlarmIcon = showAlarmIcon;
		this.showDayOfWeek = showDayOfWeek;
		this.sundayStartsWeek = sundayStartsWeek;
		this.useDefaultAlarm = useDefaultAlarm;
		this.hasBatteryIcon = hasBatteryIcon;
	}
	public abstract void updateTime();
	public abstract void updateDate();
	/**
	 * The time and date update first, then the SMS icon. The tick is sent only when the alarm time is
	 * not -1, and the missed-call count goes last, through setMissedCallCount.
	 */
	public void refresh(long nextAlarmTime, boolean unreadSms, int missedCallCount) {
		updateTime();
		updateDate();
		setUnreadSms(unreadSms);
		if (nextAlarmTime != -1) {
			onTimeTick(nextAlarmTime);
		}
		setMissedCallCount(missedCallCount);
	}
	/** Redraws the time and date; the day dream calls it every 20 seconds. */
	public void refresh() {
		updateTime();
		updateDate();
	}
	public abstract void setScreenSaver(boolean b);
	public abstract void randomizeSaverPosition();
	public abstract void onHide();
	public abstract void onTimeTick(long time);
	public abstract void setAlarmText(String nextAlarm);
	public abstract void setBatteryLevel(int level);
	public abstract void setUnreadSms(boolean unread);
	public abstract void setMissedCallCount(int count);
	public abstract View getMissedCallView();
	public abstract void showSms(String name, String address);
	public abstract void restoreState(Bundle savedInstanceState);
	public abstract ViewGroup getRootView();
	public abstract int getPrefsXmlRes();
	public abstract int getDayDreamPrefsXmlRes();
	public abstract boolean hasPrefs();
	public abstract int getSkinId();
	public abstract boolean isPowerPack();
	public abstract int getPreviewDrawable();
	public abstract void onWake();
	public abstract void saveState(Bundle outState);
	public abstract View getClockAlarmView();
	public abstract View getSmsIconView();
	/**
	 * Keys end in _p for portrait and _l for any other orientation, so portrait gives
	 * clockTextSize_p; commit writes synchronously.
	 */
	public final void saveTextSize(int orientation, float value) {
		SharedPreferences prefs = context.getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
		String key = "clockTextSize";
		key += orientation == Configuration.ORIENTATION_PORTRAIT ? "_p" : "_l";
		prefs.edit().putFloat(key, value).commit();
	}
	/**
	 * Without the power pack this returns -1 without reading preferences, so saved sizes apply
	 * only to owners; -1 also comes back when no size was saved.
	 */
	public final float loadTextSize(int orientation) {
		float result = -1;
		if (PurchaseCache.isPowerpackOwned(context)) {
			SharedPreferences prefs = context.getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
			String key = "clockTextSize";
			key += orientation == Configuration.ORIENTATION_PORTRAIT ? "_p" : "_l";
			result = prefs.getFloat(key, -1);
		}
		return result;
	}
}
