/*
 * Adds or removes one track's path in the fragment's selection when its checkbox is clicked.
 */
package org.lansania.kaloerclock.musicpicker;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.view.View;
import android.widget.CheckBox;

final class ChildCheckListener implements View.OnClickListener {
	private final int groupPosition;
	private final int childPosition;
	final AlbumAdapter adapter;

	ChildCheckListener(final AlbumAdapter adapter, final int groupPosition, final int childPosition) {
		this.adapter = adapter;
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
	}

	@Override
	public final void onClick(final View v) {
		// The CheckBox toggles before this listener runs, so isChecked is the new state. The path
		// comes from the child cursor's _data column. A non-wrapper cursor changes nothing.
		if (((CheckBox)v).isChecked()) {
			final Cursor cursor = adapter.getChild(groupPosition, childPosition);

			if (cursor instanceof CursorWrapper) {
				adapter.fragment.selectedPaths.add(cursor.getString(cursor.getColumnIndex("_data")));
			}
		}
		else {
			final Cursor cursor = adapter.getChild(groupPosition, childPosition);

			if (cursor instanceof CursorWrapper) {
				adapter.fragment.selectedPaths.remove(cursor.getString(cursor.getColumnIndex("_data")));
			}
		}

		// Re-rendering lets the album header recompute whether all its tracks are selected.
		adapter.notifyDataSetChanged();
	}
}
