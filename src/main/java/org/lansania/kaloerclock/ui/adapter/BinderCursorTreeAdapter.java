/*
 * Shows a two-level cursor list, with groups inflated from one layout and children from another.
 * Each row is filled from the columns named in parallel from and to arrays. CursorTreeAdapter
 * calls newGroupView or newChildView to create a row, then bindGroupView or bindChildView to fill
 * it, and both fill paths share bindView. Subclasses must still supply each group's child cursor.
 */
package org.lansania.kaloerclock.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorTreeAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.lansania.kaloerclock.R;

/**
 * A CursorTreeAdapter with its own group and child rows. Each "from" column is bound to the view
 * with the matching "to" id: first through the view binder, else as text or as an image URI.
 */
public abstract class BinderCursorTreeAdapter extends CursorTreeAdapter {
	private final LayoutInflater inflater;
	private final String[] groupFrom;
	private final int[] groupTo;
	private final String[] childFrom;
	private final int[] childTo;
	/**
	 * Optional. While it is null, every column falls back to the built-in text or image binding.
	 */
	private CursorViewBinder viewBinder;

	public BinderCursorTreeAdapter(final Context context, final String[] groupFrom, final int[] groupTo,
			final String[] childFrom, final int[] childTo) {
		// No group cursor is passed here, so no rows appear until a cursor is handed over later,
		// for example through changeCursor.
		super(null, context);
		this.inflater = LayoutInflater.from(context);
		this.groupFrom = groupFrom;
		this.groupTo = groupTo;
		this.childFrom = childFrom;
		this.childTo = childTo;
	}

	public void setViewBinder(final CursorViewBinder viewBinder) {
		this.viewBinder = viewBinder;
	}

	@Override
	protected View newGroupView(final Context context, final Cursor cursor, final boolean isExpanded, final ViewGroup parent) {
		// Inflating with attachToRoot false lets the list attach the row itself while the parent's
		// layout params still apply.
		return inflater.inflate(R.layout.music_picker_album_item, parent, false);
	}

	@Override
	protected View newChildView(final Context context, final Cursor cursor, final boolean isLastChild, final ViewGroup parent) {
		return inflater.inflate(R.layout.music_picker_track_item, parent, false);
	}

	@Override
	protected void bindGroupView(final View view, final Context context, final Cursor cursor, final boolean isExpanded) {
		bindView(view, cursor, groupFrom, groupTo);
	}

	@Override
	protected void bindChildView(final View view, final Context context, final Cursor cursor, final boolean isLastChild) {
		bindView(view, cursor, childFrom, childTo);
	}

	/**
	 * from[i] pairs with to[i], so a to array shorter than from throws
	 * ArrayIndexOutOfBoundsException partway through a row.
	 */
	private void bindView(final View row, final Cursor cursor, final String[] from, final int[] to) {
		for (int i = 0; i < from.length; i++) {
			final View view = row.findViewById(to[i]);
			// The column is resolved before the view check, so a column name that is not in the
			// cursor throws even when the row has no matching view.
			final int column = cursor.getColumnIndexOrThrow(from[i]);
			if (view == null || (viewBinder != null && viewBinder.setViewValue(view, cursor, column))) {
				continue;
			}
			final String value = cursor.getString(column);
			// Views that are neither a TextView nor an ImageView are left as they are, and a null
			// value clears the text or the image.
			if (view instanceof TextView) {
				((TextView) view).setText(value == null ? "" : value);
			} else if (view instanceof ImageView) {
				((ImageView) view).setImageURI(value == null ? null : Uri.parse(value));
			}
		}
	}
}
