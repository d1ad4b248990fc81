/*
 * Checks the picker that reads the legacy Contacts.Phones provider. A TestTableProvider subclass
 * registered under the contacts authority serves a phones table. The test inserts three numbers,
 * opens the picker with ids 1 and 3, and reads back its list and its result.
 */
package org.lansania.kaloerclock;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.Contacts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AllowedContactsPickerOldTest {
	/** The legacy contacts provider's phone rows. */
	public static class LegacyPhones extends TestTableProvider {
		public LegacyPhones() {
			// The column names match the Contacts.Phones keys used for the inserts. Because _id is
			// the key, Carl, Anna and Bo get ids 1, 2 and 3.
			super("phones", "_id INTEGER PRIMARY KEY, display_name TEXT, number TEXT");
		}
	}

	@Test
	public void listsTheAllowedCallersAndReturnsTheirIds() {
		Robolectric.setupContentProvider(LegacyPhones.class, "contacts");
		for (String name : new String[] { "Carl", "Anna", "Bo" }) {
			ContentValues values = new ContentValues();
			values.put(Contacts.Phones.DISPLAY_NAME, name);
			values.put(Contacts.Phones.NUMBER, "555" + name.length());
			RuntimeEnvironment.getApplication().getContentResolver().insert(Contacts.Phones.CONTENT_URI, values);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllowedContactsPickerOld.class)
				.putExtra("contacts", new int[] { 1, 3 });
		AllowedContactsPickerOld picker = Robolectric.buildActivity(AllowedContactsPickerOld.class, intent).setup().get();

		assertEquals(2, picker.getListAdapter().getCount());
		// Only Carl and Bo are listed, and Bo comes first, which is name order rather than insert
		// order.
		assertEquals("Bo", ((ContactEntryOld) picker.getListAdapter().getItem(0)).name);
		picker.finish();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The returned ids follow the list's order, 3 for Bo then 1 for Carl, not the order they
		// were passed in.
		assertArrayEquals(new int[] { 3, 1 }, shadowOf(picker).getResultIntent().getIntArrayExtra("contacts"));
	}
}
