/*
 * Drives WeatherView inside a plain activity against the stub weather server, with preferences
 * naming a fixed place in Celsius. Each test builds the view through show, which nests it as a
 * layout would and hands it its two labels. The test then waits for the app's fetch to land before
 * checking the labels, the stored weather code, the restored state or the hidden panel. The last
 * test renders the view into a bitmap through a fake SurfaceHolder twice, to see that drawing
 * resumes after the surface is destroyed and created again.
 */
package org.lansania.kaloerclock;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherViewTest {
	private Activity activity;
	private SharedPreferences prefs;
	private RelativeLayout panel;
	private TextView place;
	private TextView temperature;

	@Before
	public void setUp() throws Exception {
		WeatherService.start();
		activity = Robolectric.setupActivity(Activity.class);
		place = new TextView(activity);
		temperature = new TextView(activity);
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// With useLocation off, the view uses the stored place id and name; showCelcius is the key
		// exactly as spelled.
		prefs.edit().putBoolean("useLocation", false).putBoolean("showCelcius", true)
				.putString("locationWoeid", "554890").putString("locationName", "Copenhagen").commit();
	}

	/** The view as a layout holds it: in a RelativeLayout inside a LinearLayout, with its labels. */
	private WeatherView show(WeatherView view) {
		LinearLayout column = new LinearLayout(activity);
		panel = new RelativeLayout(activity);
		panel.addView(view);
		column.addView(panel);
		activity.setContentView(column);
		view.setTextViews(place, temperature);
		return view;
	}

	@Test
	public void labelsShowPlaceAndTemperature() throws Exception {
		show(new WeatherView(activity, null));
		WeatherService.waitFor(() -> temperature.length() > 0);
		assertEquals("Copenhagen", place.getText().toString());
		assertEquals("4 \u2103", temperature.getText().toString());
		// The fetched weather code, 26 for the stub's cloudy day, is also written to the
		// preferences.
		assertEquals(26, prefs.getInt("weatherCode", 0));
	}

	@Test
	public void deviceLocationWithoutAnAddressStillShowsTheTemperature() throws Exception {
		prefs.edit().putBoolean("useLocation", true).commit();
		LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		Location copenhagen = new Location(LocationManager.NETWORK_PROVIDER);
		copenhagen.setLatitude(55.68);
		copenhagen.setLongitude(12.57);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, copenhagen);
		// Robolectric's geocoder finds no address.
		show(new WeatherView(activity, null));
		WeatherService.waitFor(() -> temperature.length() > 0);
		assertEquals("4 \u2103", temperature.getText().toString());
	}

	@Test
	public void restoresTheSavedWeather() throws Exception {
		// With no network no fetch can overwrite the restored values, so the check sees only what
		// restoreState put in.
		WeatherService.noNetwork();
		final WeatherView view = show(new WeatherView(activity, null));
		Bundle saved = new Bundle();
		saved.putString("desc", "Sunny");
		saved.putInt("temp", 20);
		saved.putInt("unit", 1);
		saved.putInt("code", 32);
		view.restoreState(saved);
		final Bundle now = new Bundle();
		// Each poll saves the view's state into the same bundle until the restored code 32 shows
		// up.
		WeatherService.waitFor(() -> { view.saveState(now); return now.getInt("code") == 32; });
		assertEquals(32, now.getInt("code"));
		assertEquals("Sunny", now.getString("desc"));
	}

	@Test
	public void noNetworkHidesThePanel() throws Exception {
		WeatherService.noNetwork();
		show(new WeatherView(activity, null));
		// The view's parent panel is hidden, not the view itself, and a toast gives the reason.
		WeatherService.waitFor(() -> panel.getVisibility() == View.GONE);
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(activity.getString(R.string.weather_noNetworkOrGPS), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void keepsDrawingAfterItsSurfaceIsCreatedAgain() throws Exception {
		// Sunny: the sun sprite sits in the top right corner of the sky.
		prefs.edit().putInt("weatherCode", 32).commit();
		final Bitmap frame = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
		// The fake holder answers lockCanvas with a canvas over frame and every other call with
		// null, so everything the view draws lands in that bitmap.
		final SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
				new Class<?>[] { SurfaceHolder.class },
				(proxy, method, args) -> method.getName().equals("lockCanvas") ? new Canvas(frame) : null);
		WeatherView view = new WeatherView(activity, null) {
			@Override
			public SurfaceHolder getHolder() {
				return holder;
			}
		};
		for (int i = 0; i < 2; i++) {
			// Clearing the bitmap first means the second round cannot pass on pixels left over
			// from the first.
			frame.eraseColor(0);
			view.surfaceCreated(holder);
			view.surfaceChanged(holder, 0, 480, 320);
			// Polls the sun's pixel for up to 100 × 50 ms = 5 s without idling the main looper.
			for (int wait = 0; wait < 100 && frame.getPixel(440, 40) != 0xFFFFAA1E; wait++) {
				Thread.sleep(50);
			}
			view.surfaceDestroyed(holder);
			assertEquals(0xFFFFAA1E, frame.getPixel(440, 40));
		}
	}
}
