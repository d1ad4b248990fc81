/*
 * Takes one alarm through the provider's full lifecycle by URI: insert, update, a single-row query
 * and a whole-table query, then delete.
 */
package org.lansania.kaloerclock;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class AlarmProviderTest {
	@Test
	public void insertsQueriesUpdatesAndDeletesAnAlarm() {
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put("hour", 6);
		values.put("message", "Run");
		Uri uri = cr.insert(AlarmContract.CONTENT_URI, values);
		// An inserted row is addressed as CONTENT_URI followed by a slash and the new id.
		assertEquals(AlarmContract.CONTENT_URI + "/" + ContentUris.parseId(uri), uri.toString());

		values.put("minutes", 30);
		// The update resends hour and message along with minutes and must touch exactly one row.
		assertEquals(1, cr.update(uri, values, null, null));
		try (Cursor c = cr.query(uri, AlarmContract.QUERY_COLUMNS, null, null, null)) {
			c.moveToFirst();
			assertEquals(6, c.getInt(1));
			assertEquals(30, c.getInt(2));
			assertEquals("Run", c.getString(7));
			// Column indexes follow the QUERY_COLUMNS order. Column 15 was never set on insert,
			// yet it holds 10, so the provider supplies that default.
			assertEquals(10, c.getInt(15));
		}
		try (Cursor c = cr.query(AlarmContract.CONTENT_URI, AlarmContract.QUERY_COLUMNS, null, null, null)) {
			// There are two rows after a single insert, so the table already held one alarm.
			assertEquals(2, c.getCount());
		}

		assertEquals(1, cr.delete(uri, null, null));
		try (Cursor c = cr.query(uri, AlarmContract.QUERY_COLUMNS, null, null, null)) {
			assertFalse(c.moveToFirst());
		}
	}
}
