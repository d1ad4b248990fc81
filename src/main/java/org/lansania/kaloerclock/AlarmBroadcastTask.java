/*
 * Runs an alarm trigger as a Runnable and then closes the broadcast and the wake lock it was
 * handed.
 */
package org.lansania.kaloerclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

final class AlarmBroadcastTask implements Runnable
{
    final AlarmReceiver receiver;
    private final Context context;
    private final Intent intent;
    private final BroadcastReceiver.PendingResult pendingResult;
    private final PowerManager.WakeLock wakeLock;


    AlarmBroadcastTask(final AlarmReceiver receiver, final Context context, final Intent intent, final  BroadcastReceiver.PendingResult result, final PowerManager.WakeLock wakeLock)
    {
        this.receiver = receiver;
        this.context = context;
        this.intent = intent;
        this.pendingResult = result;
        this.wakeLock = wakeLock;
    }

    @Override
    public final void run()
    {
        // The broadcast stays pending and the wake lock stays held until triggerAlarm returns.
        // Both are released only after the call returns.
        receiver.triggerAlarm(this.context, this.intent);

        // Finish the broadcast and release the wake lock
        this.pendingResult.finish();
        this.wakeLock.release();
    }
}
