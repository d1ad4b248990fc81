/*
 * Selects or deselects every music track of one album when its header checkbox is clicked. It
 * queries MediaStore with the group's album key and then redraws the list.
 */
package org.lansania.kaloerclock.musicpicker;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.provider.MediaStore.Audio;
import android.view.View;
import android.widget.CheckBox;

import java.util.Locale;

final class GroupCheckListener implements View.OnClickListener {
	private final int groupPosition;
	final AlbumAdapter adapter;

	GroupCheckListener(final AlbumAdapter adapter, final int groupPosition) {
		this.adapter = adapter;
		this.groupPosition = groupPosition;
	}

	@Override
	public final void onClick(final View v) {
		// The CheckBox has already toggled, so a checked box means add every path and an unchecked
		// one means remove them.
		if (((CheckBox)v).isChecked()) {
			final Cursor cursor = adapter.getGroup(groupPosition);

			if (cursor instanceof CursorWrapper) {
				final CursorWrapper cursorWrapper = (CursorWrapper) cursor;
				// The album key is taken from the group cursor. The same key drives the adapter's
				// own child queries.
				final String groupKey = cursorWrapper.getString(cursorWrapper.getColumnIndex(Audio.Media.ALBUM_KEY));

				final String[] projection = new String[] { Audio.Media.ALBUM_KEY, Audio.Media.DATA };
				// This gives "album_key = ? AND is_music > 0", the same filter the adapter uses,
				// so both see the same tracks.
				final String selection = String.format((Locale) null, "%1$s = ? AND %2$s > 0", Audio.Media.ALBUM_KEY, Audio.Media.IS_MUSIC);
				final String[] selectionArgs = new String[] { groupKey };

				// Only the _data path matters here, so the query is unsorted. An album without
				// music tracks leaves the selection unchanged.
				final Cursor childCursor = adapter.fragment.getActivity().getContentResolver().query(Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);

				// Select every track of the album
				if (childCursor.moveToFirst()) {
					do {
						final String data = childCursor.getString(childCursor.getColumnIndex("_data"));
						// A track checked on its own is already there and is not added twice.
						if (!adapter.fragment.selectedPaths.contains(data))
							adapter.fragment.selectedPaths.add(data);
					} while (childCursor.moveToNext());
				}
				// The cursor is closed as soon as the paths have been copied.
				childCursor.close();
			}

		} else {
			final Cursor cursor = adapter.getGroup(groupPosition);

			if (cursor instanceof CursorWrapper) {
				final CursorWrapper cursorWrapper = (CursorWrapper) cursor;
				final String groupKey = cursorWrapper.getString(cursorWrapper.getColumnIndex(Audio.Media.ALBUM_KEY));

				final String[] projection = new String[] { Audio.Media.ALBUM_KEY, Audio.Media.DATA };
				final String selection = String.format((Locale) null, "%1$s = ? AND %2$s > 0", Audio.Media.ALBUM_KEY, Audio.Media.IS_MUSIC);
				final String[] selectionArgs = new String[] { groupKey };

				final Cursor childCursor = adapter.fragment.getActivity().getContentResolver().query(Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);

				// Deselect every track of the album
				if (childCursor.moveToFirst()) {
					do {
						final String data = childCursor.getString(childCursor.getColumnIndex("_data"));
						// Paths that were not selected are ignored by remove.
						adapter.fragment.selectedPaths.remove(data);
					} while (childCursor.moveToNext());
				}
				childCursor.close();
			}
		}

		// This redraws both the header and its child checkboxes from the updated selection.
		adapter.notifyDataSetChanged();
	}
}
