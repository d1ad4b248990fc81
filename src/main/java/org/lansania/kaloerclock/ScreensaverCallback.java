/*
 * Handler callback that switches the given clock into screensaver mode whenever any message
 * reaches it, whatever its what code.
 */
package org.lansania.kaloerclock;

import android.os.Handler;
import android.os.Message;

/**
 * Enters screensaver mode on the clock when its delayed message arrives.
 */
final class ScreensaverCallback implements Handler.Callback {
	private final NightClock clock;

	ScreensaverCallback(NightClock clock) {
		super();
		this.clock = clock;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		NightClock.enterScreensaverMode(this.clock);
		// Returning true marks the message handled, so the Handler's own handleMessage is skipped.
		return true;
	}
}
