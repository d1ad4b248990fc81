/*
 * Robolectric tests for the sleep timer: the dialog that sets it up, the playlist picker that
 * feeds it tracks, and the SleepTimer service that plays and then stops. The dialog reads and
 * writes the "sleep_prefs" file. It hands the tracks to the service as a MusicArrayList under
 * TRACKS. It receives picker results under the same key. Helpers build track lists the shadow
 * media player can play, and fake the media store the picker queries.
 */
package org.lansania.kaloerclock;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansania.kaloerclock.musicpicker.MusicPickerActivityTest;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {
	/**
	 * Key under which a MusicArrayList travels in picker results and in the service's start
	 * intent.
	 */
	static final String TRACKS = "org.lansania.kaloerclock.musicTracks";

	/** The device's media store: rows by URI path, in the column order of the app's projection. */
	public static class MediaRows extends ContentProvider {
		/**
		 * Rows keyed by URI path. A path with no entry answers with an empty cursor, not null.
		 */
		static final Map<String, Object[][]> rows = new HashMap<String, Object[][]>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The cursor takes the caller's projection as its columns, so each stored row must
			// give its values in that projection's order.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (Object[] row : rows.getOrDefault(uri.getPath(), new Object[0][]))
				cursor.addRow(row);
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/**
	 * Each path is also registered with ShadowMediaPlayer as a 20000 ms track with no preparation
	 * delay. Without this, the service's player could not prepare it, and the 20 s length sets the
	 * timing seen in the fade test.
	 */
	static MusicArrayList tracks(String... paths) {
		MusicArrayList tracks = new MusicArrayList();
		for (String path : paths) {
			TrackInfo track = new TrackInfo();
			track.setPath(path);
			tracks.add(track);
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(path)),
					new ShadowMediaPlayer.MediaInfo(20000, 0));
		}
		return tracks;
	}

	@Test
	public void dialogRestoresItsSettingsAndStartsTheTimer() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The playlist is stored as paths, each followed by ';'. The assertion at the end shows
		// the same format being written back.
		activity.getSharedPreferences("sleep_prefs", 0).edit().putInt("duration", 20).putBoolean("shuffle", true)
				.putString("playlist", "/music/a.mp3;/music/b.mp3;").commit();
		SleepTimerDialog dialog = SleepTimerDialog.newInstance();
		dialog.show(activity.getSupportFragmentManager(), "sleepDialog");
		// Runs the pending show transaction, so the dialog's view exists before getView is used.
		activity.getSupportFragmentManager().executePendingTransactions();

		dialog.getView().findViewById(R.id.sleep_timer_playlist).performClick();
		Intent picker = shadowOf(activity).getNextStartedActivity();
		assertEquals(SleepPlaylistPickerActivity.class.getName(), picker.getComponent().getClassName());
		Bundle picked = new Bundle();
		picked.putParcelable(TRACKS, tracks("/music/c.mp3"));
		// Returning the picker's result replaces the stored a/b playlist with the single track c.
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtras(picked));

		dialog.getView().findViewById(R.id.sleep_timer_start).performClick();
		Intent started = shadowOf(activity).getNextStartedService();
		assertEquals(SleepTimer.class.getName(), started.getComponent().getClassName());
		MusicArrayList sent = (MusicArrayList) started.getExtras().getParcelable(TRACKS);
		assertEquals("/music/c.mp3", sent.get(0).getPath());
		// Duration and shuffle come from the stored preferences. fadeOut is checked against a
		// default of true, so false here means the dialog sent false explicitly.
		assertEquals(20, started.getIntExtra("org.lansania.kaloerclock.duration", 0));
		assertTrue(started.getBooleanExtra("org.lansania.kaloerclock.shuffle", false));
		assertFalse(started.getBooleanExtra("org.lansania.kaloerclock.fadeOut", true));
		assertEquals("/music/c.mp3;", activity.getSharedPreferences("sleep_prefs", 0).getString("playlist", null));
	}

	@Test
	public void dialogWithoutPlaylistShowsItsToast() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		SleepTimerDialog dialog = SleepTimerDialog.newInstance();
		dialog.show(activity.getSupportFragmentManager(), "sleepDialog");
		activity.getSupportFragmentManager().executePendingTransactions();
		dialog.getView().findViewById(R.id.sleep_timer_start).performClick();
		// With no playlist stored, starting sends nothing to the service and only shows the toast.
		assertNull(shadowOf(activity).getNextStartedService());
		assertEquals(activity.getString(R.string.sleep_timer_please_set_playlist), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pickerReturnsTheTappedPlaylistsTracks() {
		// Registers MediaRows under the "media" authority, so the picker's media store queries
		// reach the map below.
		Robolectric.setupContentProvider(MediaRows.class, "media");
		// No external playlists: the picker falls back to the internal volume.
		MediaRows.rows.put("/internal/audio/playlists", new Object[][] { { 7L, "Night" } });
		// Two member rows, given in the column order of the picker's projection.
		MediaRows.rows.put("/internal/audio/playlists/7/members", new Object[][] { { "/music/a.mp3", 1 }, { "/music/b.mp3", 2 } });
		// AsyncTasks run inline, so the picker's loading finishes inside setup and inside the
		// click below.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		SleepPlaylistPickerActivity picker = Robolectric.buildActivity(SleepPlaylistPickerActivity.class).setup().get();
		ListView list = picker.getListView();
		// Taps the first playlist, the only one listed.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		MusicArrayList result = (MusicArrayList) shadowOf(picker).getResultIntent().getExtras().getParcelable(TRACKS);
		assertEquals(2, result.size());
		assertEquals("/music/b.mp3", result.get(1).getPath());
		// After a pick with tracks, the picker sets RESULT_OK and finishes.
		assertTrue(picker.isFinishing());
	}

	/** Opens the picker on one external playlist, whose only members are these on phone storage, and taps it. */
	static SleepPlaylistPickerActivity tapPlaylistOnPhoneStorage(String... paths) {
		MusicPickerActivityTest.MediaProvider media = Robolectric.setupContentProvider(MusicPickerActivityTest.MediaProvider.class, "media");
		ContentValues playlist = new ContentValues();
		playlist.put("name", "Night");
		media.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, playlist);
		media.members("members");
		media.members("phoneStorage_members", paths);
		// AsyncTasks run inline here as well, so the picker is loaded and has handled the tap by
		// the time it is returned.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		SleepPlaylistPickerActivity picker = Robolectric.buildActivity(SleepPlaylistPickerActivity.class).setup().get();
		ListView list = picker.getListView();
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		return picker;
	}

	@Test
	public void pickerReadsTracksOnPhoneStorage() {
		SleepPlaylistPickerActivity picker = tapPlaylistOnPhoneStorage("/music/a.mp3");
		MusicArrayList result = (MusicArrayList) shadowOf(picker).getResultIntent().getExtras().getParcelable(TRACKS);
		assertEquals("/music/a.mp3", result.get(0).getPath());
	}

	@Test
	public void pickerStaysOpenOnAnEmptyPlaylist() {
		SleepPlaylistPickerActivity picker = tapPlaylistOnPhoneStorage();
		// When a playlist has no members, the picker toasts and stays open. The managed-cursor
		// check confirms the picker has not closed a cursor it still manages.
		assertEquals(picker.getString(R.string.alarm_tone_picker_no_music_in_playlist), ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());
		MusicPickerActivityTest.assertNoClosedManagedCursor(picker);
	}

	/**
	 * Starts the service with tracks a and b and a duration of 1, which the fade test shows ending
	 * within 62 s. startCommand passes flags 0 and start id 1.
	 */
	static ServiceController<SleepTimer> startTimer(boolean fadeOut) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SleepTimer.class)
				.putExtra(TRACKS, (android.os.Parcelable) tracks("/music/a.mp3", "/music/b.mp3"))
				.putExtra("org.lansania.kaloerclock.duration", 1).putExtra("org.lansania.kaloerclock.fadeOut", fadeOut);
		return Robolectric.buildService(SleepTimer.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void timerFadesOutAndStopsItselfAfterTheDuration() {
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// Music volume is set to 10 first, so the fade can be seen dropping below it and the stop
		// can be seen restoring it.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
		SleepTimer timer = startTimer(true).get();
		assertTrue(SleepTimer.running);
		assertTrue(timer.player.isPlaying());
		NotificationManager notifications = (NotificationManager) timer.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).size());

		// At 30 s, track a (20 s long) has ended, so trackIndex is 1, and the fade has lowered the
		// volume below 10.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) < 10);
		assertEquals(1, timer.trackIndex);
		// 62 s in total takes the timer past its duration. It stops itself, clears the running
		// flag and its notification, and puts the volume back to 10.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(32));
		assertTrue(shadowOf(timer).isStoppedBySelf());
		assertFalse(SleepTimer.running);
		assertEquals(0, shadowOf(notifications).size());
		assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void stopBroadcastStopsTheTimer() {
		SleepTimer timer = startTimer(false).get();
		// The timer stops on this action string. The main looper is idled so the broadcast is
		// delivered before the checks.
		timer.sendBroadcast(new Intent("com.lansania.kaloerclockpro.ACTION_STOP_SLEEP"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(timer).isStoppedBySelf());
		assertFalse(SleepTimer.running);
	}

	@Test
	public void stickyRestartWithoutIntentStopsQuietly() {
		ServiceController<SleepTimer> controller = Robolectric.buildService(SleepTimer.class).create();
		// A null intent, as in a sticky restart, has no tracks to play, so the service stops
		// itself instead of playing.
		controller.get().onStartCommand(null, 0, 1);
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
		controller.destroy();
	}

	@Test
	public void musicArrayListSurvivesAParcel() {
		MusicArrayList tracks = tracks("/music/a.mp3", "/music/b.mp3");
		tracks.get(1).setId(42);
		Bundle bundle = new Bundle();
		bundle.putParcelable(TRACKS, tracks);
		Parcel parcel = Parcel.obtain();
		parcel.writeBundle(bundle);
		// Rewinds the parcel so the bundle is read from the position where it was written.
		parcel.setDataPosition(0);
		// MusicArrayList's class loader is passed so the bundle can rebuild the custom parcelable.
		// The checks then show the path, returned by getUri, and id 42 survive the trip.
		MusicArrayList read = (MusicArrayList) parcel.readBundle(MusicArrayList.class.getClassLoader()).getParcelable(TRACKS);
		assertEquals(2, read.size());
		assertEquals("/music/b.mp3", read.get(1).getUri());
		assertEquals(42, read.get(1).getId());
	}
}
