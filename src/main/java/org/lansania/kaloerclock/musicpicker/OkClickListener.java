/*
 * Each OK click starts a new SelectedTracksTask for the fragment and its selection.
 */
package org.lansania.kaloerclock.musicpicker;

import android.view.View;

final class OkClickListener implements View.OnClickListener {
	final AlbumPickerFragment fragment;

	OkClickListener(final AlbumPickerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View v) {
		new SelectedTracksTask(fragment).execute();
	}
}
