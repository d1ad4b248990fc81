/*
 * Opens SetAlarm for one alarm and passes its id in the extra "alarm_id".
 */
package org.lansania.kaloerclock;

import android.content.Intent;
import android.view.View;

final class EditAlarmClickListener implements View.OnClickListener
{
    final AlarmListAdapter adapter;

    private final int alarmId;


    EditAlarmClickListener(final AlarmListAdapter adapter, final int alarmId)
    {
        this.adapter = adapter;
        this.alarmId = alarmId;
    }

    @Override
    public final void onClick(final View v)
    {
        final Intent intent = new Intent(this.adapter.clock, SetAlarm.class);
        intent.putExtra("alarm_id", this.alarmId);
        // Request code 1 is handed back to the clock activity with the result.
        this.adapter.clock.startActivityForResult(intent, 1);
    }
}
