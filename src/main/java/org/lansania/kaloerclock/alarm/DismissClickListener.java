/*
 * Dismiss handler for AlarmAlert. When "mathOnDismiss" is on it starts the challenge and leaves
 * the screen open. Otherwise it dismisses the alarm and finishes the activity.
 */
package org.lansania.kaloerclock.alarm;

import android.preference.PreferenceManager;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final AlarmAlert alert;

    DismissClickListener(AlarmAlert alert) {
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
