/*
 * Loads a forecast off the UI thread and hands every view change back to it. run posts
 * ShowLoadingRunnable, assigns the result of loadWeather to the subview's weatherData field, then
 * posts ShowWeatherRunnable, so the display step is queued only after the field is written.
 * loadWeather reads default preferences to choose between the device's last location and a
 * configured numeric WOEID, labels each forecast entry with a place name, and turns any failure
 * into a null result.
 */
package org.lansania.kaloerclock.alarm.subviews;

import android.app.Activity;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.lansania.kaloerclock.WeatherFetcher;
import org.lansania.kaloerclock.WeatherInfo;

final class WeatherLoadThread extends Thread {
	final WeatherAlertSubView view;
	private Activity activity;

	public WeatherLoadThread(WeatherAlertSubView pWeatherAlertSubView, Activity pActivity) {
		super();
		this.view = pWeatherAlertSubView;
		this.activity = pActivity;
	}

	@Override
	public final void run() {
		activity.runOnUiThread(new ShowLoadingRunnable(this));

		// Runs on this worker thread, so a slow geocoder or network fetch never blocks the UI; the
		// assignment finishes before the second runOnUiThread call.
		view.weatherData = this.loadWeather();

		activity.runOnUiThread(new ShowWeatherRunnable(this));

		super.run();
	}

	private ArrayList<WeatherInfo> loadWeather() {
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(view.getContext());
			boolean useLocation = prefs.getBoolean("useLocation", false);
			// In location mode woeid stays 0; in WOEID mode location stays null, which also
			// selects the configured name below.
			int woeid = 0;

			Location location = null;
			if (useLocation) {
				location = WeatherAlertSubView.getLastLocation(view);
			}
			else {
				String weatherWoeid = prefs.getString("locationWoeid", "");
				if (weatherWoeid == "") throw new RuntimeException("Invalid WOEID");
				try {
					woeid = Integer.parseInt(weatherWoeid);
				}
				catch (Exception ex) {
					// A non-numeric value such as "abc" fails parseInt and is rethrown as the same
					// invalid-WOEID error, which the outer catch turns into null.
					throw new RuntimeException("Invalid WOEID");
				}
			}
			// Name the forecast after the current locality, or the configured location name. With no
			// address found the name stays empty.
			String loc = null;
			if (location != null) {
				Geocoder gcd = new Geocoder(view.getContext());
				List<Address> addresses = gcd.getFromLocation(location.getLatitude(),
						location.getLongitude(), 1);
				// Only one result is requested, and only the first entry's locality is used.
				if (addresses != null && !addresses.isEmpty())
					loc = addresses.get(0).getLocality();
			}
			else {
				loc = prefs.getString("locationName", "Unknown location");
			}

			ArrayList<WeatherInfo> weather = WeatherFetcher.fetchForecast(view.getContext(), location,
					0, woeid);
			// Every entry in the forecast gets the same label.
			for (WeatherInfo info : weather) {
				info.label = loc;
			}
			return weather;
		}
		catch (Exception ex) {
			// Any failure here, including a missing WOEID, a geocoder error or a fetch error, ends
			// in a null forecast rather than a list.
			ex.printStackTrace();
		}
		return null;
	}
}
