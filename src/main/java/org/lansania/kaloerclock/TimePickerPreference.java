/*
 * The dialog shows a TimePicker in the device's 12 or 24 hour style, seeded from the hour and
 * minute fields. OK builds the text and lets the change listener veto it, then stores it and
 * updates the fields.
 */
package org.lansania.kaloerclock;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

/**
 * Dialog preference holding a time of day as the text "H:MM", e.g. "7:05", which its readers split
 * at ':'. setHour and setMinute set the time the dialog shows.
 */
public class TimePickerPreference extends DialogPreference {
	private int hour = 0;
	private int minute = 0;
	private TimePicker picker;

	public TimePickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Changes only what the picker shows the next time the dialog opens; nothing is persisted
	 * here.
	 */
	public void setHour(int hour) {
		this.hour = hour;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	@Override
	protected View onCreateDialogView() {
		picker = new TimePicker(getContext());
		picker.setIs24HourView(DateFormat.is24HourFormat(getContext()));
		picker.setCurrentHour(hour);
		picker.setCurrentMinute(minute);
		return picker;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			// Takes a time still being typed into the picker.
			picker.clearFocus();
			// Only the minute is padded: 7 h 5 min gives "7:05", and 14 h 30 min gives "14:30".
			String time = picker.getCurrentHour() + ":" + (picker.getCurrentMinute() < 10 ? "0" : "") + picker.getCurrentMinute();
			if (callChangeListener(time)) {
				hour = picker.getCurrentHour();
				minute = picker.getCurrentMinute();
				persistString(time);
			}
		}
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getString(index);
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		// The fallback is built unpadded, e.g. "0:0", which still splits into two numbers.
		String time = restore ? getPersistedString(hour + ":" + minute) : (String) defaultValue;
		if (!restore) {
			persistString(time);
		}
		// The text must hold a ':' with a number on each side; otherwise parseInt or parts[1]
		// throws.
		String[] parts = time.split(":");
		hour = Integer.parseInt(parts[0]);
		minute = Integer.parseInt(parts[1]);
	}
}
