/*
 * Starts the SleepTimer service with the dialog's duration, fade-out and shuffle settings and its
 * tracks. It then saves the same values to "sleep_prefs", which SleepTimerDialog reads next time.
 * With no tracks, or a duration of 0, it only shows a toast asking for a playlist and starts
 * nothing.
 */
package org.lansania.kaloerclock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import java.util.Iterator;

final class SleepTimerStartListener implements View.OnClickListener {
	final SleepTimerDialog fragment;

	SleepTimerStartListener(SleepTimerDialog fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		// The values are read from the fragment's current view at click time, not from the saved
		// preferences.
		int minutes = ((NumberPicker) this.fragment.getView().findViewById(R.id.sleep_timer_duration)).getValue();
		boolean fadeOut = ((CheckBox) this.fragment.getView().findViewById(R.id.sleep_timer_fade_out)).isChecked();
		if (this.fragment.tracks.size() <= 0) {
			Toast.makeText(this.fragment.getActivity(), R.string.sleep_timer_please_set_playlist, Toast.LENGTH_LONG).show();
		} else {
			if (minutes != 0) {
				boolean shuffle = ((CheckBox) this.fragment.getView().findViewById(R.id.sleep_timer_shuffle_playlist)).isChecked();
				Intent intent = new Intent(this.fragment.getActivity(), SleepTimer.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("org.lansania.kaloerclock.musicTracks", this.fragment.tracks);
				bundle.putInt("org.lansania.kaloerclock.duration", minutes);
				bundle.putBoolean("org.lansania.kaloerclock.shuffle", shuffle);
				bundle.putBoolean("org.lansania.kaloerclock.fadeOut", fadeOut);
				intent.putExtras(bundle);
				this.fragment.getActivity().startService(intent);
				// The dialog is dismissed once the service is started and before the settings are
				// saved.
				this.fragment.dismiss();
				StringBuilder builder = new StringBuilder();
				// Paths are joined with a trailing ";", so two tracks give "a.mp3;b.mp3;". This is
				// the form SleepTimerDialog splits when it rebuilds tracks.
				for (Iterator iterator = this.fragment.tracks.iterator(); iterator.hasNext();) {
					TrackInfo track = (TrackInfo) iterator.next();
					builder.append(track.getPath());
					builder.append(";");
				}
				// commit writes the preferences before returning.
				this.fragment.getActivity().getSharedPreferences("sleep_prefs", Context.MODE_PRIVATE)
						.edit().putInt("duration", minutes).putBoolean("shuffle", shuffle).putBoolean("fadeOut", fadeOut)
						.putString("playlist", builder.toString()).commit();
			} else {
				Toast.makeText(this.fragment.getActivity(), R.string.sleep_timer_please_set_playlist, Toast.LENGTH_LONG).show();
			}
		}
	}
}
