package org.lansania.kaloerclock;

import android.os.Bundle;

/**
 * Saves the render thread's state into the bundle given at construction, on whichever thread runs
 * it.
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
		view.renderThread.saveState(bundle);
	}

}
