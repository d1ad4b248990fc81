/*
 * Finishes the clock activity on any dialog button press, whatever the which value is.
 */
package org.lansania.kaloerclock;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener
{
    final AlarmClock clock;

    FinishOnClickListener(final AlarmClock clock)
    {
        this.clock = clock;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        clock.finish();
    }
}
