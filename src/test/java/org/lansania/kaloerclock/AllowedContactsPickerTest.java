/*
 * Tests the contacts-contract picker with three phones from TestContactsProvider. One test checks
 * the list and the returned ids after a contact is added through the system pick flow. The other
 * checks two static lookups invoked by name through reflection.
 */
package org.lansania.kaloerclock;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AllowedContactsPickerTest {
	@Before
	public void contacts() {
		TestContactsProvider.install();
		// Insert order gives Bob id 1, Alice id 2 and Carl id 3, and the asserts below rely on
		// these ids.
		TestContactsProvider.phone("Bob", "+45 12-34");
		TestContactsProvider.phone("Alice", "555");
		TestContactsProvider.phone("Carl", "777");
	}

	@Test
	public void returnsTheListedAndAddedContactIds() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllowedContactsPicker.class)
				.putExtra("contacts", new int[] { 1, 2 });
		AllowedContactsPicker picker = Robolectric.buildActivity(AllowedContactsPicker.class, intent).setup().get();
		assertEquals(2, picker.getListAdapter().getCount());

		shadowOf(picker).clickMenuItem(R.id.menu_item_important_contacts_add);
		ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The picked data URI ends in id 3, which is Carl, and the picker appends it after the ids
		// already listed.
		shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(Phone.CONTENT_URI, 3)));

		picker.finish();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The listed ids come back in list order, Alice's 2 before Bob's 1, with the added 3 last.
		assertArrayEquals(new int[] { 2, 1, 3 }, shadowOf(picker).getResultIntent().getIntArrayExtra("contacts"));
	}

	@Test
	public void callersFindNumbersAndNamesByReflection() throws Exception {
		Class<?> picker = Class.forName("org.lansania.kaloerclock.AllowedContactsPicker");
		String[] numbers = (String[]) picker.getMethod("getNumbersById", Activity.class, int[].class)
				.invoke(null, Robolectric.setupActivity(Activity.class), new int[] { 1, 9 });
		// Id 9 has no row and is dropped. Bob's number comes back with its space and dash removed.
		assertArrayEquals(new String[] { "+451234" }, numbers);

		Context context = RuntimeEnvironment.getApplication();
		assertEquals("Alice", picker.getMethod("findNameByNumber", Context.class, String.class).invoke(null, context, "555"));
		// A number with no match gives null rather than an empty name.
		assertNull(picker.getMethod("findNameByNumber", Context.class, String.class).invoke(null, context, "999"));
	}
}
