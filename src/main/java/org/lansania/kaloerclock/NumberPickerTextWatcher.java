/*
 * Copies the typed number into the picker's value after each edit and clamps it to maxValue and
 * minValue. Empty text, or text that is not a number, leaves value unchanged.
 */
package org.lansania.kaloerclock;

import android.text.Editable;
import android.text.TextWatcher;

final class NumberPickerTextWatcher implements TextWatcher {
	private final NumberPicker picker;

	NumberPickerTextWatcher(NumberPicker picker) {
		super();
		this.picker = picker;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		if (s.length() > 0) {
			try {
				// Text such as "12a", or a number beyond int range, throws here and is ignored, so
				// the previous value stays.
				int current = Integer.parseInt(s.toString());
				this.picker.value = current;
				// A bound of -1 means no bound
				if ((this.picker.maxValue != -1) && (this.picker.value > this.picker.maxValue)) {
					// For example, with maxValue 60, typing 75 sets value to 60. The field itself
					// still shows 75.
					this.picker.value = this.picker.maxValue;
				}
				if ((this.picker.minValue != -1) && (this.picker.value < this.picker.minValue)) {
					this.picker.value = this.picker.minValue;
				}
			} catch (NumberFormatException nfe) {
			}
		}
	}
}
