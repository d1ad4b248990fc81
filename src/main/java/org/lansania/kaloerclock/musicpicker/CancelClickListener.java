/*
 * Ends the picker by setting RESULT_CANCELED before finishing, so the caller receives a
 * cancellation result.
 */
package org.lansania.kaloerclock.musicpicker;

import android.app.Activity;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	final AlbumPickerFragment fragment;

	CancelClickListener(final AlbumPickerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View v) {
		fragment.getActivity().setResult(Activity.RESULT_CANCELED);
		fragment.getActivity().finish();
	}
}
