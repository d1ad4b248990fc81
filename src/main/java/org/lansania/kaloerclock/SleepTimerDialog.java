/*
 * A dialog fragment that sets up the sleep timer from the "sleep_prefs" file. The saved values are
 * the duration in minutes, the fade-out and shuffle flags, and a playlist of track paths.
 * onCreateDialog turns the saved playlist into tracks. onCreateView wires the playlist and start
 * buttons and fills in the controls. The playlist picker's result replaces tracks in
 * onActivityResult. tracks is the state this dialog shares with SleepTimerStartListener, which
 * reads it when starting.
 */
package org.lansania.kaloerclock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

public final class SleepTimerDialog extends DialogFragment {
    /**
     * Starts empty, so with nothing saved or picked the start listener finds no tracks and asks
     * for a playlist.
     */
    MusicArrayList tracks = new MusicArrayList();

    static SleepTimerDialog newInstance() {
        return new SleepTimerDialog();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle(R.string.sleep_timer);
        // The playlist is rebuilt from prefs each time the dialog is created.
        SharedPreferences prefs = getActivity().getSharedPreferences("sleep_prefs", Context.MODE_PRIVATE);
        String list = prefs.getString("playlist", null);
        // Without a saved playlist, tracks is left exactly as it is.
        if (list != null) {
            tracks.clear();
            // The stored playlist is a ';' separated list of track paths
            for (String track : list.split(";")) {
                // Pieces of one character or less are skipped. For example, "a.mp3;b.mp3;" gives
                // two tracks, because split also drops the trailing empty piece.
                if (track.length() > 1) {
                    TrackInfo info = new TrackInfo();
                    // Only the path is restored; the track id is not saved, so it is not set here.
                    info.setPath(track);
                    tracks.add(info);
                }
            }
        }
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View myView =
                inflater.inflate(R.layout.set_sleep_dialog, container, false);
        myView.findViewById(R.id.sleep_timer_playlist).setOnClickListener(
                new SleepPlaylistButtonListener(this));
        myView.findViewById(R.id.sleep_timer_start).setOnClickListener(
                new SleepTimerStartListener(this));
        SharedPreferences prefs = getActivity().getSharedPreferences("sleep_prefs", Context.MODE_PRIVATE);
        // Defaults apply on first use: 5 minutes, with fade-out and shuffle off.
        int minutes = prefs.getInt("duration", 5);
        boolean fadeOut = prefs.getBoolean("fadeOut", false);
        boolean shuffle = prefs.getBoolean("shuffle", false);
        ((NumberPicker) myView.findViewById(R.id.sleep_timer_duration)).setValue(minutes);
        ((NumberPicker) myView.findViewById(R.id.sleep_timer_duration)).setMinValue(1);
        ((CheckBox) myView.findViewById(R.id.sleep_timer_fade_out)).setChecked(fadeOut);
        ((CheckBox) myView.findViewById(R.id.sleep_timer_shuffle_playlist)).setChecked(shuffle);
        return myView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 is the playlist picker. The picked list replaces the current one.
        if ((requestCode == 0) && (resultCode == Activity.RESULT_OK)) {
            // The old list is emptied before the list parcelled by the picker takes its place.
            this.tracks.clear();
            this.tracks = data.getExtras().getParcelable("org.lansania.kaloerclock.musicTracks");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
