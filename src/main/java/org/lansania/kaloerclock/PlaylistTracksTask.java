/*
 * Turns a chosen playlist into a string of track file paths on a background thread. A
 * non-cancellable progress dialog covers the picker while it runs. params[0] indexes
 * picker.playlists. The members are queried on the "external" volume first and on "phoneStorage"
 * when that yields no rows. On success the paths are returned to the caller through the result
 * intent and the picker finishes. A null result shows a toast, and the picker stays open.
 */
package org.lansania.kaloerclock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

final class PlaylistTracksTask extends AsyncTask
{
	final AlarmTonePicker picker;

	@Override
	protected final Object doInBackground(final Object[] params)
	{
		return queryPlaylistTracks((Integer[]) params);
	}

	@Override
	protected final void onPostExecute(final Object result)
	{
		// The result is null when no tracks were found or the fallback query threw.
		final String paths = (String) result;
		final Intent intent = new Intent();
		if (paths == null)
		{
			Toast.makeText(picker, R.string.alarm_tone_picker_no_music_in_playlist, Toast.LENGTH_LONG).show();
		}
		else
		{
			intent.putExtra("com.lansania.AlarmTonePicker.tracks", paths);
			picker.setResult(Activity.RESULT_OK, intent);
			picker.finish();
		}
		// The dialog is dismissed on both outcomes.
		this.progressDialog.dismiss();
		super.onPostExecute(paths);
	}

	private ProgressDialog progressDialog;

	PlaylistTracksTask(final AlarmTonePicker picker)
	{
		super();
		this.picker = picker;
	}

	@Override
	protected final void onPreExecute()
	{
		this.progressDialog = new ProgressDialog(this.picker);
		this.progressDialog.setMessage(this.picker.getString(R.string.please_wait));
		this.progressDialog.setCancelable(false);
		this.progressDialog.show();
		super.onPreExecute();
	}

	private String queryPlaylistTracks(final Integer... params)
	{
		Cursor cursor = null;
		String paths = null;

		final Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", ((Playlist) this.picker.playlists.get(params[0])).getId());
		
		if(uri == null){
			Log.e("KaloerClock", "Uri = null");
		}
		
		final String[] projection = new String[] {MediaStore.Audio.Media.DATA};
		// managedQuery ties the cursor to the picker's lifecycle. Rows are sorted by play order
		// here, while the fallback query below is unsorted.
		cursor = this.picker.managedQuery(uri, projection, null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER);
		if (cursor != null)
		{
			if (!cursor.moveToFirst())
			{
				// The picker stops managing the cursor first, or its restart would requery a closed
				// cursor.
				this.picker.stopManagingCursor(cursor);
				cursor.close();
				
				try {
					// Fall back to the phone storage volume
					final Uri uri1 = MediaStore.Audio.Playlists.Members.getContentUri("phoneStorage", ((Playlist) this.picker.playlists.get(params[0])).getId());
					
					if(uri1 == null){
						Log.e("KaloerClock", "Uri = null");
					}
					
					final String[] projection1 = new String[]{MediaStore.Audio.Media.DATA};
					cursor = this.picker.managedQuery(uri1, projection1, null, null, null);
				} catch (Exception e) {					
					// Any exception from the fallback query returns null.
					return paths;
				}
								
				if(cursor == null || !cursor.moveToFirst()){					
					return paths;
				}				
			}
			// paths starts empty, the first row replaces it, and later rows are joined with ";:;".
			// For example, rows a.mp3 and b.mp3 give "a.mp3;:;b.mp3".
			paths = "";
			do
			{
				if (paths.equals(""))
				{
					paths = cursor.getString(0);
				}
				else
				{
					paths = paths + ";:;" + cursor.getString(0);
				}
			}
			while (cursor.moveToNext());
		}
		return paths;
	}
}
