/*
 * Keeps the alarm rows behind AlarmContract.CONTENT_URI in step with the one system alert that
 * fires the next alarm. Every row change except insertDefaultAlarm ends in scheduleNextAlarm. That
 * method either re-arms a stored snooze or lets NextAlarm pick from all rows. It then sets or
 * cancels a single AlarmManager broadcast and updates the status-bar notice, the ALARM_CHANGED
 * broadcast and the system next-alarm setting. Snooze state lives in the "AlarmClock" preferences,
 * where snooze_id -1 means no snooze. The row-editing methods are static synchronized on the
 * class; the scheduling, snooze and formatting methods are not.
 */
package org.lansania.kaloerclock;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;

public final class AlarmHelper {

    /**
     * Builds a new row from the "defaultAlarmPreferences" file, with built-in fallbacks of 08:00,
     * enabled, vibrate and fade-in on, forced volume off. It returns the URI the provider gives
     * the inserted row. It stores an alarmtime but arms no alert, so scheduling is left to the
     * caller.
     */
    public static synchronized Uri insertDefaultAlarm(final ContentResolver cr, final Context context){
    	final ContentValues values = new ContentValues();
    	final SharedPreferences defaultAlarmPreferences = context.getSharedPreferences("defaultAlarmPreferences", Context.MODE_PRIVATE);
    	values.put("hour", defaultAlarmPreferences.getInt("hour", 8));
    	values.put("minutes", defaultAlarmPreferences.getInt("minute", 0));
    	values.put("message", defaultAlarmPreferences.getString("label", context.getString(R.string.default_label)));
    	values.put("enabled", defaultAlarmPreferences.getBoolean("on", true));
    	values.put("vibrate", defaultAlarmPreferences.getBoolean("vibrate", true));
    	values.put("forcevolume", defaultAlarmPreferences.getBoolean("forceVolume", false));
    	values.put("fadein", defaultAlarmPreferences.getBoolean("fadeIn", true));
    	values.put("alert", defaultAlarmPreferences.getString("alert", ""));
    	int mv = 7;
    	// Each numeric setting is first read as a String, the form a list preference stores, and
    	// parsed. If that read or the parse throws, the same key is read as an int. Text that is
    	// not a number also makes getInt throw, and that exception leaves the method.
    	try {
			mv = Integer.parseInt(defaultAlarmPreferences.getString("maxVol", "7"));
		} catch (Exception e) {
			mv = defaultAlarmPreferences.getInt("maxVol", 7);
		}
    	values.put("maxvolume", mv);
    	
    	int fd = 120;
    	try {
			fd = Integer.parseInt(defaultAlarmPreferences.getString("fadeInDuration", "120"));
		} catch (Exception e) {
			fd = defaultAlarmPreferences.getInt("fadeInDuration", 120);
		}
    	values.put("fadeinduration", fd);
    	
    	int md = 10;
    	try {
			md = Integer.parseInt(defaultAlarmPreferences.getString("maxalarmduration", "10"));
		} catch (Exception e) {
			md = defaultAlarmPreferences.getInt("maxalarmduration", 10);
		}
    	values.put("maxalarmduration", md);
    	
    	int sd = 10;
    	try {
			sd = Integer.parseInt(defaultAlarmPreferences.getString("snooze_duration", "10"));
		} catch (Exception e) {
			sd = defaultAlarmPreferences.getInt("snooze_duration", 10);
		}

		values.put("snoozeduration", sd);
    	
    	int r =  0;
    	try {
			// For the repeat mask the int read is guarded as well, so if both reads fail r stays
			// 0, which makes a one-shot alarm.
			r = Integer.parseInt(defaultAlarmPreferences.getString("setRepeat", "0"));
		} catch (Exception e) {
			try {
				r = defaultAlarmPreferences.getInt("setRepeat", 0);
			} catch (Exception e2) {}
		}
    	values.put("daysofweek", r);
    	// The first firing time comes from the values just stored. For example, the default 08:00
    	// with mask 0 inserted at 09:30 gets 08:00 the next day.
    	values.put("alarmtime", computeNextTime(values.getAsInteger("hour"), values.getAsInteger("minutes"), new DaysOfWeek(r)).getTimeInMillis());
    	
        return cr.insert(AlarmContract.CONTENT_URI, values);
    }

