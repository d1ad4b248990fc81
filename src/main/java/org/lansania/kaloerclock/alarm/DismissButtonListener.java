/*
 * Dismiss button for SimpleAlarmAlert. With "mathOnDismiss" on, it starts the challenge and leaves
 * the activity open. Otherwise it dismisses the alarm and then finishes the activity.
 */
package org.lansania.kaloerclock.alarm;

import android.preference.PreferenceManager;
import android.view.View;

final class DismissButtonListener implements View.OnClickListener {
    final SimpleAlarmAlert alert;

    DismissButtonListener(SimpleAlarmAlert alert) {
        this.alert = alert;
    }

    public final void onClick(View v) {
        //Check if the dismiss challenge is enabled
        if (PreferenceManager.getDefaultSharedPreferences(alert).getBoolean("mathOnDismiss", false) == true) {
            alert.startDismissChallenge();
        } else {
            alert.dismissAlarm();
            alert.finish();
        }
    }
}
