/*
 * Joins the paths selected in AlbumPickerFragment into one ";:;"-separated string and returns it
 * as the activity's result, or shows a toast when nothing was chosen. Its progress dialog can be
 * canceled, in which case TaskCancelListener cancels this task.
 */
package org.lansania.kaloerclock.musicpicker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import org.lansania.kaloerclock.R;

final class SelectedTracksTask extends AsyncTask {
    private ProgressDialog progressDialog;
    final AlbumPickerFragment fragment;

    protected final Object doInBackground(final Object[] params) {
        String paths = "";
        // Worked trace: selections [a, b] give "a", then "a;:;b". No selections leave the empty
        // string, which onPostExecute treats as nothing selected.
        int x = 0;
        while (x < this.fragment.selectedPaths.size()) {
            if (x == 0) {
                paths = this.fragment.selectedPaths.get(x);
            } else {
                paths = (paths + ";:;") + this.fragment.selectedPaths.get(x);
            }
            x++;
        }
        return paths;
    }

    protected final void onPostExecute(final Object result) {
        final String paths = (String) result;
        final Intent intent = new Intent();
        if (paths == null || paths.length() == 0) {
            Toast.makeText(this.fragment.getActivity(), R.string.music_picker_no_tracks_selected, Toast.LENGTH_LONG).show();
        } else {
            intent.putExtra("com.lansania.AlarmTonePicker.tracks", paths);
            this.fragment.getActivity().setResult(Activity.RESULT_OK, intent);
            this.fragment.getActivity().finish();
        }
        this.progressDialog.dismiss();
        super.onPostExecute(paths);
    }

    SelectedTracksTask(final AlbumPickerFragment albumPickerFragment) {
        super();
        this.fragment = albumPickerFragment;
    }

    protected final void onPreExecute() {
        this.progressDialog = new ProgressDialog(this.fragment.getActivity());
        this.progressDialog.setMessage(this.fragment.getString(R.string.please_wait));
        // Canceling the dialog cancels the task, so onPostExecute does not run and no result is
        // set.
        this.progressDialog.setCancelable(true);
        this.progressDialog.setOnCancelListener(new TaskCancelListener(this));
        this.progressDialog.show();
        super.onPreExecute();
    }
}
