/*
 * Switches the weather subview into its loading state on the UI thread: the info panel becomes
 * visible with a loading message and the forecast root is hidden until data arrives.
 */
package org.lansania.kaloerclock.alarm.subviews;

import android.view.View;
import android.widget.TextView;

import org.lansania.kaloerclock.R;

final class ShowLoadingRunnable implements Runnable {
	final WeatherLoadThread loader;
	
	ShowLoadingRunnable(WeatherLoadThread weatherLoadThread) {
		this.loader = weatherLoadThread;
	}
	@Override
	public final void run() {
		loader.view.findViewById(R.id.alarm_alert_weather_info).setVisibility(View.VISIBLE);
		loader.view.findViewById(R.id.root).setVisibility(View.GONE);
		((TextView)loader.view.findViewById(R.id.alarm_alert_weather_info_text)).setText(R.string.loading_weather);
	}
}
