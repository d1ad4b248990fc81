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
		for (Switch.SwitchChangeListener listener : switchView.listeners) {
			listener.onStateChange(switchView.checked);
		}

		// The slide is over: the next tap is taken again. Returning false also lets the Handler's
		// own handleMessage run.
		switchView.animating = false;

		switchView.slider.clearAnimation();
		return false;
	}
}
