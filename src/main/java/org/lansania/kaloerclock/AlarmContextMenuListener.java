/*
 * Builds the long-press menu for one alarm row. The header shows the alarm time, followed by a
 * delete item and a toggle item whose label depends on the temporarily disabled flag. Each built
 * item replaces the reference held in a field on the adapter's clock.
 */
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
	private final boolean temporarilyDisabled;


	AlarmContextMenuListener(final AlarmListAdapter adapter, final Calendar calendar, final int alarmId, final boolean temporarilyDisabled)
	{
		this.adapter = adapter;
		this.calendar = calendar;
		this.alarmId = alarmId;
		this.temporarilyDisabled = temporarilyDisabled;
	}

	@Override	
	public final void onCreateContextMenu(final ContextMenu menu, final View view, final ContextMenu.ContextMenuInfo menuInfo)
	{
		menu.setHeaderTitle(AlarmHelper.formatTime(this.adapter.clock, this.calendar));
		// Delete and toggle both use the alarm id as their item id. The id alone therefore cannot
		// tell them apart; only the stored item references can.
		this.adapter.clock.deleteMenuItem = menu.add(ContextMenu.NONE, this.alarmId, ContextMenu.NONE, R.string.delete_alarm);
		// A temporarily disabled alarm is offered to be enabled again.
		if (this.temporarilyDisabled)
		{
			this.adapter.clock.toggleMenuItem = menu.add(ContextMenu.NONE, this.alarmId, ContextMenu.NONE, R.string.enable_temporarily);
		}
		else
		{
			this.adapter.clock.toggleMenuItem = menu.add(ContextMenu.NONE, this.alarmId, ContextMenu.NONE, R.string.disable_temporarily);
		}
	}
}
