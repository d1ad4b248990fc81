package org.lansania.kaloerclock.alarm;

import android.preference.PreferenceManager;
import android.view.View;

/**
 * The long-press twin of AlertButtonListener: action 0 snoozes, any other action dismisses. Each
 * path runs a math challenge when its preference is on; otherwise it acts and closes the alert.
 */
final class RootLongClickListener implements View.OnLongClickListener {
    private final int action;
    final SimpleAlarmAlert alert;

    RootLongClickListener(SimpleAlarmAlert alert, int action) {
        this.alert = alert;
        this.action = action;
    }

    public final boolean onLongClick(View v) {
        if (action == 0) {
            if (PreferenceManager.getDefaultSharedPreferences(alert).getBoolean("mathOnSnooze", false)) {
                alert.startSnoozeChallenge();
            } else {
                alert.snoozeAlarm();
                alert.finish();
            }
        } else {
            if (PreferenceManager.getDefaultSharedPreferences(alert).getBoolean("mathOnDismiss", false)) {
                alert.startDismissChallenge();
            } else {
                alert.dismissAlarm();
                alert.finish();
            }
        }
        return true;
    }
}
