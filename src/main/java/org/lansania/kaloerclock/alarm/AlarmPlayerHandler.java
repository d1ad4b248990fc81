/*
 * Runs AlarmPlayer's start and timeout on its Looper thread. START_ALARM stops any alarm already
 * running and reads the new row into the player. It then builds a MediaPlayer and loads either the
 * playlist or, during a phone call, a quiet in-call tone. After setting the volume or fade it
 * starts playback and vibration and posts a delayed TIMEOUT_ALARM. TIMEOUT_ALARM only notifies the
 * player's timeout listener.
 */
package org.lansania.kaloerclock.alarm;

import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Collections;

import org.lansania.kaloerclock.AlarmHelper;
import org.lansania.kaloerclock.AppLog;
import org.lansania.kaloerclock.R;

final class AlarmPlayerHandler extends Handler {
	final AlarmPlayer player;
	/**
	 * START_ALARM is posted by scheduleStart. TIMEOUT_ALARM is posted delayed from START_ALARM and
	 * removed in stopAlarm.
	 */
	public final static int TIMEOUT_ALARM = 1000, START_ALARM = 1001;
    AlarmPlayerHandler(AlarmPlayer player) {
        this.player = player;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case START_ALARM:
            	Context context = (Context)msg.obj;
            	int alarmId  = msg.arg1;
            	ContentResolver contentResolver = context.getContentResolver();

            	// Restarting stops the old alarm first, still under the old alarmId, so an old
            	// alarm with no repeat days is turned off.
            	if (player.running) {
                    player.stopAlarm(context, false);
                }            	
            	player.alarmId = alarmId;
            	// The player is handed in as the row listener. disabled, playlist, fadeIn and the
            	// other fields checked below come from this row.
            	AlarmHelper.readAlarm(contentResolver, player, player.alarmId);
                if (!player.disabled) {
                    player.mediaPlayer = new MediaPlayer();
                    // On a playback error the listener releases this MediaPlayer and sets
                    // player.mediaPlayer to null.
                    player.mediaPlayer.setOnErrorListener(new PlayerErrorListener(player));
                    try {
                        final TelephonyManager telephonyManager =
                            (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                        // The playlist is used only when no call is active; otherwise the in-call
                        // tone plays.
                        if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                            // For example, "a;:;b" splits into [a, b].
                            String[] tracksSplit = player.playlist.split(";:;");
                            player.tracks.clear();
                            for (String track: tracksSplit) {
                                player.tracks.add(track);
                            }
                            player.trackIndex = -1;
                            // Shuffling defaults to on. The list is shuffled before the index is
                            // reset, so the first track is random.
                            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("shuffleAlarmPlaylist", true)) {
                                Collections.shuffle(player.tracks);
                            }
                            player.advanceTrack(false);

                            // With fade-in, the stream volume starts at 1 and VolumeFadeTask
                            // raises it to targetVolume while playback begins. With fixed volume
                            // it jumps straight to targetVolume. Otherwise the user's current
                            // stream volume is left unchanged.
                            if (player.fadeIn) {
                                AudioManager audioManager = (AudioManager) (player.context.getSystemService(Context.AUDIO_SERVICE));
                                audioManager.setStreamVolume(player.streamType, 1, 0);
                                player.fadeTask = new VolumeFadeTask(player);
                                player.fadeTask.execute();
                            } else if (player.fixedVolume) {
                                AudioManager audioManager = (AudioManager) (player.context.getSystemService(Context.AUDIO_SERVICE));
                                audioManager.setStreamVolume(player.streamType, player.targetVolume, 0);
                            }
                        } else {
                            Log.v("KaloerClock", "Using the in-call alarm");
                            // Player gain on a 0 to 1 scale, applied on top of the stream volume,
                            // so the tone plays at one eighth.
                            player.mediaPlayer.setVolume(0.125f, 0.125f);
                            player.setRawDataSource(context.getResources(), player.mediaPlayer, R.raw.in_call_alarm);
                        }
                        // Starts whichever source was loaded: a playlist track, the in-call tone,
                        // or the fallback installed by advanceTrack.
                        player.prepareAndStart(player.mediaPlayer);
                    } catch (Exception e) {
                        // Any exception above, including a failure in prepare or start, leads to
                        // the looping fallback ringtone.
                        Log.v("KaloerClock", "Using the fallback ringtone");
                        try {
                            // Must reset the media player to clear the error state.
                            player.mediaPlayer.reset();
                            player.mediaPlayer.setLooping(true);
                            player.setRawDataSource(context.getResources(), player.mediaPlayer, R.raw.fallbackring);
                            player.prepareAndStart(player.mediaPlayer);
                        } catch (Exception ex) {
                            AppLog.logError("Failed to play fallback ringtone", ex);
                        }
                    }
            	}

            	// Use the vibrator only if it has been set
            	if (player.vibrate) {
                    // Repeat index 0 loops the pattern until stopAlarm calls cancel(). This step
                    // runs even when the alarm is disabled.
                    player.vibrator.vibrate(AlarmPlayer.vibratePattern, 0);
                } else {
                    player.vibrator.cancel();
                }

                //Schedule auto-stop
                Message stopMessage = obtainMessage(TIMEOUT_ALARM);
                // For example, 5 minutes gives 300 seconds, a delay of 300000 ms. running is set
                // even when no audio started.
                sendMessageDelayed(stopMessage, player.timeoutSeconds * 1000);
            	player.running = true;
                break;
            case TIMEOUT_ALARM:
                // Nothing is stopped here; stopping is left to the listener.
                if (player.timeoutListener != null) {
                    player.timeoutListener.onTimeout();
                }
                break;
        }
    }
}
