package org.lansania.kaloerclock;

import android.view.ContextMenu;
import android.view.View;

import java.util.Calendar;

final class AlarmContextMenuListener
implements View.OnCreateContextMenuListener
{
	final AlarmListAdapter adapter;
	private final Calendar calendar;
	private final int alarmId;
	private final boolean enabled;


	AlarmContextMenuListener(final AlarmListAdapter adapter, final Calendar calendar, final int alarmId, final boolean enabled)
	{
		this.adapter = adapter;
		this.calendar = calendar;
		this.alarmId = alarmId;
		this.enabled = enabled;
	}

	@Override	
	public final void onCreateContextMenu(final ContextMenu menu, final View view, final ContextMenu.ContextMenuInfo menuInfo)
	{
		menu.setHeaderTitle(AlarmHelper.formatTime(this.adapter.clock, this.calendar));
		// Both items use the alarm id as their item id, which is how the click handlers find the
		// alarm.
		this.adapter.clock.deleteMenuItem = menu.add(ContextMenu.NONE, this.alarmId, ContextMenu.NONE, R.string.delete_alarm);
		// This flag is the adapter's temporarydisabled value, so true offers to re-enable
		// temporarily.
		if (this.enabled)
		{
			this.adapter.clock.toggleMenuItem = menu.add(ContextMenu.NONE, this.alarmId, ContextMenu.NONE, R.string.enable_temporarily);
		}
		else
		{
			this.adapter.clock.toggleMenuItem = menu.add(ContextMenu.NONE, this.alarmId, ContextMenu.NONE, R.string.disable_temporarily);
		}
	}
}
