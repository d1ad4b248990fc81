/*
 * Calendar provider backed by TestTableProvider with a single events table, registered under the
 * calendar authority. event() inserts rows through the content resolver, and query keeps the
 * cursor it returns, so tests can check the reader closed it.
 */
package org.lansania.kaloerclock;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The device's calendar provider for tests: one events table with the columns the agenda reads. */
public class TestCalendarProvider extends TestTableProvider {
	/**
	 * Written into calendar_color on every event, so tests can compare the colour the agenda
	 * shows.
	 */
	public static final int COLOR = 0xFF2E7D32;
	/** The cursor the last query returned, to see that its reader closed it. */
	public static Cursor lastCursor;

	public TestCalendarProvider() {
		// The column names match the CalendarContract.Events keys that event() fills: title,
		// description, dtstart, dtend, allDay, calendar_displayName and calendar_color.
		super("events", "_id INTEGER PRIMARY KEY, title TEXT, description TEXT, dtstart INTEGER,"
				+ " dtend INTEGER, allDay INTEGER, calendar_displayName TEXT, calendar_color INTEGER");
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		// Only the most recent cursor is kept, since each query overwrites the static field.
		return lastCursor = super.query(uri, projection, selection, args, sortOrder);
	}

	public static void install() {
		// Registered under CalendarContract.AUTHORITY, so resolver calls on Events.CONTENT_URI,
		// including the insert in event(), reach this provider.
		Robolectric.setupContentProvider(TestCalendarProvider.class, CalendarContract.AUTHORITY);
	}

	/** Puts an event of the calendar "Home" in the provider. */
	public static void event(String title, String description, long start, long end, int allDay) {
		ContentValues values = new ContentValues();
		values.put(Events.TITLE, title);
		values.put(Events.DESCRIPTION, description);
		values.put(Events.DTSTART, start);
		values.put(Events.DTEND, end);
		values.put(Events.ALL_DAY, allDay);
		values.put(Events.CALENDAR_DISPLAY_NAME, "Home");
		values.put(Events.CALENDAR_COLOR, COLOR);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Events.CONTENT_URI, values);
	}
}