	/**
     * Removes an alarm.
     *
     * @param context application context
     * @param id alarm to remove
     */
    public static synchronized void deleteAlarm(final Context context, final int id) {
        final ContentResolver cr = context.getContentResolver();

        // A snooze belonging to this alarm is cleared first, so its pending alert and notice do
        // not outlive the row.
        if(getSnoozeId(context) == id){
        	cancelSnooze(context);
        }

        // Remove alert
        final Uri uri = ContentUris.withAppendedId(AlarmContract.CONTENT_URI, id);
        deleteAlarmRow(cr, uri);

        // The deleted row may have been the armed one, so the alert is recomputed from the
        // remaining rows.
        scheduleNextAlarm(context);
    }

    /*
     * Delete the row in the alarms database
     */
    private static synchronized void deleteAlarmRow(final ContentResolver cr, final Uri uri) {
    	// The row id appended to the URI picks the single row to remove.
    	cr.delete(uri, "", null);
    }

    public static synchronized Cursor queryAlarms(final ContentResolver cr) {
    	// Readers such as NextAlarm receive the rows in ascending id order.
    	String sortOrder = "_id ASC";
        return cr.query(AlarmContract.CONTENT_URI, AlarmContract.QUERY_COLUMNS, null, null,
                            sortOrder);
    }
    
    private static synchronized void readAllAlarms(final ContentResolver cr, final AlarmRowListener alarmsReciever) {
    	 // Every row goes through the listener before the cursor is closed.
    	 final Cursor cursor = queryAlarms(cr);
    	 readAlarmRows(alarmsReciever, cursor);
         cursor.close();
    }

	/**
	 * Calls onAlarm once per row, and an empty cursor gives no calls. Column positions follow the
	 * order of AlarmContract.QUERY_COLUMNS. Column 4, the stored alarm time, is not passed on.
	 * Integer flags count as true only when they equal 1.
	 */
	private static synchronized void readAlarmRows(final AlarmRowListener alarmsReciever, final Cursor cursor) {
		if (cursor.moveToFirst()) {
		     do {
		    	 	final int id = cursor.getInt(0);
			        final int hour = cursor.getInt(1);
			        final int minutes = cursor.getInt(2);
		            final int daysOfWeek = cursor.getInt(3);
		            final boolean enabled = cursor.getInt(5) == 1;
		            final boolean vibrate = cursor.getInt(6) == 1;
		            final String message = cursor.getString(7);
		            final String alert = cursor.getString(8);
		            final boolean fadeIn = cursor.getInt(9) == 1;
		            final int fadeInDuration = cursor.getInt(10);
		            final int maxVolume = cursor.getInt(11);
		            final int snoozeBehaviour = cursor.getInt(12);
		            final int dismissBehaviour = cursor.getInt(13);
		            final int maxAlarmDuration = cursor.getInt(14);
		            final int snoozeDuration = cursor.getInt(15);
		            final boolean forceVolume = cursor.getInt(16) == 1;
		            final boolean temporaryDisabled = cursor.getInt(17) == 1;
		            alarmsReciever.onAlarm(id, enabled, hour, minutes, new DaysOfWeek(daysOfWeek), vibrate,
		            		fadeIn, fadeInDuration, message, alert, maxVolume, snoozeBehaviour, dismissBehaviour,
		            		maxAlarmDuration, snoozeDuration, forceVolume, temporaryDisabled);
		     } while (cursor.moveToNext());
		}
	}
    
    
    public static synchronized void readAlarm(final ContentResolver cr, final AlarmRowListener alarmRowListener, int id){
    	// Appending the id selects one row. An id with no row produces no callback and leaves the
    	// listener untouched.
    	Cursor cursor = cr.query(ContentUris.withAppendedId(AlarmContract.CONTENT_URI, id),
	        AlarmContract.QUERY_COLUMNS,
	        null, null, "_id ASC");
    	readAlarmRows(alarmRowListener, cursor);
        cursor.close();
    }

