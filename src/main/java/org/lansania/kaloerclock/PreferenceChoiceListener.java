/*
 * Opens one of three preference activities for the chosen dialog item: 0 opens the main
 * preferences, 1 the day preferences, and any other index the night preferences. Each choice first
 * logs a page view, but only when analyticsTracker is set.
 */
package org.lansania.kaloerclock;

import android.content.DialogInterface;
import android.content.Intent;

final class PreferenceChoiceListener implements DialogInterface.OnClickListener {
	private final NightClock clock;

	PreferenceChoiceListener(NightClock clock) {
		super();
		this.clock = clock;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			if (this.clock.analyticsTracker != null) {
				this.clock.analyticsTracker.trackPageView("/MainPreferencesActivity");
			}
			Intent intent = new Intent(this.clock, MainPreferencesActivity.class);
			this.clock.startActivity(intent);
			return;
		} else if (which == 1) {
			if (this.clock.analyticsTracker != null) {
				this.clock.analyticsTracker.trackPageView("/DayPreferencesActivity");
			}
			Intent intent = new Intent(this.clock, DayPreferencesActivity.class);
			this.clock.startActivity(intent);
			return;
		} else {
			if (this.clock.analyticsTracker != null) {
				this.clock.analyticsTracker.trackPageView("/NightPreferencesActivity");
			}
			Intent intent = new Intent(this.clock, NightPreferencesActivity.class);
			this.clock.startActivity(intent);
			return;
		}
	}
}
