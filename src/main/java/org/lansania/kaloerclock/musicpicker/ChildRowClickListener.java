/*
 * Click listener for one child row of AlbumAdapter. It flips the album row's checkbox and, when
 * the child cursor is a CursorWrapper, adds or removes the track's DATA path in the fragment's
 * selectedPaths, then refreshes the list.
 */
package org.lansania.kaloerclock.musicpicker;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.provider.MediaStore.MediaColumns;
import android.view.View;
import android.widget.CheckBox;

import org.lansania.kaloerclock.R;

/**
 * Toggles the album row's checkbox and adds or removes this child's file path in the fragment's
 * selection list.
 */
final class ChildRowClickListener implements View.OnClickListener {
    final AlbumAdapter adapter;
    /**
     * The row that holds the checkbox; the clicked view v itself is not used.
     */
    private final View rowView;
    /**
     * Together with childPosition, this picks the cursor that getChild returns on each click.
     */
    private final int groupPosition;
    private final int childPosition;

    ChildRowClickListener(final AlbumAdapter adapter, final View rowView, final int groupPosition, final int childPosition) {
        this.adapter = adapter;
        this.rowView = rowView;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    public final void onClick(final View v) {
        final CheckBox checkbox = (CheckBox) rowView
                .findViewById(R.id.music_picker_album_header_checkbox);
        // The toggle comes first, so isChecked() below reads the new state: checked adds the path
        // and unchecked removes it.
        checkbox.toggle();
        if (checkbox.isChecked()) {
            final Cursor c = adapter.getChild(groupPosition, childPosition);
            // Only a CursorWrapper child is read; any other cursor type leaves the selection
            // unchanged.
            if (c instanceof CursorWrapper) {
                final CursorWrapper wrapper = (CursorWrapper) c;
                // The DATA column of the child's cursor gives the file path that is stored.
                final String path = wrapper.getString(wrapper
                        .getColumnIndex(MediaColumns.DATA));
                adapter.fragment.selectedPaths.add(path);
            }
        } else {
            final Cursor c = adapter.getChild(groupPosition, childPosition);
            if (c instanceof CursorWrapper) {
                final CursorWrapper wrapper = (CursorWrapper) c;
                final String path = wrapper.getString(wrapper
                        .getColumnIndex(MediaColumns.DATA));
                adapter.fragment.selectedPaths.remove(path);
            }
        }
        // Rows are rebound after every click, whichever way the selection changed.
        adapter.notifyDataSetChanged();
    }
}
