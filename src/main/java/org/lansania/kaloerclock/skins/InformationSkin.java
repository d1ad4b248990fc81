/*
 * Drives the information skin, whose views all live under one RelativeLayout. setNighttime builds
 * that layout, and it must run before the other methods because they all look views up in it.
 * refresh then finds the workspace, rebuilds the page dots, attaches click and page-change
 * listeners, registers the date sub view as a SkinListener and loads the weather and agenda pages.
 * After that, the base refresh updates the time, date, SMS and missed calls. Most updates are
 * forwarded to the registered listeners rather than drawn here, and they are dropped while the
 * screen saver layout is shown.
 */
package org.lansania.kaloerclock.skins;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import org.lansania.kaloerclock.R;
import org.lansania.kaloerclock.alarm.Workspace;
import org.lansania.kaloerclock.alarm.subviews.AgendaAlarmSubView;
import org.lansania.kaloerclock.alarm.subviews.WeatherAlertSubView;
import org.lansania.kaloerclock.skins.informationskinsubviews.DateInformationSubView;

public final class InformationSkin extends Skin implements TextSizeHolder {
	/**
	 * Root view, created again on every setNighttime call; setScreenSaver only swaps its children.
	 */
	RelativeLayout layout;
	/**
	 * Saved clock text size in pixels, or -1 when none was loaded; updateTime applies it only when
	 * it is not -1.
	 */
	private float textSize;
	/**
	 * Paged view looked up in refresh, and also read by DotsPageListener and
	 * WorkspaceClickListener; null when the current layout has no workspace.
	 */
	Workspace workspace;
	/**
	 * Views that receive the time, alarm, SMS and missed-call updates; cleared whenever the view
	 * tree is rebuilt so the views of an old tree stop getting them.
	 */
	private ArrayList<SkinListener> listeners = new ArrayList<SkinListener>();
	/**
	 * Clock text size read right after inflation, in pixels; stays -1 until setNighttime runs.
	 */
	private float defaultTextSize = -1;
	
	@Override
	public final View getSmsIconView() {
		return layout.findViewById(R.id.smsIcon);
	}
	
	public InformationSkin(Context context) {
		super(context);
	}

