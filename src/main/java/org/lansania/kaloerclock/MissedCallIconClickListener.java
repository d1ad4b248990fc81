/*
 * Turns a view click into a call to the clock's static showCallLog, passing the NightClock given
 * at construction.
 */
package org.lansania.kaloerclock;

import android.view.View;

/**
 * Forwards a click to showCallLog on the clock.
 */
final class MissedCallIconClickListener implements View.OnClickListener {
	private final NightClock clock;

	MissedCallIconClickListener(NightClock clock) {
		super();
		this.clock = clock;
	}

	@Override
	public final void onClick(View v) {
		NightClock.showCallLog(this.clock);
	}
}
