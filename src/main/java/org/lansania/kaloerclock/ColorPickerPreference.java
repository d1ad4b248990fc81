/*
 * Keeps two colours: color is the stored value and mixedColor the one being edited. Opening the
 * dialog copies color into mixedColor, and the mixer reports edits through onColorChanged.
 * onDialogClosed copies the edited colour back and persists it when the change listener accepts
 * it.
 */
package org.lansania.kaloerclock;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dialog preference holding an ARGB colour int, picked with a ColorMixer. The mixed colour is
 * stored only when the dialog is closed with OK.
 */
public class ColorPickerPreference extends DialogPreference implements ColorListener {
	private int color = Color.WHITE;
	private int mixedColor;

	public ColorPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View onCreateDialogView() {
		ColorMixer mixer = new ColorMixer(getContext());
		mixer.colorListener = this;
		// Set before setColor, so the starting colour counts even if no slider moves or reports.
		mixedColor = color;
		mixer.setColor(color);
		return mixer;
	}

	public void onColorChanged(int color) {
		mixedColor = color;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult && callChangeListener(mixedColor)) {
			color = mixedColor;
			persistInt(color);
		}
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// A colour resource such as @color/digital_skin_color reads as its int.
		return a.getInt(index, color);
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		// On restore the stored int wins, falling back to the current color, which is white at
		// first; otherwise the XML default is taken and written.
		color = restore ? getPersistedInt(color) : (Integer) defaultValue;
		if (!restore) {
			persistInt(color);
		}
	}
}
