/*
 * Chains two animations on the About screen: when the animation it listens to ends, it starts the
 * activity's rotationAnimation on logoImageView. Start and repeat events are ignored.
 */
package org.lansania.kaloerclock;

import android.view.animation.Animation;

/**
 * When the About logo's pop animation ends, the logo turns again.
 */
final class LogoAnimationListener implements Animation.AnimationListener {
	final AboutActivity activity;

	LogoAnimationListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		activity.logoImageView.startAnimation(activity.rotationAnimation);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
