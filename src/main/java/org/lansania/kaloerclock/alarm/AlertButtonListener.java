/*
 * Click listener shared by SimpleAlarmAlert buttons: action 0 dismisses and any other value
 * snoozes. Each path first checks its math preference. If that preference is on, the challenge
 * starts and the activity stays open. Otherwise the alarm is dismissed or snoozed and the activity
 * finishes.
 */
package org.lansania.kaloerclock.alarm;

import android.preference.PreferenceManager;
import android.view.View;

final class AlertButtonListener implements View.OnClickListener {
    private final int action;
    final SimpleAlarmAlert alert;

    AlertButtonListener(SimpleAlarmAlert alert, int action) {
        this.alert = alert;
        this.action = action;
    }

    public final void onClick(View v) {
        // Action 0 dismisses, any other action snoozes
        if (action == 0) {

            if (PreferenceManager.getDefaultSharedPreferences(alert).getBoolean("mathOnDismiss", false) == true) {
                alert.startDismissChallenge();
            } else {
                alert.dismissAlarm();
                alert.finish();
            }
        } else {
            //Check if the snooze challenge is enabled
            if (PreferenceManager.getDefaultSharedPreferences(alert).getBoolean("mathOnSnooze", false) == true) {
                alert.startSnoozeChallenge();
            } else {
                alert.snoozeAlarm();
                alert.finish();
            }
        }
    }
}