	/**
	 * Splits the current time into four characters, hour tens and units then minute tens and
	 * units, and shows AM or PM only in twelve-hour mode. Example: 14:37 in 24-hour mode gives
	 * "1", "4", "3", "7" and the text 14:37. Every listener gets onRefresh after the text is set.
	 */
	@Override
	public final void updateTime() {
		Calendar c = Calendar.getInstance();
		String m = Integer.toString(c.get(Calendar.MINUTE));
		int min = c.get(Calendar.MINUTE);
		String ampm = "";
		TextView ampmText = (TextView) layout
				.findViewById(R.id.clock_ampm_text);
		TextView clockText = (TextView) layout.findViewById(R.id.clock_text);
		// -1 means nothing was saved or the power pack is not owned, so the layout's own size
		// stays.
		if (textSize != -1) {
			clockText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
		String[] times = new String[4];
		int hr = 0;
		String h = "";
		if (!twelveHour) {
			hr = c.get(Calendar.HOUR_OF_DAY);
			h = Integer.toString(hr);
			ampmText.setVisibility(View.GONE);
		} else {
			ampmText.setVisibility(View.VISIBLE);
			hr = c.get(Calendar.HOUR);
			h = Integer.toString(hr);
			if (c.get(Calendar.AM_PM) == Calendar.AM) {
				ampm = "AM";
			} else {
				ampm = "PM";
			}
		}
		// Single-digit hours leave the tens slot empty instead of padding with a zero, so 9:05
		// shows as 9:05.
		if (hr < 10) {
			times[0] = "";
			times[1] = Character.toString(h.charAt(0));
		} else {
			times[0] = Character.toString(h.charAt(0));
			times[1] = Character.toString(h.charAt(1));
		}

		// Minutes are always padded, so 7 becomes "0" and "7".
		if (min < 10) {
			times[2] = "0";
			times[3] = Character.toString(m.charAt(0));
		} else {
			times[2] = Character.toString(m.charAt(0));
			times[3] = Character.toString(m.charAt(1));
		}
		// Calendar.HOUR is 0 at noon and midnight, so in twelve-hour mode the "" and "0" set above
		// are replaced to show 12.
		if (hr == 0 && twelveHour) {
			times[0] = "1";
			times[1] = "2";
		}
		String time = times[0] + times[1] + ":" + times[2] + times[3];
		ampmText.setText(ampm);
		clockText.setText(time);
		for(SkinListener listener : listeners) {
			listener.onRefresh();
		}
		
	}
	
	/**
	 * Outside screen saver mode the date is left to the listeners through onRefresh, and only the
	 * screen saver layout's date text is written here. Example: 7 March gives 3/7 for dateOrder 0
	 * and 7/3 for 1; any other order leaves the text empty.
	 */
	@Override
	public final void updateDate() {
		if (!screenSaver) {
			for(SkinListener listener : listeners) {
				listener.onRefresh();
			}
			return;
		}
		Calendar c = Calendar.getInstance();
		String month = Integer.toString(c.get(Calendar.MONTH) + 1);
		String day = Integer.toString(c.get(Calendar.DAY_OF_MONTH));
		String datestring = "";
		switch (dateOrder) {
		case 0:
			datestring = month + "/" + day;
			break;
		case 1:
			datestring = day + "/" + month;
			break;
		}
		TextView dateText = ((TextView) layout.findViewById(R.id.clock_dateText));
		dateText.setText(datestring);
	}

	@Override
	public final void setScreenSaver(boolean value) {
		screenSaver = value;
		if (value) {
			// Only the children of the same root are replaced, so getRootView keeps returning one
			// object.
			layout.removeAllViews();
			LayoutInflater.from(context).inflate(R.layout.screen_saver, layout);
			layout.findViewById(R.id.clock_text).setVisibility(View.VISIBLE);
			layout.findViewById(R.id.clock_dateText)
					.setVisibility(View.VISIBLE);
			// Right after inflation the saver view has not been measured yet, so this first call
			// leaves it at the top left.
			randomizeSaverPosition();
		} else {
			layout.removeAllViews();
			// The date view of the old tree is no longer shown; refresh registers the new one.
			listeners.clear();
			// The workspace field still points into the old tree until refresh looks it up again.
			LayoutInflater.from(context).inflate(
					R.layout.information_skin_layout, layout);
		}
	}

	@Override
	public final void randomizeSaverPosition() {
		View view = layout.findViewById(R.id.saver_view);
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		int viewHeight = view.getMeasuredHeight();
		int viewWidth = view.getMeasuredWidth();
		int boundWidth = 0;
		int boundHeight = 0;
		// an unmeasured view stays in the top left corner, a measured one
		// gets a random position inside the display
		if ((viewWidth == 0 || viewHeight == 0)) {
			boundWidth = 0;
			boundHeight = 0;
		} else {
			double yposPercent = Math.random();
			// Example: a display 800 pixels high and a view 200 high give a top offset from 0 to
			// just under 600, so the view stays fully on screen.
			boundHeight = (int) (yposPercent * (display.getHeight() - viewHeight));
			yposPercent = Math.random();
			boundWidth = (int) (yposPercent * (display.getWidth() - viewWidth));
		}
		// The x and y offsets only take effect when the saver view's parent is an AbsoluteLayout.
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				boundWidth, boundHeight);
		view.setLayoutParams(params);
	}
	@Override
	public final View getClockAlarmView() {
		return layout.findViewById(R.id.clock_alarm);
	}
	
	@Override
	public final void onHide() {
		
	}

	/**
	 * Forwards the next alarm time to each listener and passes over null entries.
	 */
	@Override
	public final void onTimeTick(long time) {
		if (screenSaver || listeners == null) {
			return;
		}
		for(SkinListener listener : listeners) {
			if (listener != null) {
				listener.onTimeChanged(time);
			}
		}
	}

	@Override
	public final void setAlarmText(String nextAlarm) {
		// A null alarm text is dropped without notifying anyone.
		if (screenSaver || nextAlarm == null || listeners == null) {
			return;
		}
		for(SkinListener listener : listeners) {
			if (listener != null) {
				listener.onAlarmChanged(nextAlarm);
			}
		}
	}

