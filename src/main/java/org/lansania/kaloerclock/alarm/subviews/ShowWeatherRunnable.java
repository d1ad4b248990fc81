/*
 * Undoes the loading state once loading ends: it hides the info panel, shows the forecast root and
 * redraws the forecast views from whatever weatherData the loader stored on the subview.
 */
package org.lansania.kaloerclock.alarm.subviews;

import android.view.View;

import org.lansania.kaloerclock.R;

final class ShowWeatherRunnable implements Runnable {
	final WeatherLoadThread loader;
	
	ShowWeatherRunnable(WeatherLoadThread weatherLoadThread) {
		this.loader = weatherLoadThread;
	}
	@Override
	public final void run() {
		loader.view.findViewById(R.id.alarm_alert_weather_info).setVisibility(View.GONE);
		loader.view.findViewById(R.id.root).setVisibility(View.VISIBLE);
		
		WeatherAlertSubView.updateWeatherViews(loader.view);
	}
}
