/*
 * Callback that AlarmPlayerHandler fires when an alarm's timeout delay runs out.
 */
package org.lansania.kaloerclock.alarm;

interface TimeoutListener {
    void onTimeout();
}
