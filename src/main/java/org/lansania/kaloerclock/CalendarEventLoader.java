/*
 * Reads events from the device calendar provider that fall in a 24-hour window starting now, and
 * copies each row into an EventEntry. The constructor throws below SDK 14, where CalendarContract
 * does not exist. loadTodayEvents always returns a list, which is empty when the query yields
 * nothing.
 */
package org.lansania.kaloerclock;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.CalendarContract.Events;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.lansania.kaloerclock.calendar.android.model.EventEntry;
import org.lansania.kaloerclock.calendar.android.model.When;

public final class CalendarEventLoader
{
	private Context context;	

	public CalendarEventLoader(final Context context)
	{
		if (Build.VERSION.SDK_INT < 14)
		{
			throw new UnsupportedOperationException("Only available in ICS and beyond");
		}

		this.context = context;
	}

	public final List<EventEntry> loadTodayEvents()
	{
		final String[] projection = { Events._ID, Events.ALL_DAY,
		                              Events.CALENDAR_DISPLAY_NAME, Events.TITLE, Events.CALENDAR_COLOR, Events.DESCRIPTION, Events.DTSTART, Events.DTEND};

		// The clause matches events that start between now and now plus 24 hours, or that started
		// earlier and have not ended by now. A null locale means the format is not localized.
		final String clause = String.format(null, "(%1$s >= ? AND %1$s <= ?) OR (%1$s <= ? AND %2$s >= ?)", new Object[]{Events.DTSTART, Events.DTEND});
		// getTimeInMillis does not depend on the time zone, so this is the current instant, not
		// midnight.
		final long today = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis();
		// The four arguments fill the placeholders in order. 1000*60*60*24 is 86,400,000, which
		// fits in an int.
		final String[] args = new String[]{Long.toString(today), Long.toString((today + (1000 * 60 * 60 * 24))), Long.toString(today), Long.toString(today)};

		// The resolver may return null; both branches below check for it.
		final Cursor cursor = context.getContentResolver().query(Events.CONTENT_URI, projection, clause, args, null);

		final ArrayList<EventEntry> entries = new ArrayList<EventEntry>();

		if (cursor != null && cursor.moveToFirst())
		{
			do
			{
				final EventEntry entry = new EventEntry();
				// The all-day flag is kept in allDay, and the times carry it too.
				entry.title = cursor.getString(cursor.getColumnIndex(Events.TITLE));
				entry.calendarName = cursor.getString(cursor.getColumnIndex(Events.CALENDAR_DISPLAY_NAME));
				entry.content = cursor.getString(cursor.getColumnIndex(Events.DESCRIPTION));
				entry.calendarColor = cursor.getInt(cursor.getColumnIndex(Events.CALENDAR_COLOR));
				entry.allDay = cursor.getInt(cursor.getColumnIndex(Events.ALL_DAY)) == 1;
				entry.when = new When();
				entry.when.endTime = new com.google.api.client.util.DateTime(entry.allDay, cursor.getLong(cursor.getColumnIndex(Events.DTEND)), null);
				entry.when.startTime = new com.google.api.client.util.DateTime(entry.allDay, cursor.getLong(cursor.getColumnIndex(Events.DTSTART)), null);
				entries.add(entry);
			}
			while (cursor.moveToNext());
		}
		// The cursor is closed even when it held no rows.
		if (cursor != null)
		{
			cursor.close();
		}

		return entries;
	}
}
