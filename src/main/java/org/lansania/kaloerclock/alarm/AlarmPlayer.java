/*
 * Plays one alarm. Settings arrive through onAlarm, the start runs on AlarmPlayerHandler's thread,
 * and the tracks list is stepped through with wraparound. Any failure falls back to a looping
 * bundled ringtone. AlarmPlayerHandler and VolumeFadeTask read and write its package-private
 * fields directly: mediaPlayer, tracks, trackIndex, the volumes and running. The order of calls is
 * onAlarm, then scheduleStart, then track controls, and finally stopAlarm. stopAlarm also turns
 * off an alarm that has no repeat days.
 */
package org.lansania.kaloerclock.alarm;

import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import org.lansania.kaloerclock.AlarmHelper;
import org.lansania.kaloerclock.AlarmRowListener;
import org.lansania.kaloerclock.AppLog;
import org.lansania.kaloerclock.DaysOfWeek;
import org.lansania.kaloerclock.R;
import org.lansania.kaloerclock.TrackInfo;

public final class AlarmPlayer implements MediaPlayer.OnCompletionListener, AlarmRowListener {
    /**
     * The first value is the delay before vibrating and the second is the vibration length, so the
     * pattern pulses 500 ms off and 500 ms on; the handler repeats it from index 0 until cancel().
     */
    static final long[] vibratePattern = new long[] { 500, 500 };

    private TrackChangeListener trackListener;
    private DaysOfWeek repeatDays;
    TimeoutListener timeoutListener;
    /**
     * timeoutSeconds is stored in seconds, converted from minutes in onAlarm. targetVolume is a
     * stream volume index. The handler sets alarmId before the alarm row is read.
     */
    int targetVolume, timeoutSeconds, fadeSeconds, streamType, alarmId;
    /**
     * disabled mirrors a playlist of "-1" and makes most methods return early. running is set by
     * the handler after a start and cleared by stopAlarm.
     */
    boolean vibrate, fadeIn, fixedVolume, disabled, running = false;
    Context context;
    MediaPlayer mediaPlayer;
    VolumeFadeTask fadeTask = null;
    ArrayList<String> tracks = new ArrayList<String>();

    /**
     * The handler sets this to -1 before the first advanceTrack(false), so playback begins at
     * index 0.
     */
    int trackIndex;
    /**
     * Track paths joined by ";:;", which the handler splits into tracks.
     */
    String playlist;

    /**
     * The handler is created with no Looper argument, so it binds to the constructing thread's
     * Looper. This player must therefore be built on a thread that has one.
     */
    AlarmPlayerHandler handler;

    Vibrator vibrator;

