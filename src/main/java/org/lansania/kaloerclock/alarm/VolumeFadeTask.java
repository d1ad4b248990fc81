package org.lansania.kaloerclock.alarm;

import android.content.Context;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

/**
 * Raises the stream volume from 1 up to targetVolume over about fadeSeconds.
 */
final class VolumeFadeTask extends AsyncTask<Void, Void, Void> {
	final AlarmPlayer player;

    VolumeFadeTask(AlarmPlayer player) {
        this.player = player;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        AudioManager audioManager = (AudioManager)player.context.getSystemService(Context.AUDIO_SERVICE);
        // The body runs only when targetVolume is at least 1, so the divisions never see zero.
        for (int i = 1; i <= player.targetVolume; i++) {
            // Read on every step, so changing the preference takes effect mid-fade.
            if (PreferenceManager.getDefaultSharedPreferences(player.context).getBoolean("useImprovedFadeIn", true)) {
                //Start with smaller values
                float volume;
                if (i > 1) {
                    volume = 0.5f;
                } else {
                    volume = 0.1f;
                }
                //Loop slightly past 1.0f so the last step still reaches full volume despite float rounding
                while (volume < 1.1f) {
                    try {
                        // Ignored because stopAlarm or the error listener may already have cleared
                        // the player.
                        player.mediaPlayer.setVolume(volume, volume);
                    } catch (Exception ignore) {

                    }
                    volume += 0.1f;
                    //We spend enough time in here, so we also just sleep a fraction of the calculated time for any of the small increment steps
                    try {
                        // E.g. fadeSeconds 30 and targetVolume 7 give 428 ms per small step, with
                        // about 10 of them at the first level and 6 at later ones.
                        Thread.sleep(player.fadeSeconds * 1000 / (player.targetVolume * 10));
                    } catch (InterruptedException ignore) {

                    }
                }
            } else {
                try {
                    // E.g. fadeSeconds 30 and targetVolume 7 give 4285 ms per volume step.
                    Thread.sleep(player.fadeSeconds * 1000 / player.targetVolume);
                } catch (Exception ignored) {
                }
            }
            audioManager.setStreamVolume(player.streamType, i, 0);
        }
        return null;
    }
}
