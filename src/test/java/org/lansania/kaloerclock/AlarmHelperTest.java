/*
 * Checks how AlarmHelper picks and arms the next alarm. The static helpers insert alarms through
 * the provider and read back the earliest AlarmManager entry and its saved intent, and other tests
 * reuse them. firstDayAfterNow recomputes the expected time independently by stepping forward one
 * day at a time, so computeNextTime can be compared against it.
 */
package org.lansania.kaloerclock;

import android.app.AlarmManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import org.junit.Test;
import org.lansania.kaloerclock.alarm.AlarmInitReceiver;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmHelperTest {
	private final Context context = RuntimeEnvironment.getApplication();

	static int insertAlarm(Context context, Calendar time, int days, boolean enabled) {
		ContentValues values = new ContentValues();
		values.put("hour", time.get(Calendar.HOUR_OF_DAY));
		values.put("minutes", time.get(Calendar.MINUTE));
		values.put("daysofweek", days);
		values.put("enabled", enabled);
		// Returns the new row id, which callers compare with the alarm_id extra of the armed
		// intent.
		return (int) ContentUris.parseId(context.getContentResolver().insert(AlarmContract.CONTENT_URI, values));
	}

	static Calendar inHours(int hours) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.HOUR_OF_DAY, hours);
		return c;
	}

	private ShadowAlarmManager.ScheduledAlarm nextAlert() {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
	}

	static Intent armedIntent(Context context) {
		// Unwraps the earliest scheduled alarm's PendingIntent to the Intent it was built from, so
		// an alarm must already be armed when this is called.
		return shadowOf(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
				.peekNextScheduledAlarm().operation).getSavedIntent();
	}

	@Test
	public void armsTheEarliestAlarmOnATimeChangeThenASnooze() {
		insertAlarm(context, inHours(2), 0, true);
		Calendar soon = inHours(1);
		int first = insertAlarm(context, soon, 0, true);
		// A time-change broadcast makes AlarmInitReceiver reschedule, and the alarm one hour out
		// wins over the one two hours out.
		new AlarmInitReceiver().onReceive(context, new Intent(Intent.ACTION_TIME_CHANGED));
		assertEquals(AlarmHelper.computeNextTime(soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE),
				new DaysOfWeek()).getTimeInMillis(), nextAlert().triggerAtTime);
		assertEquals(first, armedIntent(context).getIntExtra("alarm_id", -1));
		assertEquals("org.lansania.kaloerclock.ALARM_ALERT", armedIntent(context).getAction());

		long snoozeTime = System.currentTimeMillis() + 5 * 60000;
		// A snooze five minutes out is earlier than either alarm, so after rescheduling the snooze
		// is what gets armed, carrying alarm id 1.
		AlarmHelper.saveSnooze(context, 1, snoozeTime, "Nap", 5);
		AlarmHelper.scheduleNextAlarm(context);
		assertEquals(snoozeTime, nextAlert().triggerAtTime);
		assertEquals(1, armedIntent(context).getIntExtra("alarm_id", -1));
	}

	/** The first day from today on, at hour:minute and after now, whose weekday is in the mask (Monday bit 0). */
	private static long firstDayAfterNow(int hour, int minute, int mask) {
		Calendar c = Calendar.getInstance();
		long now = c.getTimeInMillis();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// (DAY_OF_WEEK + 5) % 7 maps Monday (2) to bit 0 and Sunday (1) to bit 6. A mask of 0
		// means any day, so only the after-now check applies.
		while (c.getTimeInMillis() <= now || (mask != 0 && (mask & 1 << (c.get(Calendar.DAY_OF_WEEK) + 5) % 7) == 0)) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		return c.getTimeInMillis();
	}

	@Test
	public void nextTimeCrossesDaysAndWrapsTheWeek() {
		Calendar past = Calendar.getInstance();
		past.add(Calendar.MINUTE, -1);
		int h = past.get(Calendar.HOUR_OF_DAY), m = past.get(Calendar.MINUTE);
		int today = 1 << (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
		// Shifting today's bit right gives yesterday's bit, except that Monday's bit 0 wraps
		// around to Sunday's 0x40.
		int yesterday = today == 1 ? 0x40 : today >> 1;
		// The alarm time is one minute ago, so today never qualifies. Masks 0 and 0x7f land
		// tomorrow, yesterday alone lands six days ahead, and today alone lands a week ahead.
		for (int mask : new int[] { 0, today, yesterday, 0x7f, today | yesterday }) {
			assertEquals("days " + mask, firstDayAfterNow(h, m, mask),
					AlarmHelper.computeNextTime(h, m, new DaysOfWeek(mask)).getTimeInMillis());
		}
	}
}
