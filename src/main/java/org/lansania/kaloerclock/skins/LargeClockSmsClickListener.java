/*
 * Sends a tap on the large clock skin's SMS box to the skin's showSms, which owns all of the show
 * and hide logic for the box.
 */
package org.lansania.kaloerclock.skins;

import android.view.View;

/**
 * Click handler for the SMS box of the large skin.
 */
final class LargeClockSmsClickListener implements android.view.View.OnClickListener{
	
	final LargeClockSkin skin;

	LargeClockSmsClickListener(final LargeClockSkin skin) {
		this.skin = skin;
	}
	
	@Override
	public final void onClick(View v) {		
		// The box is visible when clicked, so this slides it out and the nulls are never used.
		skin.showSms(null,null);
	}

}
