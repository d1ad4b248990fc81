/*
 * Builds the dream in onAttachedToWindow, either the paid-item text or the configured skin, and
 * starts updates in onDreamingStarted only when a skin was built. Updates come from a
 * BatteryTickReceiver registered for minute ticks and battery changes, and from message 0 on the
 * handler, which DreamTickCallback handles. onDreamingStopped removes both.
 */
package org.lansania.kaloerclock;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.dreams.DreamService;
import android.view.View;
import android.widget.TextView;

import org.lansania.kaloerclock.powerpack.PurchaseCache;
import org.lansania.kaloerclock.powerpack.PurchaseDayDreamActivity;
import org.lansania.kaloerclock.skins.InformationSkin;
import org.lansania.kaloerclock.skins.Skin;
import org.lansania.kaloerclock.skins.SkinFactory;

/**
 * Android's day dream, shown while the phone is docked or charging: the skin chosen in the
 * settings, with that skin's day-dream preferences. The day dream is a paid item; without it the
 * dream shows only a text, and a tap on it opens the day-dream purchase screen.
 */
public class DayDreamService extends DreamService implements View.OnClickListener {
	Skin clockView;
	final Handler handler = new Handler(new DreamTickCallback(this));
	private BatteryTickReceiver receiver;

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!PurchaseCache.isDaydreamOwned(this)) {
			// A dream that is not interactive ends on touch, so this lets the tap reach onClick.
			setInteractive(true);
			TextView text = new TextView(this);
			text.setText(R.string.day_dream_is_paid);
			text.setOnClickListener(this);
			setContentView(text);
			return;
		}
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		clockView = SkinFactory.create(this, Integer.parseInt(preferences.getString("skin", "1")));
		// The Information skin needs an activity, so the day dream shows skin 1 instead.
		if (clockView instanceof InformationSkin) {
			clockView = SkinFactory.create(this, 1);
		}
		clockView.setDayDream(true);
		NightClock.applySkinSettings(this, clockView, preferences);
		// Always the day variant, whatever the time.
		clockView.setNighttime(false);
		setContentView(clockView.getRootView());
	}

	@Override
	public void onDreamingStarted() {
		super.onDreamingStarted();
		// clockView stays null while the paid-item text is shown, so nothing is registered then.
		if (clockView != null) {
			receiver = new BatteryTickReceiver(this);
			IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
			filter.addAction(Intent.ACTION_BATTERY_CHANGED);
			registerReceiver(receiver, filter);
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onDreamingStopped() {
		// Unregistering a receiver that is not registered throws, hence the null check.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		handler.removeMessages(0);
		super.onDreamingStopped();
	}

	void updateTime() {
		clockView.updateTime();
	}

	void setBatteryStatus(int percent) {
		clockView.setBatteryLevel(percent);
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, PurchaseDayDreamActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		// The new-task flag is needed because a service starts the activity; finish then ends the
		// dream.
		finish();
	}
}