	@Override
	public final void setBatteryLevel(int level) {
		// A level of 0 is ignored entirely, and -1 selects the charging icon below.
		if (screenSaver || level == 0) {
			return;
		}
		ImageView batteryIcon = (ImageView) layout.findViewById(R.id.batteryIcon);
		if (!hasBatteryIcon) {
			// INVISIBLE keeps the icon's space in the layout.
			batteryIcon.setVisibility(View.INVISIBLE);
		} else {
			batteryIcon.setVisibility(View.VISIBLE);
			if (level == -1) {
				batteryIcon.setImageResource(R.drawable.battery_charge);
			} else {
				// there are 4 images for the battery level, each representing
				// 25%, so 0, 1, 2, 3
				switch ((int) Math.floor(level / 25.0)) {
				case 0:
					batteryIcon.setImageResource(R.drawable.battery_zero);
					break;
				case 1:
					batteryIcon.setImageResource(R.drawable.battery_one);
					break;
				case 2:
					batteryIcon.setImageResource(R.drawable.battery_two);
					break;
				case 3:
				// A full battery gives floor(100 / 25) = 4, which shares the highest image with 75
				// to 99.
				case 4:
					batteryIcon.setImageResource(R.drawable.battery_three);
					break;
				}
			}
		}
	}

	/**
	 * Only forwarded to the listeners; no view is touched here.
	 */
	@Override
	public final void setUnreadSms(boolean unread) {
		if (screenSaver) {
			return;
		}
		for(SkinListener listener : listeners) {
			listener.onUnreadSmsChanged(unread);
		}
	}

	@Override
	public final void setMissedCallCount(int count) {
		if (screenSaver) {
			return;
		}
		for(SkinListener listener : listeners) {
			listener.onMissedCallCountChanged(count);
		}
	}

	@Override
	public final View getMissedCallView() {
		return layout.findViewById(R.id.missedCall);
	}

