package org.lansania.kaloerclock;

import android.view.View;

final class NumberPickerDecrementListener implements View.OnClickListener {
	private final NumberPicker picker;

	NumberPickerDecrementListener(NumberPicker picker) {
		super();
		this.picker = picker;
	}

	@Override
	public final void onClick(View v) {
		// Calls decrement, then minusListener, so the listener sees the changed value.
		this.picker.decrement();
		if (this.picker.minusListener != null) {
			this.picker.minusListener.onClick(this.picker);
		}
	}
}