    /**
     * update an alarm
     */
    @SuppressWarnings("deprecation")
	public static synchronized void updateAlarm(final Context context, final int id,
            final boolean enabled, final int hour, final int minutes,
            final DaysOfWeek daysOfWeek, final boolean vibrate, final boolean fadeIn, final int fadeInDuration, final String message, final String alert, 
            final int maxVolume, final int maxAlarmDuration, final int snoozeDuration, final boolean forceVolume, boolean temporaryDisabled) {
        // The 8 is only an initial capacity; seventeen values are put below.
        final ContentValues values = new ContentValues(8);
        final ContentResolver cr = context.getContentResolver();

        // alarmtime is recomputed from the new hour, minutes and days even when the alarm is saved
        // disabled.
        Calendar c = computeNextTime(hour, minutes, daysOfWeek);
        long time = c.getTimeInMillis();
        values.put("enabled", enabled ? 1 : 0);
        values.put("hour", hour);
        values.put("minutes", minutes);
        values.put("alarmtime", time);
        values.put("daysofweek", daysOfWeek.days);
        values.put("vibrate", vibrate);
        values.put("fadein", fadeIn);
        values.put("fadeinduration", fadeInDuration);
        values.put("message", message);
        values.put("alert", alert);
        values.put("maxvolume", maxVolume);
        // Snooze and dismiss behaviour are reset to 0 on every update; the method has no
        // parameters for them.
        values.put("snoozebehaviour", 0);
        values.put("dismissbehaviour", 0);
        values.put("snoozeduration", snoozeDuration);
        values.put("forcevolume", forceVolume);
        values.put("temporarydisabled", temporaryDisabled);
        values.put("maxalarmduration", maxAlarmDuration);

        cr.update(ContentUris.withAppendedId(AlarmContract.CONTENT_URI, id), values, null, null);
        
        // Any active snooze is dropped. cancelSnooze returns the snoozed id, or -1 when there was
        // none.
        int snoozeId = cancelSnooze(context);
        
        if(snoozeId != -1 && snoozeId != id){
        	// Editing one alarm disables a different alarm that was snoozing. The reschedule below
        	// then runs after both row changes.
        	enableAlarm(context, snoozeId, false);
        }

        scheduleNextAlarm(context);
    
    }

    /**
     * Enables or disables the alarm with the given id.
     *
     * @param context application context
     * @param id The database id of the alarm
     */
    public static synchronized void setAlarmEnabled(final Context context, int id, boolean enabled) {
        
    	// Same snooze rule as updateAlarm: a snooze on another alarm ends and that alarm is turned
    	// off.
    	int snoozeId = cancelSnooze(context);
        
        if(snoozeId != -1 && snoozeId != id){
        	enableAlarm(context, snoozeId, false);
        }
        
    	enableAlarm(context, id, enabled);
        scheduleNextAlarm(context);
        if(!enabled){
        	// The next-alarm notice is posted under the alarm's id, so turning the alarm off
        	// removes its notice.
        	getNotificationManager(context).cancel(id);
        }
        
        // The broadcast carries both the id and the new state.
        final Intent i = new Intent("org.lansania.kaloerclock.ACTION_ALARM_SET");
		i.putExtra("alarmId", id);
		i.putExtra("enabled", enabled);
		context.sendBroadcast(i);
        
        
    }

    /**
     * Toggles the enabled state of the alarm with the given id.
     *
     * @param context application context
     * @param id The database id of the alarm
     */
    public static synchronized void toggleAlarm(final Context context, int id) {
        
    	int snoozeId = cancelSnooze(context);
        
        if(snoozeId != -1 && snoozeId != id){
        	enableAlarm(context, snoozeId, false);
        }
    	
    	final ContentResolver cr = context.getContentResolver();
    	// The null projection returns the table's columns, and column 5 is read as the stored
    	// enabled flag. A stored 0 makes the new state enabled; any other value disables.
    	Cursor cursor = cr.query(AlarmContract.CONTENT_URI, null, "_id = ?", new String[] { Integer.toString(id) }, null);
    	// For an unknown id no row changes and nothing is broadcast, although any snooze was
    	// already cancelled above.
    	if (cursor != null) {
            // get the first row
            if (cursor.moveToFirst()) {
            final boolean enabled = cursor.getInt(5) == 0;
            cursor.close();
            enableAlarm(context, id, enabled);
            scheduleNextAlarm(context);
            if(!enabled){
            	getNotificationManager(context).cancel(id);
            }
            
            final Intent i = new Intent("org.lansania.kaloerclock.ACTION_ALARM_SET");
    		i.putExtra("alarmId", id);
    		i.putExtra("enabled", enabled);
    		context.sendBroadcast(i);
            }
            cursor.close();
    	}
    }
    
