/*
 * Ends the sleep timer when the stop-sleep broadcast arrives: playback stops, the timer's
 * notification is cancelled and the service stops itself.
 */
package org.lansania.kaloerclock;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SleepStopReceiver extends BroadcastReceiver {

	SleepStopReceiver(SleepTimer timer) {
		super();
		this.timer = timer;
	}

	final SleepTimer timer;

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Broadcasts with any other action are ignored.
		if (intent.getAction().equals("com.lansania.kaloerclockpro.ACTION_STOP_SLEEP")) {
			// Id 55 is the same notification id that the timer callback cancels on timeout.
			timer.stopPlayer();
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).
				cancel(55);
			timer.stopSelf();
		}
	}
}
