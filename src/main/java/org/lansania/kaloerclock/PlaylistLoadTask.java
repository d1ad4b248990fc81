/*
 * Loads the members of one chosen playlist on a background thread and hands them back as
 * SleepPlaylistPickerActivity's result. onPreExecute shows a progress dialog that cannot be
 * cancelled, and doInBackground reads the tracks in play order. onPostExecute either toasts that
 * the playlist is empty, or puts the tracks into a result intent and finishes the activity. In
 * both cases it then dismisses the dialog. The single parameter is the playlist's position in
 * activity.playlists.
 */
package org.lansania.kaloerclock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

final class PlaylistLoadTask extends AsyncTask {
	final SleepPlaylistPickerActivity activity;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute, so it exists only while the task
	 * runs.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected final Object doInBackground(Object... params) {
		return loadTracks((Integer[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		MusicArrayList musicTracks = (MusicArrayList) result;
		// Null means neither volume returned any rows, or the fallback query threw.
		if (musicTracks == null) {
			Toast.makeText(this.activity, R.string.alarm_tone_picker_no_music_in_playlist, Toast.LENGTH_LONG).show();
		} else {
			Intent resultIntent = new Intent();
			Bundle resultExtras = new Bundle();
			resultExtras.putParcelable("org.lansania.kaloerclock.musicTracks", musicTracks);
			resultIntent.putExtras(resultExtras);
			this.activity.setResult(Activity.RESULT_OK, resultIntent);
			this.activity.finish();
		}
		this.progressDialog.dismiss();
		super.onPostExecute(musicTracks);
	}

	PlaylistLoadTask(SleepPlaylistPickerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final void onPreExecute() {
		this.progressDialog = new ProgressDialog(this.activity);
		this.progressDialog.setMessage(this.activity.getString(R.string.please_wait));
		this.progressDialog.setCancelable(false);
		this.progressDialog.show();
		super.onPreExecute();
	}

	private MusicArrayList loadTracks(Integer... params) {
		MusicArrayList tracks = null;
		// params[0] is a position in activity.playlists, whose members are on the activity's volume.
		Uri uri = MediaStore.Audio.Playlists.Members.getContentUri(this.activity.volume,
				this.activity.playlists.get(params[0]).getId());
		// The column order is fixed because the loop reads by index: 0 is the file path and 1 is
		// the member id.
		String[] mColumns = {"_data", "_id"};
		// The first query sorts by play_order, so the tracks keep the playlist's order.
		Cursor cursor = this.activity.managedQuery(uri, mColumns, null, null, "play_order");
		if (cursor != null) {
			if (!cursor.moveToFirst()) {
				// The activity stops managing the cursor before it is closed, or the activity's
				// restart would requery a closed cursor.
				this.activity.stopManagingCursor(cursor);
				cursor.close();
				// Fall back to the phone storage volume
				try {
					// The fallback reads the same columns: 0 is the path and 1 the id.
					Uri phoneUri = MediaStore.Audio.Playlists.Members.getContentUri("phoneStorage",
							this.activity.playlists.get(params[0]).getId());
					String[] pColumns = {"_data", "_id"};
					cursor = this.activity.managedQuery(phoneUri, pColumns, null, null, null);
				} catch (Exception e) {
					return tracks;
				}
				// A null or empty fallback cursor ends the load with null.
				if (cursor == null || !cursor.moveToFirst()) {
					return tracks;
				}
			}
            // Reached only when a cursor is on its first row. The cursor is left open because the
            // activity manages it.
            tracks = new MusicArrayList();
            do {
                TrackInfo track = new TrackInfo();
                track.setId(cursor.getInt(1));
                track.setPath(cursor.getString(0));
                tracks.add(track);
            } while (cursor.moveToNext());
        }
		// Still null when the first query returns no cursor at all.
		return tracks;
	}

}
