/*
 * Shows each row of a cursor as a one-line list item. The item is inflated with the activity's
 * inflater and labelled with the row's column 1.
 */
package org.lansania.kaloerclock;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

final class PlaylistPickerAdapter extends CursorAdapter {
	final SleepPlaylistPickerActivity activity;

	public PlaylistPickerAdapter(SleepPlaylistPickerActivity activity, Context context, Cursor c) {
		super(context, c);
		this.activity = activity;
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Only inflates the item. bindView sets the text, so a recycled view is labelled again for
		// its new row.
		return this.activity.inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		((TextView) view.findViewById(android.R.id.text1)).setText(cursor.getString(1));
	}
}
