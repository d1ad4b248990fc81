/*
 * Sets or clears one bit of the preference's repeat-day mask as each list item is checked or
 * unchecked, editing the DaysOfWeek object in place.
 */
package org.lansania.kaloerclock;

import android.content.DialogInterface;

final class RepeatDayChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	private final RepeatPreference preference;

	RepeatDayChoiceListener(RepeatPreference preference) {
		this.preference = preference;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
		DaysOfWeek settings = this.preference.repeatDays;
		// Each bit of the mask stands for one list entry
		if (isChecked) {
			settings.days |= 1 << which;
		} else {
			// For item 2, 1 << 2 is 4, and XOR with 0xFFFFFFFF gives every bit but bit 2, so only
			// that day is cleared.
			settings.days &= (1 << which ^ 0xFFFFFFFF);
		}
	}
}
