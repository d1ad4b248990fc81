/*
 * Forwards a tap on the binary clock skin's SMS panel to that skin's showSms with no sender or
 * text, so the panel is hidden.
 */
package org.lansania.kaloerclock.skins;

import android.view.View;

final class BinaryClockSmsClickListener implements View.OnClickListener {

	final BinaryClockSkin skin;
	
	BinaryClockSmsClickListener(BinaryClockSkin clockSkin){
		skin = clockSkin;
	}
	
	@Override
	public void onClick(View v) {
		// A clickable panel is visible, so showSms takes the slide-out branch and never uses the
		// nulls.
		skin.showSms(null, null);
	}

}
