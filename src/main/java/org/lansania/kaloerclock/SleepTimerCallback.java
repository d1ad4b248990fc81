/*
 * Drives the sleep timer's timeout handler: message 22 ends the session, and message 33 posts the
 * notification again once a minute.
 */
package org.lansania.kaloerclock;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

final class SleepTimerCallback implements Handler.Callback {

	SleepTimerCallback(SleepTimer timer) {
		this.timer = timer;
	}

	final SleepTimer timer;

	@Override
	public final boolean handleMessage (Message msg) {
		if (msg.what == 22) {
			((NotificationManager) timer.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE))
					.cancel(55);
			timer.stopPlayer();
			timer.stopSelf();
		}
		else if (msg.what == 33) {
			// Post the notification again and repeat each minute
			timer.showNotification();

			// Each 33 schedules the next one 60000 ms (one minute) ahead, so the refresh keeps
			// repeating.
			timer.timeoutHandler.sendEmptyMessageDelayed(33, 60000);
		}

		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
}
