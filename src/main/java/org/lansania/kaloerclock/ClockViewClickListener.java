package org.lansania.kaloerclock;

import android.view.View;

/**
 * Forwards a click, with its view, to toggleSystemUi.
 */
final class ClockViewClickListener implements View.OnClickListener {
	private final NightClock clock;

	ClockViewClickListener(NightClock clock) {
		super();
		this.clock = clock;
	}

	@Override
	public final void onClick(View v) {
		NightClock.toggleSystemUi(this.clock, v);
	}
}
