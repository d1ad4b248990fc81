/*
 * While screensaverMode is set, each message moves the skin's screensaver position and queues
 * another empty message on dimHandler one minute later. Each path returns false, so the Handler's
 * own handleMessage still runs.
 */
package org.lansania.kaloerclock;

import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;

final class ClockTickHandler implements Handler.Callback {
	private final NightClock clock;

	ClockTickHandler(NightClock clock) {
		super();
		this.clock = clock;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		if (this.clock.screensaverMode) {
			this.clock.skin.randomizeSaverPosition();
			// Schedule the next move in one minute
			if (this.clock.dimHandler.sendEmptyMessageDelayed(0, DateUtils.MINUTE_IN_MILLIS) == false) {
				Log.i("MOVE", "Could not send msg");
				return false;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
}
