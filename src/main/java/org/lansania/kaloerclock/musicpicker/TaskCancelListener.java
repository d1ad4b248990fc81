/*
 * Cancels a SelectedTracksTask when its progress dialog is canceled, passing true so that a
 * running background thread is interrupted.
 */
package org.lansania.kaloerclock.musicpicker;

import android.content.DialogInterface;

final class TaskCancelListener implements DialogInterface.OnCancelListener {
    final SelectedTracksTask task;

    TaskCancelListener(final SelectedTracksTask selectedTracksTask) {
        task = selectedTracksTask;
    }

    public final void onCancel(
            final DialogInterface dialog) {
        task.cancel(true);
    }
}
