/*
 * Lists albums from MediaStore in an expandable list and keeps the user's selected track paths. A
 * loader delivers the album cursor to the adapter in the background, while the OK and Cancel
 * buttons are wired to finish the selection.
 */
package org.lansania.kaloerclock.musicpicker;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Audio;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;

import java.util.ArrayList;

import org.lansania.kaloerclock.R;

public final class AlbumPickerFragment extends ExpandableListFragment implements
		LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Holds file paths, shared by the adapter and the check listeners. The adapter reads it on
	 * render, and the listeners add or remove paths.
	 */
	ArrayList<String> selectedPaths = new ArrayList<String>();

	@Override
	public final void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
		((AlbumAdapter)adapter).setGroupCursor(data);
		setListShown(true);
	}

	@Override
	public final void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The list stays hidden until onLoadFinished shows it with the first cursor.
		setListShown(false);
		setEmptyText(getString(R.string.music_picker_no_albums));
		// The adapter is installed before initLoader because onLoadFinished hands the cursor
		// straight to it.
		setListAdapter(new AlbumAdapter(this, getActivity()));
		getLoaderManager().initLoader(0, null, this);

		// The buttons are looked up in the activity's layout, not in the fragment's view, so the
		// activity must contain them.
		getActivity().findViewById(R.id.music_picker_button_ok).setOnClickListener(new OkClickListener(this));
		getActivity().findViewById(R.id.music_picker_button_cancel).setOnClickListener(new CancelClickListener(this));
	}

	@Override
	public final void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public final Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
		final Uri contentUri = Audio.Albums.EXTERNAL_CONTENT_URI;

		final String[] projection = {
				Audio.Albums._ID,
				Audio.Albums.ALBUM_KEY,
				Audio.Albums.ALBUM,
				Audio.Albums.ARTIST,
				Audio.Albums.ALBUM_ART,
				Audio.Albums.NUMBER_OF_SONGS
		};

		// Albums are sorted by name with localized collation. No selection is applied, so every
		// album is loaded.
		return new CursorLoader(getActivity(), contentUri, projection, null, null, Audio.Albums.ALBUM + " COLLATE LOCALIZED ASC");
	}

	/**
	 * Detaching the cursor stops the adapter from reading one the loader is about to release.
	 */
	@Override
	public final void onLoaderReset(final Loader<Cursor> loader) {
		((AlbumAdapter)adapter).setGroupCursor(null);
	}
}
