package org.lansania.kaloerclock;

import android.view.View;
import android.widget.CompoundButton;

final class AlarmToggleListener implements View.OnClickListener
{
    final AlarmListAdapter adapter;

    private final CompoundButton checkBox;

    private final int hour;
    private final int minutes;

    private final DaysOfWeek daysOfWeek;

    private final int alarmId;


    AlarmToggleListener(final AlarmListAdapter adapter, final CompoundButton onOff, final int hour, final int minutes, final DaysOfWeek daysOfWeek, final int alarmId)
    {
        this.adapter = adapter;
        this.checkBox = onOff;
        this.hour = hour;
        this.minutes = minutes;
        this.daysOfWeek = daysOfWeek;
        this.alarmId = alarmId;
    }

    @Override
    public final void onClick(final View v)
    {
        // Toggle first so that isChecked reports the new state. When switching on, the time until
        // the alarm is shown before the enabled flag is saved.
        this.checkBox.toggle();
        if (this.checkBox.isChecked())
        {
            SetAlarm.showTimeUntilAlarm(this.adapter.clock, this.hour, this.minutes, this.daysOfWeek);
        }
        AlarmHelper.setAlarmEnabled(this.adapter.clock, this.alarmId, this.checkBox.isChecked());
    }
}
