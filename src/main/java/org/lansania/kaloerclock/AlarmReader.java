/*
 * Reads alarms through a ContentResolver in two ways: read queries one row by id, and findNext
 * scans every alarm via AlarmHelper.queryAlarms and DefaultAlarmHelper.findNext. Both close their
 * cursor in a finally block.
 */
package org.lansania.kaloerclock;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;

/**
 * Reads this app's alarms as Alarm objects.
 */
public final class AlarmReader {
	private final ContentResolver resolver;

	public AlarmReader(final ContentResolver resolver) {
		this.resolver = resolver;
	}

	/**
	 * The alarm with this id, or null when there is none.
	 */
	public final Alarm read(final int id) {
		final Cursor cursor = resolver.query(ContentUris.withAppendedId(AlarmContract.CONTENT_URI, id),
				AlarmContract.QUERY_COLUMNS, null, null, null);
		try {
			// Resets the column indexes that Alarm caches, so the new Alarm looks them up in this
			// cursor instead of reusing those of an earlier one.
			DefaultAlarmHelper.idColumn = -1;
			return cursor.moveToFirst() ? new Alarm(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * The enabled alarm that rings first, or null.
	 */
	public final Alarm findNext() {
		final Cursor cursor = AlarmHelper.queryAlarms(resolver);
		try {
			return DefaultAlarmHelper.findNext(cursor);
		} finally {
			cursor.close();
		}
	}
}
