/*
 * Tests the music picker and the older alarm tone picker against an in-memory media store.
 * MediaProvider is registered under the "media" authority and keeps albums, tracks, playlists and
 * playlist members in SQLite tables. Setup inserts one album of three tracks, opens the picker and
 * polls the main looper until the album page has a group. Playlist tests insert a playlist and
 * open a fresh activity. Results are read from the activity's result intent, where the picked
 * track paths are joined with ";:;", or from the latest toast when a pick is refused, waiting in
 * short sleeps because loading runs in the background.
 */
package org.lansania.kaloerclock.musicpicker;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansania.kaloerclock.AlarmTonePicker;
import org.lansania.kaloerclock.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicPickerActivityTest {
	/**
	 * The media store: albums, tracks, playlists and their members in tables named after the last path
	 * segment, with the volume in front for a volume other than external (e.g. internal_playlists).
	 */
	public static class MediaProvider extends ContentProvider {
		/**
		 * create(null) opens an in-memory database that lasts as long as this provider instance,
		 * so every test starts with empty tables.
		 */
		final SQLiteDatabase db = SQLiteDatabase.create(null);

		static String table(Uri uri) {
			String volume = uri.getPathSegments().get(0);
			return (volume.equals("external") ? "" : volume + "_") + uri.getLastPathSegment();
		}

		/** Makes a members table (e.g. phoneStorage_members) that every playlist shares, holding these tracks. */
		public void members(String table, String... paths) {
			// Title is left null, and audio_id and play_order both take the path's index: two
			// paths give rows (0, path0, 0) and (1, path1, 1). With no paths the table exists but
			// is empty, which the empty-playlist tests rely on.
			db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, audio_id INTEGER, title TEXT, _data TEXT, play_order INTEGER)");
			for (int i = 0; i < paths.length; i++)
				db.execSQL("INSERT INTO " + table + " (audio_id, _data, play_order) VALUES (?, ?, ?)", new Object[] { i, paths[i], i });
		}

		@Override
		public boolean onCreate() {
			// The albums and media tables share album_key, which ties each track to its album;
			// playlists exist for the external and internal volumes only.
			db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, album_key TEXT, album TEXT, artist TEXT, album_art TEXT, numsongs INTEGER)");
			db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, album_key TEXT, album TEXT, artist TEXT, _data TEXT, track INTEGER, title TEXT, is_music INTEGER)");
			db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT)");
			db.execSQL("CREATE TABLE internal_playlists (_id INTEGER PRIMARY KEY, name TEXT)");
			return true;
		}

		/**
		 * The " COLLATE LOCALIZED" suffix is cut so the rest of the sort clause reaches SQLite as
		 * given, and a null sort stays null. A query on a table that was never created throws,
		 * which the failing-members test relies on.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The platform's resolver hands out wrapped cursors.
			return new CursorWrapper(db.query(table(uri), projection, selection, args, null, null,
					sort == null ? null : sort.replace(" COLLATE LOCALIZED", "")));
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The new row id is dropped and the uri itself is returned, so callers cannot learn
			// the id of the row.
			db.insert(table(uri), null, values);
			return uri;
		}

		@Override
		public String getType(Uri uri) { return null; }

		/**
		 * Update and delete change nothing and report zero rows.
		 */
		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

		@Override
		public int delete(Uri uri, String selection, String[] args) { return 0; }
	}

	private MediaProvider media;
	private MusicPickerActivity picker;
	private ExpandableListView list;

	@Before
	public void openPickerOnOneAlbum() throws Exception {
		media = Robolectric.setupContentProvider(MediaProvider.class, "media");
		ContentValues album = new ContentValues();
		// The key "k" matches the tracks' album_key below, so all three tracks fall under this one
		// album.
		album.put("album_key", "k");
		album.put("album", "Morning");
		media.insert(Uri.parse("content://media/external/audio/albums"), album);
		for (int i = 1; i <= 3; i++) {
			ContentValues track = new ContentValues();
			track.put("album_key", "k");
			track.put("_data", "/music/" + i + ".mp3");
			track.put("track", i);
			track.put("title", "Track " + i);
			track.put("is_music", 1);
			media.insert(Uri.parse("content://media/external/audio/media"), track);
		}
		picker = Robolectric.buildActivity(MusicPickerActivity.class).setup().get();
		// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>"; position 0
		// is the albums page.
		AlbumPickerFragment albums = (AlbumPickerFragment) picker.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.music_picker_view_pager + ":0");
		// Polls up to 1000 times, about ten seconds of sleeps, until the adapter exists and has a
		// group; if it never does, the loop just ends and later asserts fail.
		for (int i = 0; i < 1000 && (albums.adapter == null || albums.adapter.getGroupCount() == 0); i++) {
			idle();
		}
		list = albums.getExpandableListView();
	}

	private void idle() throws InterruptedException {
		// The sleep gives the background loader time to finish before the main looper runs what it
		// posted.
		Thread.sleep(10);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void clickOkAndWait() throws InterruptedException {
		picker.findViewById(R.id.music_picker_button_ok).performClick();
		waitForResult(picker);
	}

	/** Waits for a background task to finish the activity or to show its toast. */
	private void waitForResult(Activity activity) throws InterruptedException {
		// Stops at whichever comes first: the activity finishing, a toast appearing or 1000 rounds
		// passing.
		for (int i = 0; i < 1000 && !activity.isFinishing() && ShadowToast.getLatestToast() == null; i++) {
			idle();
		}
	}

	/** Taps the first row of a list as the user does. */
	private static void tapFirstRow(ListView rows) {
		// A freshly built row view, position 0 and its item id are what a real tap passes to the
		// list's click listener.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, rows.getAdapter().getItemId(0));
	}

	/** Android requeries an activity's managed cursors when the user returns to it, and a closed one throws there. */
	public static void assertNoClosedManagedCursor(Activity activity) {
		// Every cursor the activity manages must still be open, or the requery on return would
		// fail.
		for (Cursor cursor : shadowOf(activity).getManagedCursors())
			assertFalse(cursor.isClosed());
	}

	@Test
	public void returnsTheTwoCheckedTracksJoined() throws Exception {
		// Row 0 is the album header; the click expands it, and after the idle rows 1 to 3 are
		// tracks 1 to 3, so checking rows 1 and 3 yields tracks 1 and 3.
		list.getChildAt(0).performClick();
		idle();
		list.getChildAt(1).performClick();
		list.getChildAt(3).performClick();
		clickOkAndWait();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals("/music/1.mp3;:;/music/3.mp3",
				shadowOf(picker).getResultIntent().getStringExtra("com.lansania.AlarmTonePicker.tracks"));
	}

	@Test
	public void trackUncheckedAfterItsAlbumIsLeftOut() throws Exception {
		list.getChildAt(0).performClick();
		idle();
		list.getChildAt(1).performClick();
		// Track 1 is tapped once before this header checkbox click and once after it; the expected
		// result holds tracks 2 and 3 but not track 1.
		list.getChildAt(0).findViewById(R.id.music_picker_album_header_checkbox).performClick();
		assertNoClosedManagedCursor(picker);
		list.getChildAt(1).performClick();
		clickOkAndWait();
		assertEquals("/music/2.mp3;:;/music/3.mp3",
				shadowOf(picker).getResultIntent().getStringExtra("com.lansania.AlarmTonePicker.tracks"));
	}

	@Test
	public void emptySelectionShowsItsToastAndStays() throws Exception {
		// Nothing is checked, so OK shows the no-tracks toast and the picker does not finish.
		clickOkAndWait();
		assertEquals(picker.getString(R.string.music_picker_no_tracks_selected), ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());
	}

	private ListView playlistsOf(String name) throws InterruptedException {
		ContentValues playlist = new ContentValues();
		playlist.put("name", name);
		// The playlist is inserted before the activity is built, so the new picker's playlist page
		// lists it.
		media.insert(Uri.parse("content://media/external/audio/playlists"), playlist);
		// The fresh activity replaces the one from setup in the field, so waitForResult and the
		// assertions act on it.
		picker = Robolectric.buildActivity(MusicPickerActivity.class).setup().get();
		PlaylistFragment playlists = (PlaylistFragment) picker.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.music_picker_view_pager + ":1");
		// Polls until the playlist page has at least one row.
		for (int i = 0; i < 1000 && playlists.getListAdapter().getCount() == 0; i++) {
			idle();
		}
		return playlists.getListView();
	}

	@Test
	public void playlistOnPhoneStorageReturnsItsTrackPaths() throws Exception {
		// The plain members table is left empty while phoneStorage_members holds two paths, and
		// the result takes its paths from the latter.
		media.members("members");
		media.members("phoneStorage_members", "/music/a.mp3", "/music/b.mp3");
		tapFirstRow(playlistsOf("Night"));
		waitForResult(picker);
		assertEquals("/music/a.mp3;:;/music/b.mp3",
				shadowOf(picker).getResultIntent().getStringExtra("com.lansania.AlarmTonePicker.tracks"));
	}

	@Test
	public void emptyPlaylistShowsItsToastAndStays() throws Exception {
		// Both members tables are empty, so the playlist has no tracks to return.
		media.members("members");
		media.members("phoneStorage_members");
		tapFirstRow(playlistsOf("Night"));
		waitForResult(picker);
		assertEquals(picker.getString(R.string.alarm_tone_picker_no_music_in_playlist), ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());
		// Even after refusing an empty playlist, the picker must leave its managed cursors open.
		assertNoClosedManagedCursor(picker);
	}

	/** Opens the older alarm tone picker on one playlist and taps it. */
	private AlarmTonePicker tapTonePlaylist(String volumePath) throws InterruptedException {
		ContentValues playlist = new ContentValues();
		playlist.put("name", "Night");
		// volumePath selects the table: "internal/audio/playlists" lands in internal_playlists and
		// "external/audio/playlists" in playlists.
		media.insert(Uri.parse("content://media/" + volumePath), playlist);
		AlarmTonePicker tones = Robolectric.buildActivity(AlarmTonePicker.class).setup().get();
		tapFirstRow(tones.getListView());
		waitForResult(tones);
		return tones;
	}

	@Test
	public void tonePickerReturnsTheFirstTrackOfAnInternalPlaylist() throws Exception {
		// Two tracks are in the internal members table; the tone picker returns only the first
		// path, as the result's data uri.
		media.members("internal_members", "/music/a.mp3", "/music/b.mp3");
		AlarmTonePicker tones = tapTonePlaylist("internal/audio/playlists");
		assertEquals(Activity.RESULT_OK, shadowOf(tones).getResultCode());
		assertEquals("/music/a.mp3", shadowOf(tones).getResultIntent().getData().toString());
	}

	@Test
	public void tonePickerStaysOpenOnAnEmptyPlaylist() throws Exception {
		// The external members table exists but holds no row.
		media.members("members");
		AlarmTonePicker tones = tapTonePlaylist("external/audio/playlists");
		assertEquals(tones.getString(R.string.alarm_tone_picker_no_music_in_playlist), ShadowToast.getTextOfLatestToast());
		assertFalse(tones.isFinishing());
	}

	@Test
	public void tonePickerStaysOpenWhenTheMembersQueryFails() throws Exception {
		// No members table: the media store's query throws.
		AlarmTonePicker tones = tapTonePlaylist("external/audio/playlists");
		// The toast is the general error string, not the empty-playlist one, and the picker stays
		// open.
		assertEquals(tones.getString(R.string.alarm_tone_picker_error), ShadowToast.getTextOfLatestToast());
		assertFalse(tones.isFinishing());
	}
}
