/*
 * Shows today's and tomorrow's weather from weatherData. Entry 0 fills the current temperature,
 * high, low, sunrise, sunset, wind and icon, and entry 1 fills tomorrow's high, low and icon.
 * loadWeather creates a Handler whose WeatherHandlerCallback starts a load and reschedules itself.
 * updateWeatherViews renders whatever weatherData holds when it is called. Temperatures and wind
 * follow the showCelcius preference, which is read again on each call.
 */
package org.lansania.kaloerclock.alarm.subviews;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;

import org.lansania.kaloerclock.R;
import org.lansania.kaloerclock.WeatherInfo;

/**
 * This view can be used for displaying a weather forecast.<br>
 * The local weather will be displayed, by using the last known location.
 * 
 */
public class WeatherAlertSubView extends AlarmAlertSubView {

	/**
	 * Index 0 is read as today and index 1 as tomorrow. An empty list makes updateWeatherViews
	 * show the error text instead.
	 */
	ArrayList<WeatherInfo> weatherData = new ArrayList<WeatherInfo>();
	/**
	 * Each loadWeather call replaces this field. WeatherHandlerCallback reschedules through it, so
	 * the newest handler carries the repeating loads.
	 */
	Handler handler;

	public WeatherAlertSubView(final Context context) {
		super(context);
	}

	public WeatherAlertSubView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public final void loadWeather(final Activity ownerActivity) {
		// new Handler(Callback) binds to the calling thread's Looper. This method therefore has to
		// be called on a thread that has one, such as the activity's UI thread, and the messages
		// are handled there.
		handler = new Handler(new WeatherHandlerCallback(this, ownerActivity));
		handler.sendEmptyMessage(0);
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.weather_alarm_subview;
	}

	@Override
	protected final void initViews() {
	}

	/**
	 * Shows the loaded weather data, or an error message if none is available.
	 */
	static void updateWeatherViews(final WeatherAlertSubView view) {
		if (view.weatherData != null && view.weatherData.size() != 0) {
			WeatherInfo today = view.weatherData.get(0);
			((TextView) view.findViewById(R.id.alarm_alert_weather_location_name))
					.setText(today.label);
			// A value of -1 for the temperature or its unit skips the field, so its text stays as
			// it was.
			if (today.getTemp() != -1 && today.getTempUnit() != -1) {
				((TextView) view.findViewById(R.id.alarm_alert_weather_current_temp))
						.setText(view.formatTemperature(today.getTemp(),
								today.getTempUnit()));
			}
			if (today.getHigh() != -1 && today.getTempUnit() != -1) {
				((TextView) view.findViewById(R.id.alarm_alert_weather_current_high))
						.setText(view.getContext().getString(R.string.weather_high_temperature,
								view.formatTemperature(today.getHigh(),
										today.getTempUnit())));
			}
			if (today.getLow() != -1 && today.getTempUnit() != -1) {
				((TextView) view.findViewById(R.id.alarm_alert_weather_current_low))
						.setText(view.getContext().getString(R.string.weather_low_temperature,
								view.formatTemperature(today.getLow(),
										today.getTempUnit())));
			}
			// A null sunrise hides its view instead of showing empty text; sunset below works the
			// same way.
			if (today.getSunrise() != null) {
				((TextView) view.findViewById(R.id.alarm_alert_weather_sun_up))
						.setText(view.getContext().getString(R.string.weather_sun_up,
								DateFormat.getTimeInstance(DateFormat.SHORT).format(today.getSunrise())));
			} else {
				view.findViewById(R.id.alarm_alert_weather_sun_up)
						.setVisibility(View.GONE);
			}
			if (today.getSunset() != null) {
				((TextView) view.findViewById(R.id.alarm_alert_weather_sun_down))
						.setText(view.getContext().getString(R.string.weather_sun_down,
								DateFormat.getTimeInstance(DateFormat.SHORT).format(today.getSunset())));
			} else {
				view.findViewById(R.id.alarm_alert_weather_sun_down)
						.setVisibility(View.GONE);
			}
			// With showCelcius on, mph (unit 1) is converted to m/s: 10 * 0.44704 = 4.47, shown as 4,
			// and km/h (unit 2) by / 3.6. Otherwise km/h is converted to mph: 18 * 0.621371 = 11.18,
			// shown as 11, and mph is shown as it is. The cast truncates.
			String speedUnit;
			int windSpeed;
			if (PreferenceManager.getDefaultSharedPreferences(view.getContext())
					.getBoolean("showCelcius", false)) {
				windSpeed = (int) (today.getWindSpeed() * (today.getSpeedUnit() == 1 ? 0.44704 : 1 / 3.6));
				speedUnit = view.getContext().getString(R.string.mps);
			} else {
				windSpeed = (int) (today.getWindSpeed() * (today.getSpeedUnit() == 2 ? 0.621371 : 1));
				speedUnit = view.getContext().getString(R.string.mph);
			}
			((TextView) view.findViewById(R.id.alarm_alert_weather_wind))
					.setText(windSpeed + " " + speedUnit);
			setWeatherIcon((ImageView) view.findViewById(R.id.alarm_alert_weather_current_icon), today);
			// A second entry fills tomorrow. If that entry is null, tomorrow's high and low are
			// hidden and the icon keeps its earlier image.
			if (view.weatherData.size() >= 2) {
				WeatherInfo tomorrow = view.weatherData.get(1);
				if (tomorrow != null) {
					((TextView) view.findViewById(R.id.alarm_alert_weather_tomorrow_high))
							.setText(view.getContext().getString(R.string.weather_high_temperature,
									view.formatTemperature(tomorrow.getHigh(),
											tomorrow.getTempUnit())));
					((TextView) view.findViewById(R.id.alarm_alert_weather_tomorrow_low))
							.setText(view.getContext().getString(R.string.weather_low_temperature,
									view.formatTemperature(tomorrow.getLow(),
											tomorrow.getTempUnit())));
					setWeatherIcon((ImageView) view.findViewById(R.id.alarm_alert_weather_tomorrow_icon),
							tomorrow);
				} else {
					view.findViewById(R.id.alarm_alert_weather_tomorrow_high)
							.setVisibility(View.GONE);
					view.findViewById(R.id.alarm_alert_weather_tomorrow_low)
							.setVisibility(View.GONE);
				}
			}
		} else {
			// With no data, the root content is hidden and the info panel shows the weather error
			// text.
			view.findViewById(R.id.alarm_alert_weather_info).setVisibility(View.VISIBLE);
			view.findViewById(R.id.root).setVisibility(View.GONE);
			((TextView) view.findViewById(R.id.alarm_alert_weather_info_text))
					.setText(R.string.weather_error);
		}
	}

