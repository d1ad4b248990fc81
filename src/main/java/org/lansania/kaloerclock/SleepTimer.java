/*
 * Runs as a background service that plays a list of music tracks for a set number of minutes.
 * handleIntent reads the tracks, duration, fade and shuffle settings from the start intent.
 * startPlayer then opens the first track, posts the timed messages and shows an ongoing
 * notification with the minutes left. Tapping the notification fires the stop broadcast the
 * registered receiver listens for. stopPlayer cancels the notification and pending messages and
 * releases the player, and the static running flag tells other code whether playback is active.
 */
package org.lansania.kaloerclock;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import java.util.Collections;

public class SleepTimer extends Service {

	/**
	 * Static, so it is shared across instances and readable without a reference to the service; it
	 * becomes true only after player.start() succeeds and false again in stopPlayer or onDestroy.
	 */
	public static boolean running = false;
	MusicArrayList tracks;

	MediaPlayer player;
	int trackIndex;
	Handler timeoutHandler = new Handler(new SleepTimerCallback(this));
	private long startTime;
	long durationMillis;
	private BroadcastReceiver stopReceiver = new SleepStopReceiver(this);
	private boolean shuffle;
	int originalVolume;
	boolean fadeOut;

	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Overriding onStartCommand without calling super keeps the platform from also invoking
	 * onStart, so each start is handled once; onStart covers platforms that call only it.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		handleIntent(intent);
		return START_STICKY;
	}

	public void onStart(Intent intent, int startId) {
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		// A sticky restart after the process was killed brings no intent and nothing to play.
		if (intent == null) {
			stopSelf();
			return;
		}
		if (tracks == null) {
			tracks = intent.getExtras().getParcelable(
					"org.lansania.kaloerclock.musicTracks");
			// The extra is in minutes: 30 becomes 30 * 60 * 1000 = 1,800,000 ms, and a missing
			// extra gives 0.
			durationMillis = intent.getIntExtra(
					"org.lansania.kaloerclock.duration", 0)
					* 60
					* 1000;
			fadeOut = intent.getBooleanExtra(
					"org.lansania.kaloerclock.fadeOut", false);
			shuffle = intent.getBooleanExtra(
					"org.lansania.kaloerclock.shuffle", false);
			startTime = System.currentTimeMillis();
			startPlayer();
			registerReceiver(stopReceiver, new IntentFilter(
					"com.lansania.kaloerclockpro.ACTION_STOP_SLEEP"));
		} else {
			// A new start while a session exists first stops the current player, then takes every
			// setting from the new intent and starts over.
			stopPlayer();
			tracks = intent.getExtras().getParcelable(
					"org.lansania.kaloerclock.musicTracks");
			durationMillis = intent.getIntExtra(
					"org.lansania.kaloerclock.duration", 0)
					* 60
					* 1000;
			fadeOut = intent.getBooleanExtra(
					"org.lansania.kaloerclock.fadeOut", false);
			shuffle = intent.getBooleanExtra(
					"org.lansania.kaloerclock.shuffle", false);
			startTime = System.currentTimeMillis();
			startPlayer();
			registerReceiver(stopReceiver, new IntentFilter(
					"com.lansania.kaloerclockpro.ACTION_STOP_SLEEP"));
		}
	}

	public void onDestroy() {
		// A stop by stopService, not by the timer or the stop broadcast, ends playback here.
		if (running)
			stopPlayer();
		// The receiver is registered only once a start brought tracks.
		if (tracks != null)
			this.unregisterReceiver(stopReceiver);
		running = false;
		super.onDestroy();
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	void startPlayer() {
		// Shuffling reorders tracks in place before trackIndex 0 is chosen, so the first track
		// played is shuffled too.
		if (shuffle)
			Collections.shuffle(tracks);
		// The music volume is saved at the start so restoreVolume can set it back later.
		originalVolume = ((AudioManager) getSystemService(AUDIO_SERVICE))
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		showNotification();
		trackIndex = 0;
		player = new MediaPlayer();
		player.reset();
		player.setOnErrorListener(new PlayerErrorListener(this));
		player.setOnCompletionListener(new PlaylistCompletionListener(this));
		try {
			player.setLooping(false);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setWakeMode(getApplicationContext(),
					PowerManager.PARTIAL_WAKE_LOCK);
			player.setDataSource(getApplicationContext(),
					Uri.parse(tracks.get(trackIndex).getPath()));
			player.prepare();
			if (fadeOut) {
				// The fade message is sent before playback starts; VolumeFadeCallback handles it.
				fadeHandler.sendEmptyMessage(0);
			}
			player.start();
			running = true;
			// Message 22 fires once the full duration has passed and 33 after one minute; both go
			// to SleepTimerCallback, and stopPlayer removes both so neither fires after a stop.
			timeoutHandler.sendEmptyMessageDelayed(22, durationMillis);
			timeoutHandler.sendEmptyMessageDelayed(33, 60 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure to open or start the first track the service stops itself and removes
			// the notification it already showed.
			SleepTimer.this.stopSelf();
			cancelNotification();
		}
	}

	final void stopPlayer() {
		running = false;
		cancelNotification();
		timeoutHandler.removeMessages(22);
		timeoutHandler.removeMessages(33);
		// isPlaying and release sit in a try so that an exception from the player does not skip
		// the check message sent below.
		try {
			if (player.isPlaying())
				player.stop();
			player.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Handler handler = new Handler(new SleepCheckCallback(this));
		// One second after the stop, SleepCheckCallback receives message -1.
		handler.sendEmptyMessageDelayed(-1, 1000);
	}

   public final void restoreVolume() {
      final AudioManager audioManager = (AudioManager) this.getApplicationContext()
            .getSystemService(Context.AUDIO_SERVICE);
      // Flag 0 sets the volume without showing the system volume UI.
      audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.originalVolume, 0);
   }

	public final void showNotification() {
		NotificationManager mNotificationMgr = (NotificationManager) getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification.icon = R.drawable.snooze;
		// An ongoing notification cannot be swiped away. Adding is correct only because a new
		// Notification starts with flags 0.
		notification.flags += Notification.FLAG_ONGOING_EVENT;
		// Minutes left come from integer division plus one: with 30 minutes set and 90 seconds
		// elapsed, (1,800,000 - 90,000) / 60 / 1000 = 28, shown as 29. The content intent sends
		// the same stop action the service's receiver listens for.
		notification
				.setLatestEventInfo(getApplicationContext(), this
						.getString(R.string.sleep_notification_title), this
						.getString(
								R.string.sleep_notification_text,
								Long.toString(((durationMillis - (System
										.currentTimeMillis() - startTime)) / 60 / 1000) + 1)),
						PendingIntent.getBroadcast(getApplicationContext(), 0,
								new Intent(
										"com.lansania.kaloerclockpro.ACTION_STOP_SLEEP"),
								0));
		// cancelNotification clears this same id 55, and each call replaces the previous
		// notification rather than adding one.
		mNotificationMgr.notify(55, notification);
	}

	private void cancelNotification() {
		NotificationManager mNotificationMgr = (NotificationManager) getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationMgr.cancel(55);
	}

	int fadeVolume = -1;
	Handler fadeHandler = new Handler(new VolumeFadeCallback(this));

}
