/*
 * Snooze handler for AlarmAlert. When "mathOnSnooze" is on it starts the challenge and leaves the
 * screen open. Otherwise it snoozes the alarm and finishes the activity.
 */
package org.lansania.kaloerclock.alarm;

import android.preference.PreferenceManager;
import android.view.View;

final class SnoozeClickListener implements View.OnClickListener {
    final AlarmAlert alert;

    SnoozeClickListener(AlarmAlert alert) {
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