    public AlarmPlayer(Context context) {
        streamType = AudioManager.STREAM_ALARM;
        handler = new AlarmPlayerHandler(this);
        this.context = context;
        vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        // The preference is read only here, so a change takes effect only for players built
        // afterwards.
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("useMediaVolume", false)) {
            this.streamType = AudioManager.STREAM_MUSIC;
        } else {
            this.streamType = AudioManager.STREAM_ALARM;
        }
    }

    /**
     * Integer division back to minutes, for example 300 seconds gives 5.
     */
    public final int getSilenceDuration() {
        return timeoutSeconds / 60;
    }

    /**
     * Receives one alarm row. Only the playback fields are kept; the id, time, label and snooze
     * values are dropped.
     */
    @Override
    public final void onAlarm(int id, boolean isOn, int hour, int minutes, DaysOfWeek daysOfWeek, boolean vibrate, boolean fade, int fadeSeconds,
                              String label, String playlist, int maxVolume, int snoozeBehaviour, int dismissBehaviour, int timeoutMinutes, int snoozeDuration, boolean forceVolume,
                              boolean temporaryDisabled) {
        this.playlist = playlist;
        this.repeatDays = daysOfWeek;
        this.vibrate = vibrate;
        this.fadeIn = fade;
        this.fadeSeconds = fadeSeconds;
        this.targetVolume = maxVolume;
        // For example, 10 minutes becomes 600 seconds, which the handler multiplies by 1000 for
        // its delay.
        this.timeoutSeconds = timeoutMinutes * 60;
        this.fixedVolume = forceVolume;
        // A disabled alarm still vibrates, times out and is switched off in stopAlarm; only the
        // audio paths are skipped.
        if (playlist.equals("-1")) {
            disabled = true;
        } else {
            disabled = false;
        }
    }

    /**
     * The start is posted rather than run here, so it happens on the handler's thread. The
     * disabled check sees the flag from the last row read, which is false on a new player.
     */
    public final void scheduleStart(Context context, int alarmId) {
        if (this.disabled) return;
        Message m = handler.obtainMessage(AlarmPlayerHandler.START_ALARM, alarmId, 0, context);
        handler.sendMessage(m);
    }

    /**
     * The stream type must be set before prepare(). prepare() blocks until the source is ready.
     */
    void prepareAndStart(MediaPlayer player) throws IOException {
        if (this.disabled) return;
        player.setAudioStreamType(streamType);
        player.setOnCompletionListener(this);
        player.prepare();
        player.start();
    }

    /**
     * Raw resources sit inside the APK, so the offset and length select the file's bytes. The
     * descriptor can be closed once setDataSource returns.
     */
    final void setRawDataSource(Resources res, MediaPlayer player, int defaultResourceId) throws IOException {
        if (this.disabled) return;
        AssetFileDescriptor assetFileDescriptor = res.openRawResourceFd(defaultResourceId);
        if (assetFileDescriptor != null) {
            player.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            assetFileDescriptor.close();
        }
    }

    /**
     * Order: stop the vibration, cancel any fade, stop and release the player, possibly turn off
     * the alarm, and finally drop the pending timeout so onTimeout cannot fire after a stop.
     */
    public final void stopAlarm(Context context, boolean keepEnabled) {
        if (vibrator != null) {
            vibrator.cancel();
        }

        if (!disabled) {
            try {
                // fadeTask is null when fade-in was not used; the resulting exception is
                // swallowed.
                fadeTask.cancel(true);
            } catch (Exception ignored) {
            }
            if (running) {
                running = false;
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    try {
                        fadeTask.cancel(true);
                    } catch (Exception ignored) {
                    }
                    mediaPlayer = null;
                }
            }
        }
        if (!keepEnabled) {
            // An alarm with no repeat days is turned off after it rings, unless the caller passes
            // keepEnabled; alarms that repeat stay enabled.
            if (repeatDays == null || !repeatDays.isAnyDaySet()) {
                AlarmHelper.setAlarmEnabled(context, alarmId, false);
            }
        }

        handler.removeMessages(AlarmPlayerHandler.TIMEOUT_ALARM);
    }

    public final void setTimeoutListener(TimeoutListener timeoutListener) {
        this.timeoutListener = timeoutListener;
    }

    /**
     * Only loads the source; the caller must prepare and start it. reset() is needed before
     * setDataSource can be called on a used player. With 3 tracks, forward from index 2 wraps to 0
     * and reverse from 0 wraps to 2.
     */
    void advanceTrack(boolean reverse) {
        if (disabled) return;
        try {
            mediaPlayer.reset();
            mediaPlayer.setLooping(false);

            if (reverse == true) {
                if (trackIndex == 0) {
                    trackIndex = tracks.size() - 1;
                } else {
                    trackIndex--;
                }
            } else {
                // With an empty list the index becomes 0, get() throws, and the fallback path is
                // taken.
                if (trackIndex < tracks.size() - 1 && tracks.size() != 0) {
                    trackIndex++;
                } else {
                    trackIndex = 0;
                }
            }

            mediaPlayer.setDataSource(context, Uri.parse(tracks.get(trackIndex)));
            // The listener is told only when a playlist track loads, never for the fallback
            // ringtone.
            if (trackListener != null) {
                trackListener.onTrackChanged(getTrackInfo());
            }
        } catch (Exception e) {
            // Any failure, such as a missing file or a bad URI, swaps in the bundled ringtone.
            // Looping it means onCompletion never fires, so it rings until stopped.
            Log.v("KaloerClock", "Using the fallback ringtone");
            try {
                mediaPlayer.reset();
                mediaPlayer.setLooping(true);
                setRawDataSource(context.getResources(), mediaPlayer, R.raw.fallbackring);
            } catch (Exception ex) {
                AppLog.logError("Failed to play fallback ringtone", ex);
            }
        }
    }

    /**
     * Each finished track starts the next one, so the playlist cycles until the alarm is stopped.
     */
    @Override
    public final void onCompletion(MediaPlayer mp) {
        nextTrack();
    }

    /**
     * Matches the current path against the MediaStore DATA column. If no row matches, a TrackInfo
     * holding only the path is returned. A second query by album id fills in the album art.
     * Returns null when disabled, when the query yields no cursor, or on any exception.
     */
    public final TrackInfo getTrackInfo() {
        if (disabled) return null;
        try {
            Cursor trackCursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    null, MediaStore.Audio.Media.DATA + " = ?",
                    new String[]{tracks.get(trackIndex)}, null);
            if (trackCursor != null) {
                TrackInfo trackInfo = new TrackInfo();
                trackInfo.setPath(tracks.get(trackIndex));
                if (trackCursor.moveToFirst()) {
                    long albumId = trackCursor.getLong(trackCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                    trackInfo.setAlbumId(albumId);
                    trackInfo.setArtist(trackCursor.getString(trackCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
                    trackInfo.setTitle(trackCursor.getString(trackCursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
                    trackInfo.setAlbum(trackCursor.getString(trackCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
                    Uri u = ContentUris.withAppendedId(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, albumId);
                    Cursor albumCursor = context.getContentResolver().query(u, new String[]{MediaStore.Audio.AlbumColumns.ALBUM_ART}, null, null, null);
                    if (albumCursor.moveToFirst()) {
                        trackInfo.setAlbumArt(albumCursor.getString(0));
                    }
                    albumCursor.close();
                }

                trackCursor.close();

                return trackInfo;
            }

        } catch (Exception ignored) {
        }

        return null;
    }



    /**
     * If advanceTrack already fell back to the ringtone, prepareAndStart plays that instead. If
     * prepare or start fails, the fallback is loaded and started here.
     */
    public final void nextTrack() {
        if (disabled) return;
        advanceTrack(false);
        try {
            prepareAndStart(mediaPlayer);
        } catch (Exception e) {
            Log.v("KaloerClock", "Using the fallback ringtone");
            try {
                mediaPlayer.reset();
                mediaPlayer.setLooping(true);
                setRawDataSource(context.getResources(), mediaPlayer, R.raw.fallbackring);
                prepareAndStart(mediaPlayer);
            } catch (Exception ex) {
                AppLog.logError("Failed to play fallback ringtone", ex);
            }
        }
    }

    /**
     * Same as nextTrack but steps backwards, wrapping from the first track to the last.
     */
    public final void previousTrack() {
        if (disabled) return;
        advanceTrack(true);
        try {
            prepareAndStart(mediaPlayer);
        } catch (Exception e) {
            Log.v("KaloerClock", "Using the fallback ringtone");
            try {
                mediaPlayer.reset();
                mediaPlayer.setLooping(true);
                setRawDataSource(context.getResources(), mediaPlayer, R.raw.fallbackring);
                prepareAndStart(mediaPlayer);
            } catch (Exception ex) {
                AppLog.logError("Failed to play fallback ringtone", ex);
            }
        }
    }

    /**
     * pause() keeps the position, so start() resumes where the track left off.
     */
    public final void togglePause() {
        if (disabled) return;
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
    }

    /**
     * mediaPlayer is null after stopAlarm or after PlayerErrorListener releases it; either case
     * reports false.
     */
    public final boolean isPlaying() {
        return mediaPlayer != null? mediaPlayer.isPlaying() : false;
    }

    public final void setTrackListener(TrackChangeListener trackListener) {
        this.trackListener = trackListener;
    }
}
