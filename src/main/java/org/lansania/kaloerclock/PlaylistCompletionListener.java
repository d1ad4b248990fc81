/*
 * Advances the sleep timer's playlist when a track ends, wrapping back to the first track, and
 * plays the next track on the same player.
 */
package org.lansania.kaloerclock;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

final class PlaylistCompletionListener implements MediaPlayer.OnCompletionListener {

	PlaylistCompletionListener(SleepTimer timer) {
		this.timer = timer;
	}

	final SleepTimer timer;

	@Override
	public final void onCompletion(MediaPlayer player) {
		// Try to play the next file in the playlist
		try {
			// reset returns the completed player to its idle state, which setDataSource requires.
			player.reset();
			player.setLooping(false);

			// With 3 tracks, index 0 or 1 moves up by one and index 2 wraps to 0. An empty list
			// also sets 0, so get(0) throws and the catch stops the service.
			if (timer.trackIndex < timer.tracks.size() - 1 && timer.tracks.size() != 0)
				timer.trackIndex++;
			else
				timer.trackIndex = 0;

			player.setDataSource(timer.getApplicationContext(),
					Uri.parse(timer.tracks.get(timer.trackIndex).getUri()));
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnCompletionListener(this);
			player.prepare();
			player.start();
		}
		catch (Exception ex) {
			ex.printStackTrace();
			// Any failure to load or start the next track ends the sleep timer service.
			timer.stopSelf();
		}
	}
}
