/*
 * Turns a click on the digital skin's SMS panel into a call to that skin's showSms, passing no
 * message so the panel slides away.
 */
package org.lansania.kaloerclock.skins;

import android.view.View;

final class DigitalSmsClickListener implements View.OnClickListener {
	final DigitalSkin skin;

	DigitalSmsClickListener(final DigitalSkin skin) {
		this.skin = skin;
	}

	@Override
	public final void onClick(final View v) {
		// Null arguments are fine here because the panel is visible, so only the hide branch runs
		// and the texts stay untouched.
		skin.showSms(null, null);
	}
}
