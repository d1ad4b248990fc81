/*
 * Moves the alert's alarmPlayer back one track, wrapping from the first to the last; does nothing
 * when no player is attached.
 */
package org.lansania.kaloerclock.alarm;

import android.view.View;

final class PreviousTrackClickListener implements View.OnClickListener {
    final SimpleAlarmAlert alert;

    PreviousTrackClickListener(SimpleAlarmAlert alert) {
        this.alert = alert;
    }

    public final void onClick(View v) {
        if (alert.alarmPlayer != null) {
            alert.alarmPlayer.previousTrack();
        }
    }
}
