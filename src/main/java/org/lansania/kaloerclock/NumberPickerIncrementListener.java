package org.lansania.kaloerclock;

import android.view.View;

final class NumberPickerIncrementListener implements View.OnClickListener {
	private final NumberPicker picker;

	NumberPickerIncrementListener(NumberPicker picker) {
		super();
		this.picker = picker;
	}

	@Override
	public final void onClick(View v) {
		// Calls increment, then plusListener, so the listener sees the changed value.
		this.picker.increment();
		if (this.picker.plusListener != null) {
			this.picker.plusListener.onClick(this.picker);
		}
	}
}