	/**
	 * Converts temp from its unit to the scale chosen by showCelcius and appends a space and a
	 * scale sign.
	 */
	private String formatTemperature(final int temp, final int unit) {
		String suffix = "";
		boolean celcius = PreferenceManager.getDefaultSharedPreferences(
				getContext()).getBoolean("showCelcius", false);
		String returnValue = "";
		int tempMode = 1;
		if (celcius) {
			tempMode = 1;
			suffix = " " + (char) 0x2103;
		} else {
			tempMode = 2;
			suffix = " " + (char) 0x2109;
		}
		// A unit that differs from the display mode is converted, and a matching unit is printed
		// as it is, so every branch yields text. With Celsius on and unit 2, 50 becomes (50 - 32)
		// / 1.8 = 10. With it off and unit 1, 20 becomes 20 * 1.8 + 32 = 68. The cast truncates
		// toward zero, so 31 gives -0.55 and shows as 0.
		if (tempMode == 1 && unit != 1) {
			returnValue = (int) ((temp - 32) / 1.8) + suffix;
		} else if (tempMode == 2 && unit != 2) {
			returnValue = (int) (temp * 1.8 + 32) + suffix;
		} else if (tempMode == unit) {
			returnValue = temp + suffix;
		}
		return returnValue;
	}

	private static void setWeatherIcon(final ImageView imageView,
			final WeatherInfo info) {
		// Maps the info's numeric code to one of the weather drawables. Every code from 0 to 47 is
		// listed, and any code outside that range gets the default sun icon.
		switch (info.getCode()) {
		case 0:
		case 1:
		case 2:
		case 24:
			imageView.setImageResource(R.drawable.gfx_wind_icon);
			break;
		case 3:
		case 4:
		case 37:
		case 38:
		case 39:
		case 45:
		case 47:
			imageView.setImageResource(R.drawable.gfx_thunder_icon);
			break;
		case 5:
		case 6:
		case 7:
		case 17:
		case 18:
		case 35:
			imageView.setImageResource(R.drawable.gfx_sleet_icon);
			break;
		case 8:
		case 9:
			imageView.setImageResource(R.drawable.gfx_light_rain);
			break;
		case 10:
		case 13:
		case 15:
		case 16:
			imageView.setImageResource(R.drawable.gfx_snow_cloud_icon);
			break;
		case 11:
		case 12:
		case 40:
			imageView.setImageResource(R.drawable.gfx_rain_showers);
			break;
		case 14:
			imageView.setImageResource(R.drawable.gfx_light_snow);
			break;
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
		case 44:
			imageView.setImageResource(R.drawable.gfx_clouds_icon);
			break;
		case 25:
		case 41:
		case 43:
			imageView.setImageResource(R.drawable.gfx_snow_icon);
			break;
		case 31:
		case 32:
		case 33:
		case 34:
		case 36:
			imageView.setImageResource(R.drawable.gfx_sun_icon);
			break;
		case 42:
		case 46:
			imageView.setImageResource(R.drawable.gfx_snow_showers);
			break;
		default:
			imageView.setImageResource(R.drawable.gfx_sun_icon);
			break;
		}
	}

	/**
	 * Returns a last known location of the enabled providers, preferring one
	 * younger than a day, else the newest one.
	 */
	static Location getLastLocation(final WeatherAlertSubView view) {
		// The first provider that returns a fix seeds the result, even if that fix is old. A later
		// fix younger than DateUtils.DAY_IN_MILLIS ends the search at once; otherwise the fix with
		// the greatest time wins. For example, fixes two days and three hours old give the second,
		// while fixes two and three days old keep the first. With no enabled provider and no fix,
		// the result is null.
		LocationManager manager = (LocationManager) view.getContext()
				.getSystemService(Context.LOCATION_SERVICE);
		Location location = null;
		long newestTime = 0L;
		for (String provider : manager.getProviders(true)) {
			if (location == null) {
				location = manager.getLastKnownLocation(provider);
			}
			Location lastKnown = manager.getLastKnownLocation(provider);
			if (lastKnown == null) {
				continue;
			}
			if (System.currentTimeMillis() - lastKnown.getTime() < DateUtils.DAY_IN_MILLIS) {
				location = lastKnown;
				break;
			}
			if (lastKnown.getTime() > newestTime) {
				newestTime = lastKnown.getTime();
				location = manager.getLastKnownLocation(provider);
			}
		}
		return location;
	}
}
