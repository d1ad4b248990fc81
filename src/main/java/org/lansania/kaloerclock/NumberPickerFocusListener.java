/*
 * When the picker's text field loses focus while empty, this sets the picker's value to minValue
 * and writes that number back into the field.
 */
package org.lansania.kaloerclock;

import android.view.View;
import android.widget.EditText;

final class NumberPickerFocusListener implements View.OnFocusChangeListener {
	private final NumberPicker picker;

	NumberPickerFocusListener(NumberPicker picker) {
		super();
		this.picker = picker;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		// The view is cast to EditText, so this listener only fits text fields.
		if ((!hasFocus) && (((EditText) v).getText().length() <= 0)) {
			this.picker.value = this.picker.minValue;
			((EditText) v).setText(Integer.toString(this.picker.value));
		}
	}
}
