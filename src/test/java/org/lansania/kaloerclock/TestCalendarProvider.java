package org.lansania.kaloerclock;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The device's calendar provider for tests: one events table with the columns the agenda reads. */
public class TestCalendarProvider extends ContentProvider {
	public static final int COLOR = 0xFF2E7D32;
	private SQLiteDatabase db;

	public static void install() {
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

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, title TEXT, description TEXT, dtstart INTEGER,"
				+ " dtend INTEGER, allDay INTEGER, calendar_displayName TEXT, calendar_color INTEGER)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		return db.query("events", projection, selection, args, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert("events", null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
