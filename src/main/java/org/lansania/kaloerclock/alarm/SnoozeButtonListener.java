/*
 * Snooze button for SimpleAlarmAlert. With "mathOnSnooze" on, it starts the challenge and leaves
 * the activity open. Otherwise it snoozes the alarm and then finishes the activity.
 */
package org.lansania.kaloerclock.alarm;

import android.preference.PreferenceManager;
import android.view.View;

final class SnoozeButtonListener implements View.OnClickListener {
    final SimpleAlarmAlert alert;

    SnoozeButtonListener(SimpleAlarmAlert alert) {
        this.alert = alert;
    }

    public final void onClick(View v) {
        //Check if the snooze challenge is enabled
        if (PreferenceManager.getDefaultSharedPreferences(alert).getBoolean("mathOnSnooze", false) == true) {
            alert.startSnoozeChallenge();
        } else {
            alert.snoozeAlarm();
            alert.finish();
        }
    }
}
