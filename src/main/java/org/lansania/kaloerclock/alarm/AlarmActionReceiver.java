/*
 * Routes broadcasts to the AlarmService passed in at construction. The three custom track actions
 * map to next, previous and pause or play on that service. ACTION_SCREEN_ON reopens the alert
 * screen for the service's current alarm. Any other action is ignored.
 */
package org.lansania.kaloerclock.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.lansania.kaloerclock.powerpack.PurchaseCache;

final class AlarmActionReceiver extends BroadcastReceiver {
    final AlarmService service;

    AlarmActionReceiver(AlarmService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("org.lansania.kaloerclock.Alarm.AlarmService.ACTION_NEXT_TRACK")) {
            service.nextTrack();
        } else if (intent.getAction().equals("org.lansania.kaloerclock.Alarm.AlarmService.ACTION_PREVIOUS_TRACK")) {
            service.previousTrack();
        } else if (intent.getAction().equals("org.lansania.kaloerclock.Alarm.AlarmService.ACTION_PAUSE_PLAY")) {
            service.togglePause();
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            Intent alarmAlertIntent;
            // The advanced screen is used only when the "useAdvancedAlarmScreen" preference is on
            // and PurchaseCache also returns true; otherwise the simple screen is used.
            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("useAdvancedAlarmScreen", false) && PurchaseCache.isPowerpackOwned(context)) {
                alarmAlertIntent = new Intent(context, AdvancedAlarmAlert.class);
            } else {
                alarmAlertIntent = new Intent(context, SimpleAlarmAlert.class);
            }
            // A receiver has no activity task, so NEW_TASK is needed; SINGLE_TOP with CLEAR_TOP
            // reuses an alert already on top instead of stacking another.
            alarmAlertIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The alarm id comes from the service, so the screen shows the alarm that is ringing
            // now.
            alarmAlertIntent.putExtra("alarm_id", service.alarmId);
            alarmAlertIntent.putExtra("alarm_running", true);
            context.startActivity(alarmAlertIntent);
        }
    }
}
