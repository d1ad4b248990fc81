/*
 * Skips the alert's alarmPlayer to its next track, wrapping at the end; does nothing when no
 * player is attached.
 */
package org.lansania.kaloerclock.alarm;

import android.view.View;

final class NextTrackClickListener implements View.OnClickListener {
    final SimpleAlarmAlert alert;

    NextTrackClickListener(SimpleAlarmAlert alert) {
        this.alert = alert;
    }

    public final void onClick(View v) {
        if (alert.alarmPlayer != null) {
            alert.alarmPlayer.nextTrack();
        }
    }
}
