/*
 * Finishes the clock activity when the dialog it listens to is cancelled, for example with the
 * back key.
 */
package org.lansania.kaloerclock;

import android.content.DialogInterface;

final class FinishOnCancelListener implements DialogInterface.OnCancelListener
{
    final AlarmClock clock;


    FinishOnCancelListener(final AlarmClock clock)
    {
        this.clock = clock;
    }

    @Override
    public final void onCancel(final DialogInterface dialog)
    {
        clock.finish();
    }
}
