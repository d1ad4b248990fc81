/*
 * Contacts provider backed by TestTableProvider with one phones table, registered under the
 * contacts authority. query rewrites single-row and number-lookup URIs into selections on that
 * table, so one set of rows answers all three kinds of request.
 */
package org.lansania.kaloerclock;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The device's contacts for tests: phone rows (_id, display_name, number) answering the phone list,
 * one phone row (data/phones/id) and the number lookup (phone_lookup/number).
 */
public class TestContactsProvider extends TestTableProvider {
	public TestContactsProvider() {
		// Phone.NUMBER is the column data1 and Phone.DISPLAY_NAME is display_name, so inserts from
		// phone() fill these columns.
		super("phones", "_id INTEGER PRIMARY KEY, display_name TEXT, data1 TEXT");
	}

	public static void install() {
		Robolectric.setupContentProvider(TestContactsProvider.class, ContactsContract.AUTHORITY);
	}

	/** Puts a phone row in the provider; the first gets _id 1. */
	public static void phone(String name, String number) {
		ContentValues values = new ContentValues();
		values.put(Phone.DISPLAY_NAME, name);
		values.put(Phone.NUMBER, number);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, values);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		// For phone_lookup/12345, the rows with data1 = "12345" are returned. The caller's
		// selection and sort order are ignored, and the number must match exactly.
		if (uri.getPathSegments().get(0).equals("phone_lookup"))
			return super.query(uri, projection, "data1 = ?", new String[] { uri.getLastPathSegment() }, null);
		// For a three-segment path such as data/phones/1, the row with _id 1 is returned.
		if (uri.getPathSegments().size() == 3)
			return super.query(uri, projection, "_id = ?", new String[] { uri.getLastPathSegment() }, sortOrder);
		// Any other URI, such as the phone list, passes the caller's selection and sort order
		// through unchanged.
		return super.query(uri, projection, selection, args, sortOrder);
	}
}
