/*
 * Builds the album picker's two-level list, with albums as groups and their music tracks as
 * children, each row carrying a checkbox. Check state is never stored in the views. It is
 * recomputed on every render from the fragment's selectedPaths list of file paths, which the check
 * listeners change before calling notifyDataSetChanged. Child rows come from one MediaStore query
 * per album, keyed by the group row's album key.
 */
package org.lansania.kaloerclock.musicpicker;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.provider.MediaStore.Audio;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import java.util.Locale;

import org.lansania.kaloerclock.R;
import org.lansania.kaloerclock.ui.adapter.BinderCursorTreeAdapter;
import org.lansania.kaloerclock.ui.adapter.CursorViewBinder;

final class AlbumAdapter extends BinderCursorTreeAdapter implements CursorViewBinder {
	final AlbumPickerFragment fragment;

	public AlbumAdapter(final AlbumPickerFragment fragment,
			final Context context) {
		// Group rows bind album art to the image and album name to the title. Child rows bind the
		// track title into the same title id.
		super(context, new String[] {
						Audio.Albums.ALBUM_ART,
						Audio.Albums.ALBUM
				}, new int[] {
						R.id.music_picker_album_header_album_img,
						R.id.music_picker_album_header_title
				}, new String[] {
						Audio.Media.TITLE
				}, new int[] {
                R.id.music_picker_album_header_title
				}
		);
		this.fragment = fragment;
		// The adapter binds itself so that setViewValue can turn the album art path into an image.
		setViewBinder(this);
	}

	@Override
	public final View getGroupView(final int groupPosition, final boolean isExpanded, final View convertView,
			final ViewGroup parent) {
		final View view = super.getGroupView(groupPosition, isExpanded, convertView, parent);
		// Views are recycled, so the listeners and the unchecked default are set again on each
		// call for this position.
		view.setOnClickListener(new GroupExpandListener(this, groupPosition));
		((CheckBox)view.findViewById(R.id.music_picker_album_header_checkbox)).setOnClickListener(new GroupCheckListener(this, groupPosition));
		((CheckBox)view.findViewById(R.id.music_picker_album_header_checkbox)).setChecked(false);

		// The group cursor is read at the album key column, so it must sit on this group's row.
		final Cursor cursor = getGroup(groupPosition);

		if (cursor instanceof CursorWrapper) {
			final CursorWrapper cursorWrapper = (CursorWrapper) cursor;
			final String groupKey = cursorWrapper.getString(cursorWrapper.getColumnIndex(Audio.Media.ALBUM_KEY));

			final String[] projection = new String[] { Audio.Media.ALBUM_KEY, Audio.Media.DATA };
			// With the MediaStore constants this gives "album_key = ? AND is_music > 0". The null
			// Locale means no localisation is applied while formatting.
			final String selection = String.format((Locale) null, "%1$s = ? AND %2$s > 0", Audio.Media.ALBUM_KEY, Audio.Media.IS_MUSIC);
			final String[] selectionArgs = new String[] { groupKey };

			// A second query runs on every header render just to decide the checkbox state.
			final Cursor childCursor = fragment.getActivity().getContentResolver().query(Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
			// The album is checked only when every one of its tracks is selected
			boolean allContained = true;
			// An album with no music rows skips the loop, keeps allContained true and shows as
			// checked.
			if (childCursor.moveToFirst()) {
				do {
					if (!fragment.selectedPaths.contains(childCursor.getString(childCursor.getColumnIndex("_data")))) {
						allContained = false;
						break;
					}
				} while (childCursor.moveToNext());
			}
			// The cursor is closed here because nothing else holds it.
			childCursor.close();
			if (allContained) {
				((CheckBox)view.findViewById(R.id.music_picker_album_header_checkbox)).setChecked(true);
			}
		}
		return view;
	}

	@Override
	public final View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, final View convertView, final ViewGroup parent) {
		final View view = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
		((CheckBox)view.findViewById(R.id.music_picker_album_header_checkbox)).setOnClickListener(new ChildCheckListener(this, groupPosition, childPosition));
		view.setOnClickListener(new ChildRowClickListener(this, view, groupPosition, childPosition));

		final CursorWrapper cursor = (CursorWrapper) getChild(groupPosition, childPosition);

		// A track row is checked exactly when its file path is in selectedPaths.
		if (fragment.selectedPaths.contains(cursor.getString(cursor.getColumnIndex("_data")))) {
			((CheckBox)view.findViewById(R.id.music_picker_album_header_checkbox)).setChecked(true);

		} else {
			((CheckBox)view.findViewById(R.id.music_picker_album_header_checkbox)).setChecked(false);
		}

		return view;
	}

	@Override
	protected final Cursor getChildrenCursor(final Cursor groupCursor) {
		// DATA ("_data") is in the projection because selection is tracked by file path.
		final String[] projection = new String[] { Audio.Media.ALBUM_KEY, Audio.Media.ALBUM, Audio.Media.ARTIST, Audio.Media._ID, Audio.Media.DATA, Audio.Media.TRACK, Audio.Media.TITLE };
		final String selection = String.format((Locale) null, "%1$s = ? AND %2$s > 0", Audio.Media.ALBUM_KEY, Audio.Media.IS_MUSIC);
		final String idStr = groupCursor.getString(groupCursor.getColumnIndex(Audio.Media.ALBUM_KEY));
		final String[] selectionArgs = new String[] { idStr };
		// This gives "track ASC", so tracks appear in album order.
		final String sortOrder = String.format((Locale) null, "%1$s ASC", Audio.Media.TRACK);
		// The adapter closes children cursors itself, so they are not managed by the activity.
		return fragment.getActivity().getContentResolver().query(Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);
	}

	@Override
	public final boolean setViewValue(final View view, final Cursor cursor, final int columnIndex) {
		boolean handled = false;
		// Only the album art column is handled here. The method returns false for every other
		// column.
		if (columnIndex == cursor.getColumnIndex(Audio.Albums.ALBUM_ART)) {
			final ImageView albumImageView = (ImageView) view.findViewById(R.id.music_picker_album_header_album_img);
			// A null or empty art path falls back to the bundled default cover.
			if (albumImageView != null && cursor.getString(columnIndex) != null && !cursor.getString(columnIndex).equals("")) {
				albumImageView.setImageURI(Uri.parse(cursor.getString(columnIndex)));
			} else {
				albumImageView.setImageResource(R.drawable.gfx_default_album_cover);
			}
			handled = true;
		}
		return handled;
	}
}
