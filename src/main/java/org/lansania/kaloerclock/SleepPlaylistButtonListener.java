/*
 * Opens the playlist picker with request code 0. The request goes through the host activity for
 * the fragment, so the result reaches SleepTimerDialog.onActivityResult.
 */
package org.lansania.kaloerclock;

import android.content.Intent;
import android.view.View;

final class SleepPlaylistButtonListener implements View.OnClickListener {
    final SleepTimerDialog fragment;

    SleepPlaylistButtonListener(SleepTimerDialog fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.fragment.getActivity(), SleepPlaylistPickerActivity.class);
        this.fragment.getActivity().startActivityFromFragment(this.fragment, intent, 0);
    }
}
