/*
 * Receives three kinds of broadcast: a cancel-snooze action, a temporary-disable toggle marked by
 * an extra, and everything else, which is treated as an alarm going off. From API 11 an alarm is
 * handed to AlarmBroadcastTask on AsyncRunner, holding a wake lock and a goAsync result; older
 * versions call triggerAlarm directly. triggerAlarm drops alarms more than half an hour late, then
 * starts AlarmService and an alarm screen. The receiver is also an AlarmRowListener: after a
 * toggle, readAlarm gets it as listener, and onAlarm uses the context saved in onReceive.
 */
package org.lansania.kaloerclock;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import org.lansania.kaloerclock.alarm.AdvancedAlarmAlert;
import org.lansania.kaloerclock.alarm.AlarmService;
import org.lansania.kaloerclock.alarm.AlarmWakeLock;
import org.lansania.kaloerclock.alarm.AsyncRunner;
import org.lansania.kaloerclock.alarm.SimpleAlarmAlert;
import org.lansania.kaloerclock.powerpack.PurchaseCache;

/**
 * A receiver for alarm broadcast intents and other intents.
 */
public class AlarmReceiver extends BroadcastReceiver implements AlarmRowListener {

  private Context context;

  @Override
  public void onReceive(final Context context, final Intent intent) {
    // Saved because onAlarm receives no context of its own.
    this.context = context;
    if (intent.getAction().equals("org.lansania.kaloerclock.ACTION_CANCEL_SNOOZE")) {
      AlarmHelper.cancelSnooze(context);
      Toast.makeText(context, R.string.snooze_cancelled, Toast.LENGTH_SHORT).show();
    } else if (intent.getBooleanExtra("temporary_disabled", false)) {
      // A missing id arrives as -1 and is still passed on to the toggle, reschedule and read
      // calls.
      int id = intent.getIntExtra("alarm_id", -1);
      AlarmHelper.toggleTemporarilyDisabled(context, id);
      // The next alarm is rescheduled right after the toggle, so the changed flag is taken into
      // account.
      AlarmHelper.scheduleNextAlarm(context);
      AlarmHelper.readAlarm(context.getContentResolver(), this, id);
    } else {
      // From API level 11 the work is finished asynchronously under a wake lock.
      if (Build.VERSION.SDK_INT >= 11) {
        // The wake lock is acquired before goAsync so the device stays awake while the work runs
        // after onReceive returns. AlarmBroadcastTask receives both the lock and the pending
        // result.
        final PowerManager.WakeLock wl = AlarmWakeLock.createWakeLock(context);
        wl.acquire();
        final BroadcastReceiver.PendingResult result = goAsync();

        AsyncRunner.post(new AlarmBroadcastTask(this, context, intent, result, wl));
      } else {
        triggerAlarm(context, intent);
      }
    }
  }

  /**
   * Starts the alarm service and the alarm screen, unless the alarm is more
   * than half an hour old.
   *
   * @param context the Context
   * @param intent the Intent
   */
  static void triggerAlarm(final Context context, final Intent intent) {
    // Example: an alarm set for 08:00 still fires when it arrives at 08:29 but is dropped at
    // 08:31. A missing alarm_time reads as 0, so such an intent is always discarded.
    final long now = System.currentTimeMillis();
    final int alarmId = intent.getIntExtra("alarm_id", 0);
    final long setFor = intent.getLongExtra("alarm_time", 0);
    Log.v("KaloerClock", "AlarmReceiver.onReceive() id " + alarmId + " setFor " + setFor + " now " + now);
    // Limit the time range this alarm will be valid.
    if (now > setFor + AlarmManager.INTERVAL_HALF_HOUR) {
      // Discard old alarm
    } else {
      // Taken before starting the service and activity, so they can start before the device sleeps
      // again.
      AlarmWakeLock.acquireWakeLock(context);

      // Play the alarm ringtone
      Intent sendIntent = new Intent(context, AlarmService.class);
      // The service gets the alarm id and is told to start playing at once.
      sendIntent.putExtra("org.lansania.kaloerclock.Alarm.AlarmService.EXTRA_ALARM_ID", alarmId);
      sendIntent.putExtra("org.lansania.kaloerclock.Alarm.AlarmService.EXTRA_AUTO_START", true);
      context.startService(sendIntent);

      // Close dialogs and window shade
      context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

      // Decide which alarm activity to trigger.
      Intent sendIntent2 = null;
      // The advanced screen needs both the preference (off by default) and an owned power pack;
      // otherwise the simple screen is used.
      boolean useAdvancedAlarmScreen = PreferenceManager.getDefaultSharedPreferences(context)
          .getBoolean("useAdvancedAlarmScreen", false);
      if (useAdvancedAlarmScreen && PurchaseCache.isPowerpackOwned(context)) {
        sendIntent2 = new Intent(context, AdvancedAlarmAlert.class);
      } else {
        sendIntent2 = new Intent(context, SimpleAlarmAlert.class);
      }

      sendIntent2.putExtra("alarm_id", alarmId);
      sendIntent2.putExtra("alarm_label",
          intent.getStringExtra("alarm_label"));
      sendIntent2.putExtra("isTest",
          intent.getBooleanExtra("isTest", false));
      // Without the extra, the snooze duration defaults to 10.
      sendIntent2.putExtra("snooze_duration",
          intent.getIntExtra("snooze_duration", 10));

      // Required to launch an Activity from a BroadcastReceiver.
      sendIntent2.setFlags(
          Intent.FLAG_ACTIVITY_NEW_TASK |
          Intent.FLAG_ACTIVITY_NO_USER_ACTION);
      context.startActivity(sendIntent2);
    }
  }

  @Override
  public final void onAlarm(final int id, final boolean enabled, final int hour, final int minutes,
      final DaysOfWeek daysOfWeek, final boolean vibrate, final boolean fadeIn,
      final int fadeInDuration, final String label, final String alert, final int maxVolume,
      final int snoozeBehaviour, final int dismissBehaviour, final int maxAlarmDuration,
      final int snoozeDuration, final boolean forceVolume, final boolean temporarilyDisabled) {
    // A null or empty day set marks a one-time alarm, which is switched off here; repeating alarms
    // stay enabled.
    if (daysOfWeek == null || !daysOfWeek.isAnyDaySet()) {
      AlarmHelper.setAlarmEnabled(context, id, false);
    }
  }
}
