/*
 * Stores an int from 0 to 100. The dialog builds a fresh slider at the current value, and OK
 * persists the slider's position if the change listener accepts it.
 */
package org.lansania.kaloerclock;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * Dialog preference holding a percentage (0 to 100) set with a slider, e.g. the backlight level
 * NightClock reads as "BacklightValue".
 */
public class SeekBarPreference extends DialogPreference {
	private int value = 0;
	private SeekBar seekBar;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View onCreateDialogView() {
		seekBar = new SeekBar(getContext());
		seekBar.setMax(100);
		seekBar.setProgress(value);
		return seekBar;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// A listener returning false leaves both the field and the stored value as they were.
		if (positiveResult && callChangeListener(seekBar.getProgress())) {
			value = seekBar.getProgress();
			persistInt(value);
		}
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// Without a default attribute this yields the current field, which is 0 on a new instance.
		return a.getInt(index, value);
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		// On restore the persisted int wins, with the field as fallback; otherwise the XML default
		// is taken and written at once.
		value = restore ? getPersistedInt(value) : (Integer) defaultValue;
		if (!restore) {
			persistInt(value);
		}
	}
}
