/*
 * Wraps an AlertButtonListener built with the swapped action and runs its onClick on a long press.
 */
package org.lansania.kaloerclock.alarm;

import android.view.View;

/**
 * The long-press twin of AlertButtonListener: a long press does what a touch does under the other
 * action, so action 0 snoozes and any other action dismisses, each with its math challenge.
 */
final class RootLongClickListener implements View.OnLongClickListener {
    private final AlertButtonListener twin;

    RootLongClickListener(SimpleAlarmAlert alert, int action) {
        // Action 0 maps to 1; 1, 5 or any other value maps to 0.
        this.twin = new AlertButtonListener(alert, action == 0 ? 1 : 0);
    }

    public final boolean onLongClick(View v) {
        twin.onClick(v);
        // Returning true consumes the long press, so no ordinary click follows.
        return true;
    }
}
