package org.lansania.kaloerclock;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Playlists;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists playlists and, once one is picked, returns the file path of its first track in play order
 * as the result data URI.
 */
public class AlarmTonePicker extends ListActivity implements OnItemClickListener {
	private TonePickerAdapter toneAdapter;
	LayoutInflater inflater;
	List<TrackInfo> playlists = new ArrayList<TrackInfo>();
	/** The media store volume the listed playlists come from. */
	String volume = "external";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(this);
		try {
			Uri contentUri = Playlists.EXTERNAL_CONTENT_URI;
			if (contentUri == null)
				Log.e("ExampleClock", "Uri = null");
			Cursor cursor = null;
			// External playlists are tried first. Column 0 is the id and column 1 the name,
			// matching the projection order.
			cursor = managedQuery(contentUri, new String[] { Playlists._ID, Playlists.NAME }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				cursor.moveToFirst();
			} else {
				// Only the internal cursor is closed if the fallback query fails
				cursor = null;
				try {
					// Reached only when the external query returned no rows or null. The internal
					// playlists then fill the list, and their members are read on that volume.
					contentUri = Playlists.INTERNAL_CONTENT_URI;
					volume = "internal";
					if (contentUri == null)
						Log.e("ExampleClock", "Uri = null");
					cursor = managedQuery(contentUri, new String[] { Playlists._ID, Playlists.NAME }, null, null, null);
					if (cursor.moveToFirst()); else {
						Toast.makeText(getApplicationContext(), R.string.alarm_tone_picker_no_music, Toast.LENGTH_LONG).show();
						return;
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), R.string.alarm_tone_picker_no_music, Toast.LENGTH_LONG).show();
					if (cursor != null)
						cursor.close();
					return;
				}

			}
			// Either volume's playlists fill the list in cursor order, so a row's position indexes it.
			do {
				TrackInfo ti = new TrackInfo();
				ti.setName(cursor.getString(1));
				ti.setId(cursor.getLong(0));
				playlists.add(ti);
			} while (cursor.moveToNext());
			// Rewinds the cursor to the first row before it is handed to the adapter.
			cursor.moveToFirst();
			toneAdapter = new TonePickerAdapter(this, this, cursor);
			setListAdapter(toneAdapter);
			getListView().setOnItemClickListener(this);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), R.string.alarm_tone_picker_error, Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog = null;
		switch (id) {

		// Id 1 is the loading dialog that PlaylistTracksTask shows and dismisses.
		case 1:
			dialog = new ProgressDialog(this);
			dialog.setTitle(R.string.alarm_tone_picker_Loading);
			break;
		}

		return dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position is used as an index into playlists, which was filled in cursor order.
		new PlaylistTracksTask().execute(position);
	}

	private class PlaylistTracksTask extends AsyncTask<Integer, Object, Cursor> {
		@Override
		protected Cursor doInBackground(Integer... params) {
			Cursor cursor = null;
			try {
				// Reads the members of the chosen playlist on its volume, ordered by their play
				// order.
				Uri contentUri = Playlists.Members.getContentUri(volume, playlists.get(params[0]).getId());
				if (contentUri == null)
					Log.e("ExampleClock", "Uri = null");
				cursor = managedQuery(contentUri, new String[] { MediaStore.Audio.Playlists.Members.AUDIO_ID, MediaStore.Audio.Playlists.Members.TITLE, MediaStore.Audio.Playlists.Members.DATA }, null, null,
						Playlists.Members.PLAY_ORDER);
			} catch (Exception e) {
			}
			return cursor;
		}

		@Override
		protected void onPostExecute(Cursor result) {
			dismissDialog(1);
			Bundle extras = new Bundle();
			// Puts -1 under EXTRA_MEDIA_PLAYLIST in the result extras.
			extras.putLong(MediaStore.EXTRA_MEDIA_PLAYLIST, -1);
			Intent playlistIntent = new Intent();
			// A failed query or a playlist with no tracks leaves the picker open with a toast.
			if (result == null || !result.moveToFirst()) {
				Toast.makeText(getApplicationContext(), result == null ? R.string.alarm_tone_picker_error
						: R.string.alarm_tone_picker_no_music_in_playlist, Toast.LENGTH_LONG).show();
				return;
			}
			// Column 2 is Members.DATA, the file path of the first member in play order.
			playlistIntent.setData(Uri.parse(result.getString(2))).setAction(Intent.ACTION_PICK);
			playlistIntent.putExtras(extras);
			result.deactivate();
			result.close();
			setResult(RESULT_OK, playlistIntent);
			finish();
		}

		@Override
		protected void onPreExecute() {
			showDialog(1);
		}
	}
}
