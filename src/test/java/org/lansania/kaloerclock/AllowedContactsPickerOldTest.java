package org.lansania.kaloerclock;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AllowedContactsPickerOldTest {
	@Test
	public void opensWithItsContactList() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllowedContactsPickerOld.class)
				.putExtra("contacts", new int[] { 3, 7 });
		AllowedContactsPickerOld picker = Robolectric.buildActivity(AllowedContactsPickerOld.class, intent).setup().get();
		ListView list = (ListView) picker.findViewById(android.R.id.list);
		assertNotNull(list);
		assertTrue(list.getAdapter() instanceof ContactAdapterOld);
	}
}
