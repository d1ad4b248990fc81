/*
 * Dialog button handler that deletes the alarm whose id is the item id of the menu item it was
 * built with, using the AlarmClock as context; which button was pressed is not checked.
 */
package org.lansania.kaloerclock;

import android.content.DialogInterface;
import android.view.MenuItem;

final class DeleteAlarmClickListener implements DialogInterface.OnClickListener
{
    final AlarmClock clock;
    private final MenuItem item;


    DeleteAlarmClickListener(final AlarmClock clock, final MenuItem item)
    {
        this.clock = clock;
        this.item = item;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        // The menu item id is the alarm id, as set when the context menu items were added.
        AlarmHelper.deleteAlarm(this.clock, item.getItemId());
    }
}
