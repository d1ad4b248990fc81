/*
 * Starts the night clock when the charger is plugged in, if the "startonpower" preference is on.
 * With "onlyInPeriod" also on, it starts only while the current time lies within the "startFrom"
 * to "timeTo" window, read as "HH:mm" strings.
 */
package org.lansania.kaloerclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;
import java.util.Date;

public class BatteryStartUpReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		boolean startClock = false;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		startClock = prefs.getBoolean("startonpower", false);
		if (startClock) {
			boolean onlyInPeriod = prefs.getBoolean("onlyInPeriod", false);
			if (onlyInPeriod) {
				String timeFromString = prefs.getString("startFrom", "22:00");
				String timeToString = prefs.getString("timeTo", "06:00");
				Date now = Calendar.getInstance().getTime();
				int hours = now.getHours();
				int minutes = now.getMinutes();
				String fromParts[] = timeFromString.split(":");
				String toParts[] = timeToString.split(":");
				int fromHour = Integer.parseInt(fromParts[0]);
				int fromMinute = Integer.parseInt(fromParts[1]);
				int toHour = Integer.parseInt(toParts[0]);
				int toMinute = Integer.parseInt(toParts[1]);
				// Times become fractional hours, e.g. 06:30 is 6.5.
				float currentTime = hours + (minutes / 60f);
				float fromTime = fromHour + (fromMinute / 60f);
				float toTime = toHour + (toMinute / 60f);
				startClock = false;
				if (toTime > fromTime) {
					if (fromTime <= currentTime && currentTime < toTime)
						startClock = true;
				} else {
					// A window that wraps midnight, e.g. 22:00 to 06:00, matches either side: at
					// 23:30, 23.5 >= 22 starts it. Equal ends also land here and match every time
					// of day.
					if (currentTime < toTime || fromTime <= currentTime)
						startClock = true;
				}
			}
		}
		if (startClock) {
			if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
				Intent nightClockIntent = new Intent(context, NightClock.class);
				// Needed to start an activity from a receiver's context, which has no task of its
				// own.
				nightClockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(nightClockIntent);
			}
		}
		
	}
}
