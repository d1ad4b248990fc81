/*
 * Holds the alarm provider's content address and the column list that AlarmReader passes to its
 * query, so every cursor it reads has these columns at fixed positions.
 */
package org.lansania.kaloerclock;

import android.net.Uri;

/**
 * The alarm provider's address and columns. A single alarm is CONTENT_URI with its id appended.
 */
public final class AlarmContract {
	public static final Uri CONTENT_URI = Uri.parse("content://org.lansania.kaloerclock/alarm");

	/**
	 * The alarms table's columns in its own order; readers take them by index.
	 */
	public static final String[] QUERY_COLUMNS = { "_id", "hour", "minutes", "daysofweek", "alarmtime",
			"enabled", "vibrate", "message", "alert", "fadein", "fadeinduration", "maxvolume", "snoozebehaviour",
			"dismissbehaviour", "maxalarmduration", "snoozeduration", "forcevolume", "temporarydisabled" };
}
