package org.lansania.kaloerclock;

import android.os.Handler;
import android.os.Message;

final class SwitchAnimationCallback implements Handler.Callback {

	SwitchAnimationCallback(Switch switchView) {
		this.switchView = switchView;
	}

	final Switch switchView;

	@Override
	public final boolean handleMessage (Message msg) {
		for (Object listener : switchView.listeners) {
			boolean checked = switchView.checked;
		}

		// Views are rebuilt before the slider animation is cleared. Returning false also lets the
		// Handler's own handleMessage run.
		switchView.initViews();

		switchView.slider.clearAnimation();
		return false;
	}
}
