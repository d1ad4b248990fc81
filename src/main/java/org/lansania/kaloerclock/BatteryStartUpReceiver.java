package org.lansania.kaloerclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;
import java.util.Date;

/**
 * Opens NightClock when power is connected, if "startonpower" is set. With "onlyInPeriod" it does
 * so only inside the from/to window.
 */
public class BatteryStartUpReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		boolean mOn = false;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		mOn = prefs.getBoolean("startonpower", false);
		if (mOn) {
			boolean onlyInPeriod = prefs.getBoolean("onlyInPeriod", false);
			if (onlyInPeriod) {
				String timeFromString = prefs.getString("startFrom", "22:00");
				String timeToString = prefs.getString("timeTo", "06:00");
				Date now = Calendar.getInstance().getTime();
				int hours = now.getHours();
				int minutes = now.getMinutes();
				String values[] = timeFromString.split(":");
				String values2[] = timeToString.split(":");
				// Both times must be "HH:mm"; any other form makes parseInt or the index throw.
				int rule1fromHour = Integer.parseInt(values[0]);
				int rule1fromMinute = Integer.parseInt(values[1]);
				int rule1toHour = Integer.parseInt(values2[0]);
				int rule1toMinute = Integer.parseInt(values2[1]);
				// Times become fractional hours. For example, 22:30 becomes 22.5.
				float currentTime = hours + (minutes / 60f);
				float fromTime = rule1fromHour + (rule1fromMinute / 60f);
				float toTime = rule1toHour + (rule1toMinute / 60f);
				mOn = false;
				if (toTime > fromTime) {
					if (fromTime <= currentTime && currentTime < toTime)
						mOn = true;
				} else {
					if (currentTime < toTime || fromTime <= currentTime)
						mOn = true;
				}
			}
		}
		if (mOn) {
			if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
				Intent nightClockIntent = new Intent(context, NightClock.class);
				// NEW_TASK is needed because the start comes from a receiver context, not an
				// activity.
				nightClockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(nightClockIntent);
			}
		}
		
	}
}
