/*
 * Handles each message by starting a WeatherLoadThread and queueing the next message 3,660,000 ms
 * later on the view's current handler. Loading therefore repeats for as long as that handler keeps
 * running.
 */
package org.lansania.kaloerclock.alarm.subviews;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

final class WeatherHandlerCallback implements Handler.Callback {
	final WeatherAlertSubView view;
	private final Activity activity;

	WeatherHandlerCallback(WeatherAlertSubView view, Activity activity) {
		this.view = view;
		this.activity = activity;
	}

	@Override
	public final boolean handleMessage(final Message msg) {
		(new WeatherLoadThread(view, activity)).start();
		// update every 61 minutes
		view.handler.sendEmptyMessageDelayed(0, 61 * 60 * 1000);
		return true;
	}
}
