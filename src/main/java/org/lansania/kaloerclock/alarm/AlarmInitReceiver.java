/*
 * On each broadcast it checks that a content resolver is available, then runs the boot reset and
 * boot restore steps for the boot-completed action only, then schedules the next alert through
 * Alarms. If both scheduling attempts throw, it shows a long toast.
 */
package org.lansania.kaloerclock.alarm;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import org.lansania.kaloerclock.Alarms;
import org.lansania.kaloerclock.R;

/**
  * Reschedules the alarms on boot and on any other received broadcast.
  */
public class AlarmInitReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        ContentResolver contentResolver  = context.getContentResolver();
        // Without a resolver nothing is scheduled, and the failure is only logged.
        if (contentResolver == null) {
            Log.e("KaloerClock", "AlarmInitReceiver: FAILURE unable to get content resolver.  Alarms inactive.");
            return;
        }

        // Reset runs before restore, and both finish before the shared scheduling step below.
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)){
            Alarms.resetOnBoot(context);

            Alarms.restoreOnBoot(context);
        }

        // Make sure the next alarm is scheduled, retrying once before giving up.
        try {
            Alarms.setNextAlert(context);
		} catch (Exception e) {
			try {
				Alarms.setNextAlert(context);
			} catch (Exception f) {
				Toast.makeText(context, R.string.alarmSet_failed, Toast.LENGTH_LONG).show();
			}
		}
    }
}
