/*
 * CursorAdapter that shows one text row per playlist, labelled with column 1.
 */
package org.lansania.kaloerclock.musicpicker;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lists the playlists of the fragment's loader by name (column 1); the loader owns the cursor.
 */
final class PlaylistAdapter extends CursorAdapter {
	PlaylistAdapter(final PlaylistFragment fragment, final Context context) {
		// Starts with no cursor. Flags 0 turn off auto-requery and content observing, so cursors
		// come only from the loader swapping them in.
		super(context, null, 0);
	}

	@Override
	public final View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
		return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
	}

	@Override
	public final void bindView(final View view, final Context context, final Cursor cursor) {
		((TextView) view.findViewById(android.R.id.text1)).setText(cursor.getString(1));
	}
}
