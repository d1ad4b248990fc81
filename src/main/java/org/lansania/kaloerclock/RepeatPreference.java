/*
 * A list preference whose dialog edits a working DaysOfWeek copy. When the dialog closes with OK,
 * it writes that copy both as the preference value and back through the settings accessor, which
 * must be set before the dialog opens.
 */
package org.lansania.kaloerclock;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * Picks an alarm's repeat days in a multi-choice list, Monday first. The days mask is kept as a
 * string value, and the alarm gets it through the settings accessor.
 */
public class RepeatPreference extends ListPreference {
	/** The working copy that the day list changes while the dialog is open. */
	final DaysOfWeek repeatDays = new DaysOfWeek();
	private AlarmSettingsAccessor settingsAccessor;

	public RepeatPreference(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	final void setSettingsAccessor(final AlarmSettingsAccessor settingsAccessor) {
		this.settingsAccessor = settingsAccessor;
	}

	@Override
	protected void onPrepareDialogBuilder(final AlertDialog.Builder builder) {
		// The copy is refreshed every time the dialog opens, so ticks made in a cancelled dialog
		// are dropped.
		repeatDays.copyFrom(settingsAccessor.getSettings());
		builder.setMultiChoiceItems(R.array.days_of_week, repeatDays.toBooleanArray(),
				new RepeatDayChoiceListener(this));
	}

	@Override
	protected void onDialogClosed(final boolean positiveResult) {
		if (positiveResult) {
			// The mask is stored as its decimal text, and only when the dialog closes with OK.
			setValue(Integer.toString(repeatDays.days));
			settingsAccessor.setSettings(repeatDays);
		}
	}
}
