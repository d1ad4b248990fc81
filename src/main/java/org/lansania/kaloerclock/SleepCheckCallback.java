/*
 * Cancels the fade steps still pending on the timer's fade handler and, when fade-out is on,
 * restores the volume.
 */
package org.lansania.kaloerclock;

import android.os.Handler;
import android.os.Message;

final class SleepCheckCallback implements Handler.Callback {

	SleepCheckCallback(SleepTimer timer) {
		this.timer = timer;
	}

	final SleepTimer timer;

	@Override
	public final boolean handleMessage(Message msg) {
		// Fade steps are posted with what 0, so this drops every queued step before the volume is
		// put back.
		timer.fadeHandler.removeMessages(0);
		if (timer.fadeOut)
			timer.restoreVolume();
		return true;
	}
}
