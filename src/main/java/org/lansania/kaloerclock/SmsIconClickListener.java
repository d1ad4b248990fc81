/*
 * Click listener that hands every click, whatever view it came from, to the clock's SMS icon
 * handler.
 */
package org.lansania.kaloerclock;

import android.view.View;

/**
 * Forwards a click to onSmsIconClicked on the clock.
 */
final class SmsIconClickListener implements View.OnClickListener {
	private final NightClock clock;

	SmsIconClickListener(NightClock clock) {
		super();
		this.clock = clock;
	}

	@Override
	public final void onClick(View v) {
		NightClock.onSmsIconClicked(this.clock);
	}
}
