/*
 * Turns a system set-alarm request into an alarm in the app's content provider. When the request
 * has an hour, the code computes the one-shot trigger time and looks for an alarm with the same
 * hour, minutes, no repeat days and the same message. If one exists it is enabled; otherwise a new
 * row is built from the defaultAlarmPreferences file and inserted. After the insert, the next
 * alarm is scheduled and, unless the request asks to skip the UI, the new alarm is opened in
 * SetAlarm.
 */
package org.lansania.kaloerclock;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.AlarmClock;

import java.util.Calendar;

/**
 * Handles the android.intent.action.SET_ALARM intent. If no hour was set by the
 * intent, the alarm list is shown. Otherwise, a
 * matching existing alarm is enabled, or a new alarm is added from the default
 * alarm preferences and, unless the UI is skipped, opened for editing.
 */

public class HandleSetAlarm extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if(intent != null && AlarmClock.ACTION_SET_ALARM.equals(intent.getAction())){
			if(!intent.hasExtra(AlarmClock.EXTRA_HOUR)){
				// Handle indefinite alarm - just show the alarm activity
				intent = new Intent(this, org.lansania.kaloerclock.AlarmClock.class);
				this.startActivity(intent);
				finish();
			} else {
				Calendar time = Calendar.getInstance();
				time.setTimeInMillis(System.currentTimeMillis());
				
				// When the request has an hour but no minutes, the minutes default to the current
				// minute.
				int hour = intent.getIntExtra(AlarmClock.EXTRA_HOUR, time.get(Calendar.HOUR_OF_DAY));
				int minutes = intent.getIntExtra(AlarmClock.EXTRA_MINUTES, time.get(Calendar.MINUTE));
				String message = intent.getStringExtra(AlarmClock.EXTRA_MESSAGE);
				if(message == null) message = ""; 

				// DaysOfWeek(0) means no repeat days, so the trigger time is for a single
				// occurrence.
				DaysOfWeek dow = new DaysOfWeek(0);
				
				long alarmTime = AlarmHelper.computeNextTime(hour, minutes, dow).getTimeInMillis();
				
				Cursor cursor = null;
				try{
					// Hour and minutes are ints concatenated into the selection, while the
					// free-text message is passed as a bound argument. Only alarms with daysofweek
					// 0 can match.
					cursor = getContentResolver().query(AlarmContract.CONTENT_URI, 
							new String[] {"_id"}, 
							"hour=" + hour + " AND minutes=" + 
								minutes + " AND daysofweek=0 AND message=?", new String[] {message}, null);
					
					if(cursor != null && cursor.moveToFirst()){
						// The first matching row is enabled and nothing new is inserted. The
						// return still runs the finally block, so the cursor is closed.
						AlarmHelper.setAlarmEnabled(this, cursor.getInt(0), true);
						SetAlarm.showAlarmTimeToast(this, alarmTime);
						finish();
						return;
					}
				} finally
				{
					if(cursor != null) 
						cursor.close();
				}
				
				SharedPreferences prefs = getSharedPreferences("defaultAlarmPreferences", MODE_PRIVATE);
				
				ContentValues values = new ContentValues();
				values.put("hour", hour);
				values.put("minutes", minutes);
				values.put("message", message);
				values.put("alarmtime", alarmTime);
				values.put("enabled", prefs.getBoolean("on", true));
				values.put("vibrate", prefs.getBoolean("vibrate", true));
				values.put("forcevolume", prefs.getBoolean("forceVolume", false));
				// The numeric defaults are stored as strings and parsed here, and a non-numeric
				// stored value makes parseInt throw.
				values.put("maxvolume", Integer.parseInt(prefs.getString("maxVol", "7")));
				values.put("fadein", prefs.getBoolean("fadeIn", true));
				values.put("fadeinduration", Integer.parseInt(prefs.getString("fadeInDuration", "120")));
				values.put("alert", prefs.getString("alert", ""));
				values.put("maxalarmduration", Integer.parseInt(prefs.getString("maxalarmduration", "10")));
				values.put("snoozeduration", Integer.parseInt(prefs.getString("snooze_duration", "10")));
				values.put("daysofweek", Integer.parseInt(prefs.getString("setRepeat", "0")));
				// An empty message is replaced by the default label preference, or by the app's
				// default label string, so the stored row has a label but the duplicate query
				// above compared against the empty text.
				if (message.length() == 0) values.put("message", prefs.getString("label", getString(R.string.default_label)));
				
				Uri uri = getContentResolver().insert(AlarmContract.CONTENT_URI, values);
				
				if(uri != null) {
					SetAlarm.showAlarmTimeToast(this, alarmTime);
					AlarmHelper.scheduleNextAlarm(this);
				}

				if(!intent.getBooleanExtra(AlarmClock.EXTRA_SKIP_UI, false) && uri != null) {
					intent = new Intent(this, SetAlarm.class);
					// The second path segment of the returned URI is parsed as the new alarm's id.
					intent.putExtra("alarm_id", Integer.parseInt(uri.getPathSegments().get(1)));
					startActivityForResult(intent, 1);
				}
				finish();
				
				
			}
		} else {
			finish();
		}		
	}
}
