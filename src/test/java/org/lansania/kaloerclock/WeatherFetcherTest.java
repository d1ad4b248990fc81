/*
 * Checks the forecast and place lookups of WeatherFetcher against the stub weather server that
 * WeatherService runs. Each test first points the fetcher at the stub. It then reads forecasts by
 * place id in both unit settings and looks places up by text and by a latitude,longitude pair. The
 * last test points at a dead address to see how each call reports a network failure: the forecast
 * throws IOException while the lookup returns null.
 */
package org.lansania.kaloerclock;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class WeatherFetcherTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Runs before every test because noNetwork in an earlier test leaves the fetcher pointed at
	 * the dead address; start always points it back.
	 */
	@Before
	public void startService() throws IOException {
		WeatherService.start();
	}

	@Test
	public void forecastInCelsiusIsCachedForItsPlace() throws Exception {
		// Unit 1 is the Celsius setting, and with a null location the place id alone picks the
		// forecast.
		ArrayList<WeatherInfo> forecast = WeatherFetcher.fetchForecast(context, null, 1, 554890);
		WeatherInfo today = forecast.get(0);
		assertEquals(4, today.getTemp());
		assertEquals(1, today.getTempUnit());
		assertEquals("Cloudy", today.getText());
		assertEquals(26, today.getCode());
		assertEquals(22, today.getWindSpeed());
		assertEquals(2, today.getSpeedUnit());
		assertEquals(6, today.getHigh());
		assertEquals(1, today.getLow());
		assertTrue(today.getSunrise().before(today.getSunset()));
		assertEquals(3, forecast.size());
		assertEquals(11, forecast.get(1).getCode());
		assertEquals(8, forecast.get(1).getHigh());

		// With the network gone the same place still yields temperature 4, so the first fetch's
		// result must have been kept for this place id.
		WeatherService.noNetwork();
		assertEquals(4, WeatherFetcher.fetchForecast(context, null, 1, 554890).get(0).getTemp());
	}

	@Test
	public void forecastInFahrenheit() throws Exception {
		WeatherInfo today = WeatherFetcher.fetchForecast(context, null, 2, 554890).get(0);
		assertEquals(39, today.getTemp());
		assertEquals(2, today.getTempUnit());
		assertEquals(14, today.getWindSpeed());
		assertEquals(1, today.getSpeedUnit());
		assertEquals(43, today.getHigh());
	}

	@Test
	public void lookupByTextAndByLatitudeLongitude() {
		ArrayList<Place> places = WeatherFetcher.lookupWoeid("york");
		assertEquals(2, places.size());
		assertEquals(41415, places.get(0).woeid);
		assertEquals("New York", places.get(1).name);
		assertEquals("United States", places.get(1).country);

		// A "latitude,longitude" string is looked up as coordinates and resolves to a single
		// place.
		places = WeatherFetcher.lookupWoeid("37.3719,-122.0369");
		assertEquals(1, places.size());
		assertEquals(2502265, places.get(0).woeid);
		assertEquals("Sunnyvale", places.get(0).name);

		// Quotes the user types are part of the searched text, not of the lookup's statement.
		places = WeatherFetcher.lookupWoeid("\"New York\"");
		assertEquals(1, places.size());
		assertEquals(2459115, places.get(0).woeid);
	}

	@Test
	public void unknownPlaceAndEmptyLookupGiveEmptyLists() throws Exception {
		// An unknown place id and a search with no match give empty lists, not null and not an
		// exception.
		assertTrue(WeatherFetcher.fetchForecast(context, null, 1, 12345).isEmpty());
		assertTrue(WeatherFetcher.lookupWoeid("Atlantis").isEmpty());
	}

	@Test
	public void noNetwork() throws Exception {
		WeatherService.noNetwork();
		assertNull(WeatherFetcher.lookupWoeid("york"));
		try {
			WeatherFetcher.fetchForecast(context, null, 1, 554890);
			fail();
		} catch (IOException expected) {
		}
		// The reverse lookup of a device location fails the same way.
		Location copenhagen = new Location(LocationManager.NETWORK_PROVIDER);
		copenhagen.setLatitude(55.68);
		copenhagen.setLongitude(12.57);
		try {
			WeatherFetcher.fetchForecast(context, copenhagen, 1, 0);
			fail();
		} catch (IOException expected) {
		}
	}
}
