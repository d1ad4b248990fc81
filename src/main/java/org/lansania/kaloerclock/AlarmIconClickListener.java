/*
 * Turns a view click into a call to the clock's static onAlarmIconClicked, passing along the
 * NightClock given at construction.
 */
package org.lansania.kaloerclock;

import android.view.View;

/**
 * Forwards a click to onAlarmIconClicked on the clock.
 */
final class AlarmIconClickListener implements View.OnClickListener {
	private final NightClock clock;

	AlarmIconClickListener(NightClock clock) {
		super();
		this.clock = clock;
	}

	@Override
	public final void onClick(View v) {
		NightClock.onAlarmIconClicked(this.clock);
	}
}