    public static synchronized void toggleTemporarilyDisabled(final Context context, int id) {
        
    	int snoozeId = cancelSnooze(context);
        
        if(snoozeId != -1 && snoozeId != id){
        	enableAlarm(context, snoozeId, false);
        }
    	
    	final ContentResolver cr = context.getContentResolver();
    	Cursor cursor = cr.query(AlarmContract.CONTENT_URI, null, "_id = ?", new String[] { Integer.toString(id) }, null);
    	if (cursor != null) {
            // get the first row
            if (cursor.moveToFirst()) {
            // The stored flag is inverted: 1 is written back as false, and any other value as
            // true.
            final int tempDisabled = cursor.getInt(17) == 1 ? 1 : 0; 
            final ContentValues values = new ContentValues();
            values.put("temporarydisabled", tempDisabled == 0);
            context.getContentResolver().update(ContentUris.withAppendedId(AlarmContract.CONTENT_URI, id), values, null, null);
            }
            cursor.close();
    	}
    	// The armed alert carries the flag, so it is armed again.
    	scheduleNextAlarm(context);
    }

    @SuppressWarnings("deprecation")
	private static synchronized void enableAlarm(final Context context, final int id, boolean enabled) {
        final ContentResolver resolver = context.getContentResolver();

        final ContentValues values = new ContentValues(2);
        // Disabling writes only the flag. The old alarmtime stays in the row until the alarm is
        // enabled or edited again.
        values.put("enabled", enabled ? 1 : 0);

        // If we are enabling the alarm, calculate alarm time since the time
        // value in Alarm may be old.
        if (enabled) {
            final AlarmTimeReader alarm = new AlarmTimeReader();
            readAlarm(resolver, alarm, id);
            // A null daysOfWeek is taken to mean no row was read. The method returns without
            // writing, so the enabled flag stays as it was.
            if (alarm.daysOfWeek == null) {
                Log.e("ExampleClock", "** enableAlarmInternal failed " + id + " h " + alarm.hour + " m " + alarm.minutes);
                return;
            }
            // Enabling always stores a fresh future time; for example, a 07:00 one-shot enabled at
            // 10:00 gets 07:00 the next day.
            values.put("alarmtime", computeNextTime(alarm.hour, alarm.minutes, alarm.daysOfWeek).getTimeInMillis());
        }

        resolver.update(
                ContentUris.withAppendedId(AlarmContract.CONTENT_URI, id), values, null, null);
    }

    /**
     * Helper function to find next alarm
     * @return next alarm
     */
    public static NextAlarm findNextAlarm(Context context) {
        ContentResolver cr = context.getContentResolver();
        // NextAlarm receives every row through the listener interface; which row it keeps is
        // decided inside NextAlarm.
        NextAlarm n = new NextAlarm();
        readAllAlarms(cr, n);
        return n;
    }

    /**
     * Disables non-repeating alarms that have passed.
     */
    public static void disableExpiredAlarms(Context context) {
        // The alert is not rescheduled here; callers that need it must call scheduleNextAlarm
        // afterwards.
        Cursor cur = queryAlarms(context.getContentResolver());
        long now = System.currentTimeMillis();

        if (cur.moveToFirst()) {
            do {
                // Get fields from alarm record
                int id = cur.getInt(0);
                boolean enabled = cur.getInt(5) == 1;
                DaysOfWeek daysOfWeek = new DaysOfWeek(cur.getInt(3));
                // Column 4 is the stored firing time in epoch milliseconds, compared with the
                // current wall clock.
                long alarmTime = cur.getLong(4);
                // Disable if non-repeating and has passed
                if (enabled && !daysOfWeek.isAnyDaySet()) {
                    if (alarmTime < now) {
                        enableAlarm(context, id, false);
                    }
                }
            } while (cur.moveToNext());
        }
        cur.close();
    }
    
