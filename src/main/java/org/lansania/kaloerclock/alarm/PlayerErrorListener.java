package org.lansania.kaloerclock.alarm;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Returning true consumes the error, so onCompletion does not advance after a failure.
 */
final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    final AlarmPlayer player;

    PlayerErrorListener(AlarmPlayer player) {
        this.player = player;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("KaloerClock", "Error occurred while playing audio.");
        // Stop and release the media player
        mp.stop();
        mp.release();
        // Cleared so that isPlaying reports false.
        player.mediaPlayer = null;
        // Indicate the error has been handled.
        return true;
    }
}
