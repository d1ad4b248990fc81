/*
 * Lists the device's audio playlists so one can be picked for the sleep timer. onCreate queries
 * the media store's external playlists and falls back to the internal ones when that query returns
 * null or no rows, recording the volume it fell back to in volume. showPlaylists copies each row's
 * id and name into playlists and hands the cursor to PlaylistPickerAdapter. A tap on a row starts
 * a PlaylistLoadTask with the tapped position.
 */
package org.lansania.kaloerclock;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class SleepPlaylistPickerActivity extends ListActivity implements
		AdapterView.OnItemClickListener {

	private PlaylistPickerAdapter adapter;
	LayoutInflater inflater;
	List<TrackInfo> playlists = new ArrayList<TrackInfo>();
	/** The media store volume the listed playlists come from. */
	String volume = "external";

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 1 builds a dialog, a progress dialog titled with the loading text; any other id
		// returns null.
		ProgressDialog dialog = null;
		switch (id) {
		case 1:
			dialog = new ProgressDialog(this);
			dialog.setTitle(R.string.alarm_tone_picker_Loading);
			break;
		default:
			break;
		}
		return dialog;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cursor cur = null;
		inflater = LayoutInflater.from(this);
		try {
			Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
			if (uri == null) {
				Log.e("DemoAlarm", "Uri = null");
			}
			// The projection puts _ID in column 0 and NAME in column 1, the order showPlaylists
			// reads them in. managedQuery ties the cursor to this activity's lifecycle.
			Cursor externalCur = this.managedQuery(uri, new String[] {
					MediaStore.Audio.Playlists._ID,
					MediaStore.Audio.Playlists.NAME }, null, null, null);
			// Fall back to the internal playlists when the external ones are empty
			if (externalCur == null || externalCur.moveToFirst()) {
				cur = externalCur;
			}
			if (cur == null) {
				try {
					uri = MediaStore.Audio.Playlists.INTERNAL_CONTENT_URI;
					volume = "internal";
					if (uri == null) {
						Log.e("DemoAlarm", "Uri = null");
					}
					cur = this
							.managedQuery(uri, new String[] {
									MediaStore.Audio.Playlists._ID,
									MediaStore.Audio.Playlists.NAME }, null,
									null, null);
					if (cur.moveToFirst()) {
						showPlaylists(cur);
						return;
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),
							R.string.alarm_tone_picker_no_music,
							Toast.LENGTH_LONG).show();
					if (cur != null) {
						cur.close();
					}
					return;
				}
				// Reached when the internal query returned no rows, so neither volume had a
				// playlist to show.
				Toast.makeText(getApplicationContext(),
						R.string.alarm_tone_picker_no_music, Toast.LENGTH_LONG)
						.show();
			} else {
				showPlaylists(cur);
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), R.string.alarm_tone_picker_error,
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

	}

	/**
	 * Keeps each playlist's id for PlaylistLoadTask and lists the names.
	 */
	private void showPlaylists(Cursor cur) {
		// The do-while reads the first row before testing, so it needs at least one row; both
		// callers reach it only after moveToFirst returned true. For three playlists it adds three
		// TrackInfo entries in cursor order.
		cur.moveToFirst();
		do {
			TrackInfo info = new TrackInfo();
			info.setName(cur.getString(1));
			info.setId(cur.getLong(0));
			playlists.add(info);
		} while (cur.moveToNext());
		// The loop leaves the cursor past the last row, so it is rewound before the adapter reads
		// it.
		cur.moveToFirst();
		adapter = new PlaylistPickerAdapter(this, this, cur);
		setListAdapter(adapter);
		getListView().setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PlaylistLoadTask task = new PlaylistLoadTask(this);
		// The position is the row index, which matches that playlist's index in playlists since
		// both follow cursor order.
		task.execute(new Integer[] { position });
	}

}