    private static NotificationManager getNotificationManager(final Context context){
    	return(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
    
    /*
     * Activates snooze if set, otherwise loads all alarms and activates
     * the next alert.
     */
    public static void scheduleNextAlarm(Context context) {
    	
    	// When the useDefAlarm preference is on, the method does nothing: no alert is set or
    	// cancelled and no notice changes.
    	if(!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("useDefAlarm", false)){
    		
    		// A stored snooze takes precedence over all regular alarms.
    		int id = getSnoozeId(context);

    		if (id == -1) {

    			NextAlarm nextAlarm = findNextAlarm(context);
    			id = nextAlarm.getAlarmId();
    			long alarmTime = nextAlarm.getAlarmTime();
    			
    			// Long.MAX_VALUE from NextAlarm is treated as no alarm to arm, and the else branch
    			// cancels any pending alert.
    			if (alarmTime < Long.MAX_VALUE) {
    				String label = nextAlarm.getLabel();
    				nextAlarm.getMaxAlarmDuration();
    				nextAlarm.isForceVolume();
    				int snoozeDuration = nextAlarm.getSnoozeDuration();
    				boolean temporaryDisabled =  nextAlarm.isTemporaryDisabled();
    				setAlarmAlert(context, id, label, alarmTime, snoozeDuration, temporaryDisabled);
    				// The next-alarm notice is shown only when showAlarmInNot is on and the chosen
    				// alarm is not temporarily disabled.
    				if(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("showAlarmInNot", false) && !nextAlarm.isTemporaryDisabled()){
    					NotificationManager not = getNotificationManager(context);
						// cancelAll removes every notice of the app, including a snooze notice,
						// before the new one is posted.
						not.cancelAll();
						
						Calendar c = Calendar.getInstance();
						c.setTimeInMillis(alarmTime);
						String toastText = context.getString(R.string.next_alarm_toast, formatDayTime(context, c));
						Notification notification = new Notification(R.drawable.ic_stat_alarm, toastText, System.currentTimeMillis());
						Intent intent = new Intent(context, AlarmClock.class);
				        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						
						// Ongoing and no-clear keep the notice until code cancels it. The LED
						// fields are zeroed so it never lights.
						notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_NO_CLEAR;
						notification.flags &= ~Notification.FLAG_SHOW_LIGHTS;
						notification.ledARGB = Color.argb(0, 0, 0, 0);
						notification.ledOffMS = 0;
						notification.ledOnMS = 0;
						String title = context.getString(R.string.next_alarm_not_title);
						PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
						notification.setLatestEventInfo(context, title, toastText, pendingIntent);
						
						// Posting under the alarm id lets setAlarmEnabled, toggleAlarm and
						// cancelAlarmAlert remove it with cancel(id).
						not.notify(id, notification);
    				}
    				
    			} else {
    				cancelAlarmAlert(context, id);
    			}
    		} else {
    			SharedPreferences prefs = context.getSharedPreferences(
    					"AlarmClock", Context.MODE_PRIVATE);

    			// Snooze alerts are always armed as not temporarily disabled, with the default
    			// label when none was saved.
    			int alarmId = prefs.getInt("snooze_id", -1);

    			if (alarmId != -1) {

    				String label = prefs.getString("snooze_label", null);
    				int snoozeDuration = prefs.getInt("snooze_duration", 10);
    				setAlarmAlert(context, alarmId, label == null ? context.getString(R.string.default_label) : label,
    						prefs.getLong("snooze_time", -1), snoozeDuration, false);
    			}
    		}
    	}
    }
    
    private static void setAlarmAlert(Context context,
            int id, String label, long alarmTime, int snoozeDuration, boolean temporaryDisabled) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        
        // Intent to fire when alarm time is reached.
        Intent i = new Intent("org.lansania.kaloerclock.ALARM_ALERT");
        i.putExtra("alarm_id", id);
        i.putExtra("alarm_label", label);
        i.putExtra("alarm_time", alarmTime);
        i.putExtra("snooze_duration", snoozeDuration);
        i.putExtra("temporary_disabled", temporaryDisabled);
        
        
        // Request code 0 and a fixed action, with FLAG_CANCEL_CURRENT, make each call replace the
        // previous pending alert. Extras do not count when PendingIntents are matched, so only one
        // alert is armed at a time. RTC_WAKEUP takes wall-clock milliseconds and wakes the device.
        am.set(AlarmManager.RTC_WAKEUP, alarmTime, PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT));

        // A temporarily disabled alarm is still armed, and its receiver gets the flag in the
        // extras. Only the announcements differ.
        if(!temporaryDisabled){
        broadcastAlarmChanged(context, true);
        
        /* Save in the system setting that an alarm is set. */
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(alarmTime));
        // In 24-hour mode this gives text such as "Mon 7:00", from the pattern in formatDayTime.
        String timeString = formatDayTime(context, c);
        setNextAlarmSetting(context, timeString);
        } else {
        // Nor is what was announced for it before left standing.
        broadcastAlarmChanged(context, false);
        setNextAlarmSetting(context, "");
        getNotificationManager(context).cancel(id);
        }
        
