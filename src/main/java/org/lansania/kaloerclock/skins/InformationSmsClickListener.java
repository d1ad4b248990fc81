/*
 * Links a click on the information skin's message box back to the skin it was built with, holding
 * no other state.
 */
package org.lansania.kaloerclock.skins;

import android.view.View;

/**
 * Tapping the message box calls showSms with no text, which slides a visible box away.
 */
final class InformationSmsClickListener implements View.OnClickListener {
	final InformationSkin skin;

	InformationSmsClickListener(InformationSkin skin) {
		this.skin = skin;
	}

	@Override
	public final void onClick(View arg0) {
		skin.showSms(null, null);
	}
}
