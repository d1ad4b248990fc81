/*
 * A custom on/off toggle that slides an image between the two ends of a background by changing its
 * layout alignment rules. A click anywhere on the layout flips the state and plays a short slide
 * animation, and clicks are ignored while it runs. Callers add SwitchChangeListener objects to
 * listeners.
 */
package org.lansania.kaloerclock;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class Switch extends RelativeLayout implements View.OnClickListener,
		Animation.AnimationListener {

	private ImageView onIcon;
	private ImageView offIcon;
	private boolean pending = false;
	private long lastClickTime = 0;

	boolean checked = false;
	ArrayList<SwitchChangeListener> listeners = new ArrayList<SwitchChangeListener>();
	private boolean animate = true;
	ImageView slider;
	/**
	 * Set true when an animation starts; onClick ignores clicks while it is set.
	 */
	boolean animating = false;
	
	public Switch(Context context) {
		super(context);
		initViews();
	}

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public Switch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	private void initViews() {
		LayoutInflater li = LayoutInflater.from(getContext());
		View v = li.inflate(R.layout.switch_widget, this, true);
		slider = (ImageView) v.findViewById(R.id.switch_slider);
		onIcon = (ImageView) v.findViewById(R.id.switch_on);
		offIcon = (ImageView) v.findViewById(R.id.switch_off);
		setOnClickListener(this);
		// Every switch starts checked and without animation.
		setChecked(true, false);
	}

	@Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every event sends touches on the child images to this layout's own
        // handling, so its click listener fires wherever the switch is touched.
        return onTouchEvent(ev);
    }

    
    private void setChecked(boolean checked, boolean animate) {
		this.checked = checked;
		this.animate = animate;
		RelativeLayout.LayoutParams params = (LayoutParams) slider
				.getLayoutParams();
		if (this.checked == true) {
			// Adding a rule with anchor 0 removes it; clearing the opposite alignment first keeps
			// the slider from being aligned to both edges at once.
			params.addRule(RelativeLayout.ALIGN_LEFT, 0);
			params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.switch_bg);
		} else {
			params.addRule(RelativeLayout.ALIGN_RIGHT, 0);
			params.addRule(RelativeLayout.ALIGN_LEFT, R.id.switch_bg);
		}
		if (this.animate) {
			if (this.checked == true) {
				// The layout move happens at once below; this animation starts the slider one of
				// its own widths to the left of the new spot and slides it to 0 over 150 ms, so it
				// appears to travel rightward. The unchecked case mirrors this from the right.
				TranslateAnimation anim = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, -1, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
				anim.setDuration(150);
				anim.setAnimationListener(this);
				slider.startAnimation(anim);
			} else {
				TranslateAnimation anim = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
				anim.setDuration(150);
				anim.setAnimationListener(this);
				slider.startAnimation(anim);
			}
		}
		slider.setLayoutParams(params);
		slider.invalidate();
	}

	@Override
	public void onClick(View view) {
		if(!animating) {
			setChecked(!checked, true);
			if(!this.animate) {
				for(SwitchChangeListener listener : listeners) {
					listener.onStateChange(checked);
				}
			}
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
			// animating is not cleared here; the follow-up runs in SwitchAnimationCallback 100 ms
			// after the animation ends, so clicks stay ignored at least that long.
			Handler handler = new Handler(new SwitchAnimationCallback(this));
			handler.sendEmptyMessageDelayed(0, 100);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		animating = true;
	}

	public interface SwitchChangeListener {
		void onStateChange(boolean checked);
	}

}
