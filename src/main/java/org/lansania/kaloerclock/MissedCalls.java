/*
 * Queries the call log for missed calls still flagged as new and collects their numbers, leaving
 * the list empty when the query fails.
 */
package org.lansania.kaloerclock;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import java.util.ArrayList;
import java.util.List;

public final class MissedCalls {
	/**
	 * Returns the numbers of the missed calls the call log still marks as new, or an empty list when
	 * the log cannot be read. The cursor is always closed.
	 */
	public static List<String> getMissedCalls(Context context) {
		List<String> numbers = new ArrayList<String>();
		Cursor cursor = null;
		try {
			// Both conditions are bound as arguments: the missed type as its number in text, and
			// the new flag as "1".
			cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[] {CallLog.Calls.NUMBER},
					CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.NEW + " = ?",
					new String[] {Integer.toString(CallLog.Calls.MISSED_TYPE), "1"}, null);
			// A null cursor ends the loop at once and leaves an empty list.
			while (cursor != null && cursor.moveToNext()) {
				numbers.add(cursor.getString(0));
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return numbers;
	}
}
