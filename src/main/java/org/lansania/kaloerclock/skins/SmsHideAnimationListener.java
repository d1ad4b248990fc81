/*
 * Waits for one panel's slide-out animation to finish and then sets that panel INVISIBLE; start
 * and repeat events need no work. INVISIBLE keeps the panel's space in the layout, so nothing
 * around it moves when it hides.
 */
package org.lansania.kaloerclock.skins;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides a skin's SMS panel when its slide-out animation ends. showSms slides a panel in only while
 * it is INVISIBLE, so the next message shows again.
 */
final class SmsHideAnimationListener implements Animation.AnimationListener {
	final Skin skin;
	final View panel;

	SmsHideAnimationListener(Skin skin, View panel) {
		this.skin = skin;
		this.panel = panel;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		panel.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
