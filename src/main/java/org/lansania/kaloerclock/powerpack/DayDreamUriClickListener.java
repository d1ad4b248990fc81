/*
 * Dialog button handler that opens the stored URI through a VIEW intent started from the day-dream
 * purchase activity.
 */
package org.lansania.kaloerclock.powerpack;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class DayDreamUriClickListener implements DialogInterface.OnClickListener {
    final PurchaseDayDreamActivity activity;
    private final Uri uri;


    DayDreamUriClickListener(PurchaseDayDreamActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The pressed button is ignored, so every button bound to this listener opens the same
        // URI.
        Intent browserIntent = new Intent("android.intent.action.VIEW", uri);
        this.activity.startActivity(browserIntent);
    }
}
