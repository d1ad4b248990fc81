/*
 * Recovers from a MediaPlayer error: the failed player is stopped and released, and the timer is
 * asked to start playback again.
 */
package org.lansania.kaloerclock;

import android.media.MediaPlayer;

final class PlayerErrorListener implements MediaPlayer.OnErrorListener {

	PlayerErrorListener(SleepTimer timer) {
		this.timer = timer;
	}

	final SleepTimer timer;

	@Override
	public final boolean onError(MediaPlayer mp, int what,
			int extra) {

		mp.stop();
		mp.release();
		timer.startPlayer();
		// Returning true marks the error as handled, so the player does not go on to call its
		// completion listener.
		return true;
	}
}
