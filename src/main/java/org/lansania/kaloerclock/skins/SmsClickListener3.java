package org.lansania.kaloerclock.skins;

import android.view.View;

final class SmsClickListener3 implements View.OnClickListener {
    final ModernSkin skin;

    SmsClickListener3(final ModernSkin skin) {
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
