/*
 * Routes a click on the modern skin's SMS panel to ModernSkin.showSms. The listener keeps only the
 * skin it was built with and has no state of its own.
 */
package org.lansania.kaloerclock.skins;

import android.view.View;

final class ModernSmsClickListener implements View.OnClickListener {
    final ModernSkin skin;

    ModernSmsClickListener(final ModernSkin skin) {
        super();
        this.skin = skin;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onClick(final View view) {
        // A visible panel takes the slide-out branch, so these nulls are never displayed.
        skin.showSms(null, null);
    }
}
