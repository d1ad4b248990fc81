/*
 * Tests picking a weather location: typing a name fills the list from a search, and tapping an
 * entry stores its id and name, drops the cached weather, shows a toast and closes the picker.
 */
package org.lansania.kaloerclock;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationPickerTest {
	@Test
	public void storesTheTappedPlace() throws Exception {
		WeatherService.start();
		final LocationPicker picker = Robolectric.setupActivity(LocationPicker.class);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(picker);
		// A cached forecast is stored first, so the test can see that choosing a place removes it.
		prefs.edit().putString("weather_xml", "<rss/>").putLong("weather_xml_time", 1).commit();
		((EditText) picker.findViewById(R.id.location_edit_text)).setText("york");
		// The test waits until the list holds exactly the two results for york before it goes on.
		WeatherService.waitFor(() -> picker.locationList.getAdapter() != null && picker.locationList.getCount() == 2);
		assertEquals(2, picker.locationList.getCount());

		// Item 1 is the second result, New York.
		shadowOf(picker.locationList).performItemClick(1);
		assertEquals("2459115", prefs.getString("locationWoeid", ""));
		assertEquals("New York", prefs.getString("locationName", ""));
		assertFalse(prefs.contains("weather_xml"));
		assertEquals(picker.getString(R.string.location_set, "New York"), ShadowToast.getTextOfLatestToast());
		assertTrue(picker.isFinishing());
	}
}
