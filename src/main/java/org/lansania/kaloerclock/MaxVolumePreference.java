/*
 * Keeps the volume in value. Each opening builds a fresh slider that starts at value, and OK
 * stores the slider position as a decimal string once the change listener accepts it.
 */
package org.lansania.kaloerclock;

import android.content.Context;
import android.media.AudioManager;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * Picks the volume an alarm rings at, from 0 to the alarm stream's maximum (the music stream's
 * when "useMediaVolume" is set). Persisted as a string; the change listener gets an Integer.
 */
public class MaxVolumePreference extends DialogPreference {
	/**
	 * Used until a stored value is restored or setValue is called; this class never reads the XML
	 * default.
	 */
	private int value = 7;
	private SeekBar seekBar;

	public MaxVolumePreference(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View onCreateDialogView() {
		final AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		final boolean mediaVolume = PreferenceManager.getDefaultSharedPreferences(getContext())
				.getBoolean("useMediaVolume", false);
		seekBar = new SeekBar(getContext());
		seekBar.setPadding(24, 24, 24, 24);
		// The maximum is read on every opening, so it follows useMediaVolume. A value above it
		// shows at the bar's end and is saved as the maximum on OK.
		seekBar.setMax(audioManager.getStreamMaxVolume(mediaVolume ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_ALARM));
		seekBar.setProgress(value);
		return seekBar;
	}

	@Override
	protected void onDialogClosed(final boolean positiveResult) {
		if (positiveResult && callChangeListener(seekBar.getProgress())) {
			value = seekBar.getProgress();
			persistString(Integer.toString(value));
		}
	}

	@Override
	protected void onSetInitialValue(final boolean restore, final Object defaultValue) {
		if (restore) {
			// A stored "5" is parsed back to 5; without restore the field keeps its value.
			value = Integer.parseInt(getPersistedString(Integer.toString(value)));
		}
	}

	public final void setValue(final int value) {
		this.value = value;
	}

	public final int getValue() {
		return value;
	}
}
