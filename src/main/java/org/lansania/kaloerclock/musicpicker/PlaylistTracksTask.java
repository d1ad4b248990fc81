/*
 * Turns a tapped playlist into one string of track locations and returns it to the calling
 * activity as its result. onPreExecute shows a progress dialog that cannot be canceled.
 * doInBackground reads the playlist id from the adapter row at the given position, then queries
 * that playlist's members with the URI and projection that match the source PlaylistFragment
 * chose. onPostExecute either puts the joined string into the result intent and finishes the
 * activity, or shows a toast, and dismisses the dialog in both cases.
 */
package org.lansania.kaloerclock.musicpicker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import org.lansania.kaloerclock.R;

final class PlaylistTracksTask extends AsyncTask {
    /**
     * Created in onPreExecute and dismissed in onPostExecute, both on the main thread.
     */
    private ProgressDialog progressDialog;
    final PlaylistFragment fragment;

    protected final Object doInBackground(final Object[] params) {
        return getTrackPaths((Integer[]) params);
    }

    protected final void onPostExecute(final Object result) {
        String paths = (String) result;
        final Intent intent = new Intent();
        // A null result means the row was not a cursor or the playlist had no readable members.
        if (paths == null) {
            Toast.makeText(this.fragment.getActivity(), R.string.alarm_tone_picker_no_music_in_playlist, Toast.LENGTH_LONG).show();
        } else {
            // Tracks travel under this extra key joined by ";:;", the same key and separator
            // SelectedTracksTask uses.
            intent.putExtra("com.lansania.AlarmTonePicker.tracks", paths);
            this.fragment.getActivity().setResult(Activity.RESULT_OK, intent);
            this.fragment.getActivity().finish();
        }
        this.progressDialog.dismiss();
        super.onPostExecute(paths);
    }

    PlaylistTracksTask(final PlaylistFragment playlistFragment) {
        super();
        this.fragment = playlistFragment;
    }

    protected final void onPreExecute() {
        this.progressDialog = new ProgressDialog(this.fragment.getActivity());
        this.progressDialog.setMessage(this.fragment.getString(R.string.please_wait));
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        super.onPreExecute();
    }

    private String getTrackPaths(final Integer... params) {
        String paths = null;
        // Only params[0] is used; it is the list position passed from onListItemClick.
        final Object item = this.fragment.getListAdapter().getItem(
                params[0]);
        // Any other item type leaves paths null, which onPostExecute reports as a playlist with no
        // music.
        if (item instanceof CursorWrapper) {
            final CursorWrapper plCursor = (CursorWrapper) item;
            long id = plCursor.getLong(plCursor
                    .getColumnIndex("_id"));
            final Uri.Builder builder = this.fragment.contentUri.buildUpon();
            // For the music app the member URI is base/playlists/<id>/members. The media store
            // base already names playlists, so it becomes base/<id>/members; for example, id 7
            // gives .../playlists/7/members.
            if (this.fragment.usingGoogleMusic) {
                builder.appendPath("playlists");
            }
            Uri uri = builder.appendPath(Long.toString(id)).appendPath("members").build();
            String[] projection;
            // The music app's members expose a source id that is later turned into an audio URI,
            // while the media store yields file paths from the DATA column.
            if (this.fragment.usingGoogleMusic) {
                projection = new String[] {"SourceId"};
            } else {
                projection = new String[] {MediaStore.Audio.Media.DATA};
            }
            // Members come back in play_order; managedQuery ties the cursor to the activity's
            // lifecycle.
            Cursor cursor = this.fragment.getActivity().managedQuery(uri, projection, null, null, "play_order");
            if (cursor != null) {
                if (!cursor.moveToFirst()) {
                    // no members found: try the phone storage playlist instead. The activity stops
                    // managing the cursor first, or its restart would requery a closed cursor.
                    this.fragment.getActivity().stopManagingCursor(cursor);
                    cursor.close();
                    // An exception here, or a fallback cursor that is null or empty, ends the task
                    // with a null result.
                    try {
                        uri = MediaStore.Audio.Playlists.Members.getContentUri("phoneStorage", id);
                        if (uri == null) {
                            Log.e("KaloerClock", "Uri = null");
                        }
                        final String projection2[] = {MediaStore.Audio.Media.DATA};
                        cursor = this.fragment.getActivity().managedQuery(uri, projection2, null, null, null);
                    } catch (Exception e) {
                        return paths;
                    }
                    if (cursor == null || !cursor.moveToFirst()) {
                        return paths;
                    }
                }
                // tracks are joined with ";:;"
                String previous = "";
                // Worked trace: rows a, b and c build "a", then "a;:;b", then "a;:;b;:;c", which
                // is returned once moveToNext fails.
                while (true) {
                    // Column 0 is the single projected column of either query.
                    paths = cursor.getString(0);
                    if (this.fragment.usingGoogleMusic) {
                        paths = this.fragment.contentUri
                                .buildUpon()
                                .appendPath("audio")
                                .appendPath(paths)
                                .build()
                                .toString();
                    }
                    // previous is empty only on the first row, so the first track is taken without
                    // a separator.
                    if (!previous.equals("")) {
                        paths = ((previous + ";:;") + paths);
                    }
                    if (!cursor.moveToNext()) {
                        return paths;
                    }
                    previous = paths;
                }
            }
        }
        return paths;
    }
}
