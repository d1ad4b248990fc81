/*
 * Loads WeatherAlertSubView for a stored place against the stub weather server and reads its
 * labels once the fetch has filled them. With no showCelcius value stored, the panel shows
 * Fahrenheit and miles per hour, the same numbers as the unit-2 forecast in WeatherFetcherTest. A
 * device location without an address still gives a forecast. A dead network shows the error text
 * and hides the panel's root.
 */
package org.lansania.kaloerclock.alarm.subviews;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansania.kaloerclock.R;
import org.lansania.kaloerclock.WeatherService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeatherAlertSubViewTest {
	private Activity activity;
	private WeatherAlertSubView panel;

	@Before
	public void setUp() throws Exception {
		// Points the fetcher back at the stub, since noNetwork in another test may have turned it
		// away.
		WeatherService.start();
		activity = Robolectric.setupActivity(Activity.class);
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putString("locationWoeid", "554890").putString("locationName", "Copenhagen").commit();
		panel = new WeatherAlertSubView(activity);
		activity.setContentView(panel);
	}

	private String text(int id) {
		return ((TextView) panel.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTodayAndTomorrow() throws Exception {
		panel.loadWeather(activity);
		// Waits until the place name label has text, up to WeatherService's 10 s limit.
		WeatherService.waitFor(() -> text(R.id.alarm_alert_weather_location_name).length() > 0);
		assertEquals("Copenhagen", text(R.id.alarm_alert_weather_location_name));
		assertEquals("39 \u2109", text(R.id.alarm_alert_weather_current_temp));
		assertEquals(activity.getString(R.string.weather_high_temperature, "43 \u2109"), text(R.id.alarm_alert_weather_current_high));
		assertEquals(activity.getString(R.string.weather_low_temperature, "34 \u2109"), text(R.id.alarm_alert_weather_current_low));
		assertEquals("14 " + activity.getString(R.string.mph), text(R.id.alarm_alert_weather_wind));
		// Tomorrow's high and low come from the second forecast day.
		assertEquals(activity.getString(R.string.weather_high_temperature, "46 \u2109"), text(R.id.alarm_alert_weather_tomorrow_high));
		assertEquals(activity.getString(R.string.weather_low_temperature, "37 \u2109"), text(R.id.alarm_alert_weather_tomorrow_low));
		assertNotNull(((android.widget.ImageView) panel.findViewById(R.id.alarm_alert_weather_tomorrow_icon)).getDrawable());
		assertEquals(View.VISIBLE, panel.findViewById(R.id.root).getVisibility());
	}

	@Test
	public void deviceLocationWithoutAnAddressStillShowsTheForecast() throws Exception {
		// Switching to the device location makes the panel look the place up from coordinates
		// instead of the stored id.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("useLocation", true).commit();
		LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		Location copenhagen = new Location(LocationManager.NETWORK_PROVIDER);
		copenhagen.setLatitude(55.68);
		copenhagen.setLongitude(12.57);
		copenhagen.setTime(System.currentTimeMillis());
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, copenhagen);
		// Robolectric's geocoder finds no address.
		panel.loadWeather(activity);
		WeatherService.waitFor(() -> text(R.id.alarm_alert_weather_current_temp).length() > 0);
		assertEquals("39 \u2109", text(R.id.alarm_alert_weather_current_temp));
	}

	@Test
	public void noNetworkShowsTheError() throws Exception {
		WeatherService.noNetwork();
		panel.loadWeather(activity);
		WeatherService.waitFor(() -> text(R.id.alarm_alert_weather_info_text).equals(activity.getString(R.string.weather_error)));
		assertEquals(activity.getString(R.string.weather_error), text(R.id.alarm_alert_weather_info_text));
		assertEquals(View.GONE, panel.findViewById(R.id.root).getVisibility());
	}
}
