/*
 * Lists the user's playlists and hands a tapped one to PlaylistTracksTask. When the activity is
 * created, the list is hidden, an adapter is set and loader 0 starts. onCreateLoader probes the
 * music app's content provider and switches to the media store playlists if the probe yields no
 * rows or fails. contentUri and usingGoogleMusic record that choice, and PlaylistTracksTask reads
 * both to build its member query, so they must match the cursor being shown. The loader callbacks
 * swap cursors into the adapter and reveal the list.
 */
package org.lansania.kaloerclock.musicpicker;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import org.lansania.kaloerclock.R;

public final class PlaylistFragment extends ListFragment implements
        LoaderManager.LoaderCallbacks {
    /**
     * Base provider URI chosen in onCreateLoader; PlaylistTracksTask appends path segments to it.
     */
    Uri contentUri;
    boolean usingGoogleMusic = true;

    public final void onLoadFinished(final Loader loader, final Object data) {
        Cursor cursor = (Cursor) data;

        ((PlaylistAdapter) getListAdapter()).swapCursor(cursor);
        // The list stays hidden behind a progress indicator from onActivityCreated until the first
        // cursor arrives.
        setListShown(true);
    }

    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListShown(false);
        setEmptyText(getString(R.string.alarm_tone_picker_no_music));
        setListAdapter(new PlaylistAdapter(this, getActivity()));
        // initLoader reuses an existing loader with id 0, for example after a configuration
        // change, instead of creating a new one.
        getLoaderManager().initLoader(0, null, this);
    }

    public final void onListItemClick(final ListView listview, final View view,
                                      final int position, final long id) {
        // Only the position is passed on; the task reads the playlist id from the adapter's row
        // off the main thread.
        super.onListItemClick(listview, view, position, id);
        (new PlaylistTracksTask(this)).execute(new Integer[]{position});
    }

    public final android.support.v4.content.Loader onCreateLoader(final int id,
                                                                  final Bundle args) {
        contentUri = Uri.parse("content://com.google.android.music.MusicContent");
        // Reset on every loader creation, so an earlier fallback to the media store does not carry
        // over.
        usingGoogleMusic = true;
        Uri uri = contentUri.buildUpon().appendPath("playlists").build();
        String projection[] = {"_id", "name"};
        // fall back to the media store when the music app has no playlists
        try {
            final Cursor testCursor = getActivity().getContentResolver().query(
                    uri, projection, null, null, null);
            // A null or empty result, or any exception from the query, selects the media store
            // instead. The probe is closed once counted.
            final int count = testCursor == null ? 0 : testCursor.getCount();
            if (testCursor != null)
                testCursor.close();
            if (count == 0)
                throw new Exception();
        } catch (Exception e) {
            contentUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
            uri = contentUri;
            usingGoogleMusic = false;
        }
        return new android.support.v4.content.CursorLoader(
                getActivity(), uri, projection, null, null, null);
    }

    /**
     * Releases the adapter's hold on the cursor when the loader resets, so the list stops reading
     * from it.
     */
    public final void onLoaderReset(final Loader loader) {
        ((PlaylistAdapter) getListAdapter()).swapCursor(null);
    }
}
