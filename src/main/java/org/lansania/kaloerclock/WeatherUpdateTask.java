package org.lansania.kaloerclock;

import android.os.Bundle;

/**
 * Restores the render thread's state from the bundle given at construction, on whichever thread
 * runs it.
 */
final class WeatherUpdateTask
		implements
			Runnable {

	WeatherUpdateTask(WeatherView view, Bundle bundle) {
		this.view = view;
		this.bundle = bundle;
	}

	final WeatherView view;
	private final Bundle bundle;

	@Override
	public final void run() {
		view.renderThread.restoreWeather(bundle);
	}

}