        // Transmit alarm set message.
        final Intent alarmSet = new Intent("org.lansania.kaloerclock.ACTION_ALARM_SET");
        alarmSet.putExtra("alarmId", id);
        context.sendBroadcast(alarmSet);
    }

    public static void cancelAlarmAlert(Context context, int id) {
        // Intent to fire when alarm time is reached.
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent("org.lansania.kaloerclock.ALARM_ALERT");
        i.putExtra("alarm_id", id);
        // Action and request code match the alert set by setAlarmAlert. The extra is not compared,
        // so this cancels whichever alarm is armed.
        am.cancel(PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT));

        broadcastAlarmChanged(context, false);
        
        /* Remove the next alarm in the system setting. */
        setNextAlarmSetting(context, "");

		getNotificationManager(context).cancel(id);
    }

    public static void saveSnooze(Context context, int id, long time, String label, int duration) {
        SharedPreferences prefs = context.getSharedPreferences(
                "AlarmClock", Context.MODE_PRIVATE);
        // commit writes synchronously, so getSnoozeId and scheduleNextAlarm see the new values as
        // soon as this returns.
        prefs.edit()
        .putInt("snooze_id", id)
        .putLong("snooze_time", time)
        .putString("snooze_label", label)
        .putInt("snooze_duration", duration)
        .commit();
        
        // A negative id, which cancelSnooze passes to clear the snooze, stores the values but
        // posts no notice.
        if(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("showSnoozeInNot", true) && id >= 0){
        	NotificationManager not = getNotificationManager(context);
        	not.cancelAll();
        	
        	Calendar c = Calendar.getInstance();
        	c.setTimeInMillis(time);
        	String toastText = context.getString(R.string.next_alarm_toast, formatDayTime(context, c));
        	Notification notification = new Notification(R.drawable.ic_stat_alarm, toastText, System.currentTimeMillis());
        	
        	// Tapping the snooze notice sends ACTION_CANCEL_SNOOZE as a broadcast instead of
        	// opening an activity.
        	Intent intent = new Intent("org.lansania.kaloerclock.ACTION_CANCEL_SNOOZE");
        	notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_NO_CLEAR;
			notification.flags &= ~Notification.FLAG_SHOW_LIGHTS;
			notification.ledARGB = Color.argb(0, 0, 0, 0);
			notification.ledOffMS = 0;
			notification.ledOnMS = 0;
			String title = context.getString(R.string.snooze_notification_title);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
			notification.setLatestEventInfo(context, title, toastText, pendingIntent);
        	// Posted under the snoozed alarm's id, after cancelAll has removed any next-alarm
        	// notice.
        	not.notify(id, notification);        	
        }
    }

    /**
     * Returns the snoozed id, or -1 when none was stored. The snooze is cleared before
     * scheduleNextAlarm runs; otherwise the stored snooze would simply be armed again.
     */
    public static int cancelSnooze(Context context) {
    	int snoozed = getSnoozeId(context);
    	if(snoozed != -1){
            // Clear snooze.
    		saveSnooze(context, -1, 0, null, 0);
            
            // Cancel notification in status bar
    		getNotificationManager(context).cancelAll();
            scheduleNextAlarm(context);
    	}
    	return snoozed;
    }

    /**
     * Get id of the snoozed alarm from settings.
     * @return snoozed alarm id
     */
    private static int getSnoozeId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "AlarmClock", Context.MODE_PRIVATE);

        return prefs.getInt("snooze_id", -1);
    }

    private static void broadcastAlarmChanged(Context context, boolean enable) {
    	// The system ALARM_CHANGED broadcast is sent only while showAlarmInAndroidNot is on, which
    	// it is by default.
    	if(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("showAlarmInAndroidNot", true)){
        final Intent alarmChanged = new Intent("android.intent.action.ALARM_CHANGED");
        alarmChanged.putExtra("alarmSet", enable);
        context.sendBroadcast(alarmChanged);
    	}
    }

    /**
     * Stores the formatted time of the next alarm in the system settings.
     */
    @SuppressWarnings("deprecation")
	private static void setNextAlarmSetting(Context context, String value) {
        // An empty value clears the next-alarm text shown by the system.
        Settings.System.putString(context.getContentResolver(),
                Settings.System.NEXT_ALARM_FORMATTED,
                value);
    }

    /**
     * Given an alarm in hours and minutes, return a time suitable for
     * setting in AlarmManager.
     */
    public static Calendar computeNextTime(int hour, int minute, DaysOfWeek daysOfWeek) {

        // start with now
        Calendar nextTime = Calendar.getInstance();
        nextTime.setTimeInMillis(System.currentTimeMillis());

        // The hour comes from HOUR_OF_DAY, 0 to 23, matching the 24-hour values stored in the
        // rows.
        int nowHour = nextTime.get(Calendar.HOUR_OF_DAY);
        int nowMinute = nextTime.get(Calendar.MINUTE);

        // if alarm is behind current time, advance one day
        if (hour < nowHour  ||
            hour == nowHour && minute <= nowMinute) {
            // An alarm at the current minute counts as passed and moves to tomorrow. Calendar
            // handles month and year rollover for the added day.
            nextTime.add(Calendar.DAY_OF_YEAR, 1);
        }
        nextTime.set(Calendar.HOUR_OF_DAY, hour);
        nextTime.set(Calendar.MINUTE, minute);
        nextTime.set(Calendar.SECOND, 0);
        nextTime.set(Calendar.MILLISECOND, 0);

        // days until the next selected weekday; bit 0 is Monday
        int addDays = 0;
        if (daysOfWeek.days == 0) {
            // Mask 0 (one-shot) sets -1, which the final check skips, so the result lies within
            // the next 24 hours.
            addDays = -1;
        } else {
            // DAY_OF_WEEK runs from Sunday=1 to Saturday=7; adding 5 and taking mod 7 maps Monday
            // to 0 and Sunday to 6.
            int today = (nextTime.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            // Worked case: Friday 09:00 with a 07:00 weekday alarm (0x1f) first moves to Saturday,
            // today=5. Bits 5 and 6 are clear and bit 0 is set, so the loop stops at addDays=2,
            // giving Monday 07:00. A mask with none of bits 0 to 6 stops at 7, one week ahead.
            while (addDays < 7 && ((1 << ((today + addDays) % 7)) & daysOfWeek.days) <= 0) {
                addDays++;
            }
        }
        if (addDays > 0) nextTime.add(Calendar.DAY_OF_WEEK, addDays);
        return nextTime;
    }

    /**
     * Formats hours as h:mm or k:mm depending on if the user is in 24-hour mode.
     * @param context app context
     * @param c
     * @return The 24 or 12 hour string version of the hour.
     */
    public static String formatTime(Context context, Calendar c) {
        String format = DateFormat.is24HourFormat(context) ? "k:mm" : "h:mm aa";
        // A null calendar yields an empty string instead of throwing.
        return c == null ? "" : (String)DateFormat.format(format, c);
    }

    /**
     * The next-alarm text, e.g. "Next alarm: Mon 7:00", as toasts and notifications show it.
     */
    public static String formatAlarmTime(Context context, Calendar c) {
        return context.getString(R.string.next_alarm_toast, formatDayTime(context, c));
    }

    /**
     * Formats day and time as E h:mm aa or E k:mm depending on if the user is in 24-hour mode.
     * @param context app context
     * @param c
     * @return The 24 or 12 hour string version of the time.
     */
    public static String formatDayTime(Context context, Calendar c) {
        // The E pattern letter prefixes the abbreviated weekday name.
        String format = DateFormat.is24HourFormat(context) ? "E k:mm" : "E h:mm aa";
        return c == null ? "" : (String)DateFormat.format(format, c);
    }
}
