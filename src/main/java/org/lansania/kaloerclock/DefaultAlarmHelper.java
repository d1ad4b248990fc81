/*
 * Reads the next alarm from the stock clock providers or from the system's formatted next-alarm
 * text, and opens the stock clock app. findNext is also the scan AlarmReader uses for this app's
 * own alarms. It shares the static column-index cache with Alarm, so idColumn must be reset before
 * each new cursor is read.
 */
package org.lansania.kaloerclock;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

import java.util.Calendar;

/**
 * The phone's own alarm clock app, used instead of this app's alarms when "useDefAlarm" is set.
 */
final class DefaultAlarmHelper {
	/**
	 * Column indexes that Alarm caches from the cursor it reads first; an idColumn of -1 makes the
	 * next Alarm read them again.
	 */
	static int idColumn = -1;
	static int hourColumn;
	static int minutesColumn;
	static int daysOfWeekColumn;
	static int vibrateColumn;
	static int messageColumn;
	static int alertColumn;
	static int enabledColumn;
	static int temporarilyDisabledColumn;

	/** The alarm tables of the stock alarm clock apps, with this app's first nine columns. */
	private static final String[] ALARM_URIS = { "content://com.android.deskclock/alarm",
			"content://com.android.alarmclock/alarm" };
	private static final String[] CLOCK_PACKAGES = { "com.google.android.deskclock", "com.android.deskclock",
			"com.android.alarmclock" };

	private final ContentResolver resolver;

	DefaultAlarmHelper(final ContentResolver resolver) {
		this.resolver = resolver;
	}

	/**
	 * Wraps the raw day bits in a DaysOfWeek and lets AlarmHelper compute the next time the alarm
	 * fires.
	 */
	static Calendar buildTime(final int hour, final int minutes, final int daysOfWeek) {
		return AlarmHelper.computeNextTime(hour, minutes, new DaysOfWeek(daysOfWeek));
	}

	/**
	 * The enabled alarm of the cursor that rings first, skipping temporarily disabled ones, or null.
	 */
	static Alarm findNext(final Cursor cursor) {
		// Resets the shared cache, so Alarm reads this cursor's column positions, which need not
		// match those of the last cursor read.
		idColumn = -1;
		Alarm next = null;
		while (cursor.moveToNext()) {
			final Alarm alarm = new Alarm(cursor);
			// Strict before keeps the first of two alarms that ring at the same time.
			if (alarm.enabled && !alarm.temporarilyDisabled
					&& (next == null || alarm.getTime().before(next.getTime()))) {
				next = alarm;
			}
		}
		return next;
	}

	/**
	 * The stock app's next alarm, or null when none can be read.
	 */
	final Alarm getAlarm() {
		for (final String uri : ALARM_URIS) {
			Cursor cursor = null;
			try {
				// Providers are tried in order, and a null cursor or a thrown exception moves on
				// to the next. The first cursor obtained decides, even when it holds no enabled
				// alarm.
				cursor = resolver.query(Uri.parse(uri), null, null, null, null);
				if (cursor != null) {
					return findNext(cursor);
				}
			} catch (Exception e) {
				// That app is not on this phone, or does not share its alarms.
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return null;
	}

	/**
	 * The next alarm as the system shows it, or null when no alarm is set.
	 */
	@SuppressWarnings("deprecation")
	final String getAlarmMessage() {
		final String message = Settings.System.getString(resolver, Settings.System.NEXT_ALARM_FORMATTED);
		return message == null || message.length() == 0 ? null : message;
	}

	/**
	 * Starts the stock alarm clock app; throws when the phone has none of the known ones.
	 */
	static Intent createIntent(final PackageManager packageManager) {
		// Packages are tried in order, and the first with a launch intent wins.
		for (final String name : CLOCK_PACKAGES) {
			final Intent intent = packageManager.getLaunchIntentForPackage(name);
			if (intent != null) {
				return intent;
			}
		}
		throw new ActivityNotFoundException("No alarm clock app found");
	}
}