	/**
	 * Toggles the SMS panel. When the panel is invisible, the name and message are filled in and
	 * it slides up into place from one own height below. Otherwise it slides down by its own
	 * height, and SmsHideAnimationListener gets the panel for when that slide ends. Either slide
	 * takes 200 ms with an accelerating curve.
	 */
	@Override
	public final void showSms(String name, String msg) {
		// The local name shadows the field, so the other lookups use this.layout.
		LinearLayout layout = (LinearLayout) this.layout.findViewById(R.id.smsLl);
		layout.setOnClickListener(new InformationSmsClickListener(this));
		TranslateAnimation anim = null;
		AnimationSet animSet = new AnimationSet(true);
		if (layout.getVisibility() == View.INVISIBLE) {
			TextView nameText = ((TextView) this.layout.findViewById(R.id.smsFromText));
			TextView msgText = ((TextView) this.layout.findViewById(R.id.smsMsgText));
			nameText.setText(name);
			msgText.setText(msg);
			layout.setVisibility(View.VISIBLE);
			anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					1, Animation.RELATIVE_TO_SELF, 0);
		} else {
			anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					0, Animation.RELATIVE_TO_SELF, 1);
			anim.setAnimationListener(new SmsHideAnimationListener(this, layout));
		}
		animSet.addAnimation(anim);
		animSet.setDuration(200);
		animSet.setInterpolator(new AccelerateInterpolator(1.0f));
		layout.startAnimation(animSet);
	}

	@Override
	public final void restoreState(Bundle savedInstanceState) {

	}

	@Override
	public final void saveState(Bundle outState) {

	}

	@Override
	public final ViewGroup getRootView() {
		return layout;
	}

	@Override
	public final int getPrefsXmlRes() {
		return R.xml.information_skin_prefs;
	}

	@Override
	public final int getDayDreamPrefsXmlRes() {
		return -1;
	}

	@Override
	public final boolean hasPrefs() {
		return true;
	}

	/**
	 * Rebuilds the whole view tree and clears the listeners, so refresh must follow to find the
	 * workspace and register the sub views again. super runs first so the nighttime flag is set
	 * before loadTextSize reads the preferences file named by it. The default size is read from
	 * the fresh clock view before any saved size replaces it.
	 */
	@Override
	public final void setNighttime(boolean nighttime) {
		super.setNighttime(nighttime);
		layout = new RelativeLayout(context);
		listeners.clear();
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(layoutParams);
		LayoutInflater inflater = LayoutInflater.from(this.context);
		inflater.inflate(R.layout.information_skin_layout, layout, true);
		TextView clockText = (TextView) layout.findViewById(R.id.clock_text);
		defaultTextSize = clockText.getTextSize();
		textSize = loadTextSize(context.getResources().getConfiguration().orientation);
	}

	/**
	 * Must match case 4 in SkinFactory; SkinGalleryAdapter also uses it as the index into the
	 * skins string array.
	 */
	@Override
	public final int getSkinId() {
		return 4;
	}

	@Override
	public final boolean isPowerPack() {
		return true;
	}

	@Override
	public final int getPreviewDrawable() {
		return R.drawable.skin_4;
	}

	@Override
	public final void refresh(long nextAlarmTime, boolean unreadSms, int missedCallCount) {
		// In screen saver mode no lookup happens, and the workspace kept from the last information
		// layout is still used for the weather and agenda loading below.
		if (!screenSaver) {
			workspace = (Workspace) layout
					.findViewById(R.id.information_skin_workspace);
			if (workspace != null) {
				// A click on the clock area moves the workspace to its next page.
				layout.findViewById(R.id.clock_ll)
						.setOnClickListener(new WorkspaceClickListener(this));
				SharedPreferences prefs = context.getSharedPreferences(
						getPreferencesName(), Context.MODE_PRIVATE);
				if (!prefs.getBoolean("information_skin_show_agenda", true)
						&& workspace.getChildAt(2) instanceof AgendaAlarmSubView) {
					// Page 2, the agenda, is removed when the agenda is off, once per layout. The
					// dots are built afterwards, so their count matches the remaining pages.
					workspace.removeViewAt(2);
				}
				((LinearLayout) layout.findViewById(R.id.information_skin_dots))
						.removeAllViews();
				for (int i = 0; i < workspace.getPageCount(); i++) {
					ImageView view = new ImageView(context);
					view.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					// Only the first dot starts enabled.
					if (i == 0) {
						view.setImageResource(R.drawable.gfx_alarm_dot_enabled);
					} else {
						view.setImageResource(R.drawable.gfx_alarm_dot_disabled);
					}
					((LinearLayout) layout
							.findViewById(R.id.information_skin_dots))
							.addView(view);
				}
				workspace.setPageChangeListener(new DotsPageListener(this));
				// Page 0 is cast to DateInformationSubView, so the first page must be that view;
				// the contains check keeps it registered only once across repeated refreshes.
				if (!listeners.contains((DateInformationSubView) workspace
						.getChildAt(0))) {
					addListener((DateInformationSubView) workspace
						.getChildAt(0));
				}
			} else {
				// Without a workspace, the date sub view and the agenda are found by their own
				// ids.
				if (!listeners.contains((DateInformationSubView) layout.findViewById(R.id.information_skin_date_info))) {
					addListener((DateInformationSubView) layout
							.findViewById(R.id.information_skin_date_info));
				}
				SharedPreferences prefs = context.getSharedPreferences(
						getPreferencesName(), Context.MODE_PRIVATE);
				if (!prefs.getBoolean("information_skin_show_agenda", true)) {
					layout.findViewById(R.id.information_skin_agenda)
							.setVisibility(View.GONE);
				}
			}
		}
		// Every weather and agenda page loads its data on each refresh; context is cast to
		// Activity, so this skin must be created with an Activity.
		if (workspace != null) {
			for (int i = 0; i < workspace.getChildCount(); i++) {
				if (workspace.getChildAt(i) instanceof WeatherAlertSubView) {
					((WeatherAlertSubView) workspace.getChildAt(i))
							.loadWeather((Activity) context);
				}
			}
			for (int i = 0; i < workspace.getChildCount(); i++) {
				if (workspace.getChildAt(i) instanceof AgendaAlarmSubView) {
					((AgendaAlarmSubView) workspace.getChildAt(i))
							.loadAgendaEvents((Activity) context);
				}
			}
		}
		// The base refresh runs last so the listeners registered above already receive the time,
		// SMS and missed-call updates.
		super.refresh(nextAlarmTime, unreadSms, missedCallCount);
	}

	@Override
	public final void onWake() {
		
	}
	private void addListener(SkinListener listener) {
		listeners.add(listener);
	}

	/**
	 * Applies the size in pixels to the clock at once, keeps it for later updateTime calls and
	 * stores it for the given orientation.
	 */
	@Override
	public final void setClockTextSize(int orientation, float value) {
		TextView clockText = (TextView) layout.findViewById(R.id.clock_text);
		clockText.setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
		textSize = value;
		saveTextSize(orientation, value);
	}

	/**
	 * Reads the live size from the clock view rather than the stored field.
	 */
	@Override
	public final float getCurrentTextSize() {
		TextView clockText = (TextView) layout.findViewById(R.id.clock_text);
		return clockText.getTextSize();
	}

	@Override
	public final float getDefaultTextSize() {
		return defaultTextSize;
	}
}
