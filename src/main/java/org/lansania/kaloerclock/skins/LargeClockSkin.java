/*
 * A clock skin that keeps all of its views in one RelativeLayout, filled by inflating either the
 * full clock layout or the screen-saver layout. setNighttime builds a new root with the full
 * layout, records the layout's own clock text size, loads a stored size and wires the weather
 * view. setScreenSaver swaps the layouts only when the mode flips. The time, date and status
 * methods look up their views by id on every call, so they act on whichever layout is inflated at
 * that moment. Most status methods do nothing in screen-saver mode.
 */
package org.lansania.kaloerclock.skins;

import android.content.Context;
import android.graphics.Color;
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

import java.util.Calendar;

import org.lansania.kaloerclock.R;
import org.lansania.kaloerclock.WeatherView;

/**
 * The clock text size handled through TextSizeHolder is kept in pixels, both in the field and in
 * the view.
 */
public final class LargeClockSkin extends Skin implements TextSizeHolder {

	/**
	 * Null until setNighttime or setScreenSaver creates it, so one of those must run before any
	 * method that looks views up. setNighttime replaces it, while setScreenSaver empties and
	 * refills the same instance.
	 */
	private RelativeLayout rootLayout;
	/**
	 * Pixel size applied by updateTime unless it equals -1f. It is set by setNighttime from the
	 * stored value and by setClockTextSize.
	 */
	private float clockTextSize;
	/**
	 * Stays -1f until setNighttime reads the clock view's size straight after inflation.
	 */
	private float defaultTextSize = -1f;

	@Override
	public final View getMissedCallView() {
		// Looked up fresh each call, so the view returned belongs to the layout currently
		// inflated.
		return findMissedCallIcon();
	}

	@Override
	public final View getClockAlarmView() {
		return findAlarmIcon();
	}

	@Override
	public final View getSmsIconView() {
		return findSmsIcon();
	}

	public LargeClockSkin(final Context context) {
		super(context);
	}

	@Override
	public final void updateTime() {

		// Minutes are read twice from the same Calendar instance, so the string and the int always
		// agree.
		Calendar calendar = Calendar.getInstance();
		final String minutesString = Integer.toString(calendar
				.get(Calendar.MINUTE));
		final int minutes = calendar.get(Calendar.MINUTE);
		final TextView ampmTextView = (TextView) rootLayout
				.findViewById(R.id.clock_ampm_text);
		final TextView clockTextView = (TextView) rootLayout
				.findViewById(R.id.clock_text);
		// COMPLEX_UNIT_PX matches the unit of getTextSize, which is where the stored sizes come
		// from.
		if (clockTextSize != -1f) {
			clockTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, clockTextSize);
		}

		String[] chars = new String[4];
		String hourString = "";
		int hourInt;
		String amPmText = "";

		if (!twelveHour) {
			hourInt = calendar.get(Calendar.HOUR_OF_DAY);
			hourString = Integer.toString(hourInt);
			ampmTextView.setVisibility(View.GONE);
		} else {
			ampmTextView.setVisibility(View.VISIBLE);
			// Calendar.HOUR runs 0 to 11, so both midnight and noon arrive as 0; the block further
			// down turns that into 12.
			hourInt = calendar.get(Calendar.HOUR);
			hourString = Integer.toString(hourInt);
			amPmText = calendar.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM";
		}

		// Hours get no leading zero, so chars[0] stays empty. For example, 9:05 in 24-hour mode
		// gives "", "9", "0", "5", which shows as "9:05".
		if (hourInt < 10) {
			chars[0] = "";
			chars[1] = Character.toString(hourString.charAt(0));
		} else {
			chars[0] = Character.toString(hourString.charAt(0));
			chars[1] = Character.toString(hourString.charAt(1));
		}

		// Minutes are always padded to two digits, so minute 7 becomes "0" followed by "7".
		if (minutes < 10) {
			chars[2] = "0";
			chars[3] = Character.toString(minutesString.charAt(0));
		} else {
			chars[2] = Character.toString(minutesString.charAt(0));
			chars[3] = Character.toString(minutesString.charAt(1));
		}

		// Overrides the "0" hour in 12-hour mode. For example, 12:30 in the afternoon has HOUR 0
		// and AM_PM PM, so it shows "12:30" with "PM".
		if (hourInt == 0 && twelveHour) {
			chars[0] = "1";
			chars[1] = "2";
		}

		hourString = chars[0] + chars[1] + ":" + chars[2] + chars[3];

		// In 24-hour mode this sets an empty string on a view that is already GONE.
		ampmTextView.setText(amPmText);
		clockTextView.setText(hourString);
	}

	@Override
	public final void updateDate() {

		// In screen-saver mode only the date text is refreshed, because the weekday rows are used
		// only in the full layout.
		if (!screenSaver) {

			Calendar calendar = Calendar.getInstance();
			TextView dateText = (TextView) rootLayout
					.findViewById(R.id.clock_dateText);
			// Calendar.MONTH is zero-based, hence the +1. No padding is added, so 7 March gives
			// "3/7" for order 0 and "7/3" for order 1.
			final String monthString = Integer.toString(calendar
					.get(Calendar.MONTH) + 1);
			final String dayString = Integer.toString(calendar
					.get(Calendar.DAY_OF_MONTH));
			String texrToPut = "";

			// Only dateOrder 0 and 1 are handled. Any other value leaves the date text empty.
			switch (dateOrder) {
			case 0:
				texrToPut = monthString + "/" + dayString;
				break;
			case 1:
				texrToPut = dayString + "/" + monthString;
				break;
			}

			dateText.setText(texrToPut);

			// sundayStartsWeek picks the Sunday-first weekday row here; the other row is hidden.
			if (sundayStartsWeek) {
				rootLayout
						.findViewById(R.id.large_sundayFirstOfWeek)
						.setVisibility(View.VISIBLE);
				rootLayout
						.findViewById(R.id.large_mondayFirstOfWeek)
						.setVisibility(View.GONE);
			} else {
				rootLayout
						.findViewById(R.id.large_mondayFirstOfWeek)
						.setVisibility(View.VISIBLE);
				rootLayout
						.findViewById(R.id.large_sundayFirstOfWeek)
						.setVisibility(View.GONE);
			}

			// Reset the shown row to its base colours before today is highlighted below. Saturday
			// and Sunday get the green base colour.
			if (sundayStartsWeek) {
				((TextView) rootLayout
						.findViewById(R.id.clock_daysOfWeek_large_sun_mon))
						.setTextColor(context.getResources().getColor(
								R.color.large_dayOfWeek_dark));
				((TextView) rootLayout
						.findViewById(R.id.clock_daysOfWeek_large_sun_tue))
						.setTextColor(context.getResources().getColor(
								R.color.large_dayOfWeek_dark));
				((TextView) rootLayout
						.findViewById(R.id.clock_daysOfWeek_large_sun_wed))
						.setTextColor(context.getResources().getColor(
								R.color.large_dayOfWeek_dark));
				((TextView) rootLayout
						.findViewById(R.id.clock_daysOfWeek_large_sun_thu))
						.setTextColor(context.getResources().getColor(
								R.color.large_dayOfWeek_dark));
				((TextView) rootLayout
						.findViewById(R.id.clock_daysOfWeek_large_sun_fri))
						.setTextColor(context.getResources().getColor(
								R.color.large_dayOfWeek_dark));
				((TextView) rootLayout
						.findViewById(R.id.clock_daysOfWeek_large_sun_sat))
						.setTextColor(context.getResources().getColor(
								R.color.large_dayOfWeek_green_dark));
				((TextView) rootLayout
						.findViewById(R.id.clock_daysOfWeek_large_sun_sun))
						.setTextColor(context.getResources().getColor(
								R.color.large_dayOfWeek_green_dark));
			} else {
				((TextView) rootLayout
						.findViewById(R.id.clock_daysOfWeek_large_mon))
						.setTextColor(context.getResources().getColor(
								R.color.large_dayOfWeek_dark));
				((TextView) rootLayout
						.findViewById(R.id.clock_daysOfWeek_large_tue))
						.setTextColor(context.getResources().getColor(
								R.color.large_dayOfWeek_dark));
				((TextView) rootLayout
						.findViewById(R.id.clock_daysOfWeek_large_wed))
						.setTextColor(context.getResources().getColor(
								R.color.large_dayOfWeek_dark));
				((TextView) rootLayout
						.findViewById(R.id.clock_daysOfWeek_large_thu))
						.setTextColor(context.getResources().getColor(
								R.color.large_dayOfWeek_dark));
				((TextView) rootLayout
						.findViewById(R.id.clock_daysOfWeek_large_fri))
						.setTextColor(context.getResources().getColor(
								R.color.large_dayOfWeek_dark));
				((TextView) rootLayout
						.findViewById(R.id.clock_daysOfWeek_large_sat))
						.setTextColor(context.getResources().getColor(
								R.color.large_dayOfWeek_green_dark));
				((TextView) rootLayout
						.findViewById(R.id.clock_daysOfWeek_large_sun))
						.setTextColor(context.getResources().getColor(
								R.color.large_dayOfWeek_green_dark));
			}

			// Today's label is painted over the base colours set above. Saturday and Sunday use
			// the bright green, and other days use the light colour. Because the reset runs first,
			// yesterday's highlight is cleared on each call.
			switch (calendar.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.SUNDAY:
				if (sundayStartsWeek) {
					((TextView) rootLayout
							.findViewById(R.id.clock_daysOfWeek_large_sun_sun))
							.setTextColor(context.getResources().getColor(
									R.color.large_dayOfWeek_green));
				} else {
					((TextView) rootLayout
							.findViewById(R.id.clock_daysOfWeek_large_sun))
							.setTextColor(context.getResources().getColor(
									R.color.large_dayOfWeek_green));
				}
				break;
			case Calendar.MONDAY:
				if (sundayStartsWeek) {
					((TextView) rootLayout
							.findViewById(R.id.clock_daysOfWeek_large_sun_mon))
							.setTextColor(context.getResources().getColor(
									R.color.large_dayOfWeek_light));
				} else {
					((TextView) rootLayout
							.findViewById(R.id.clock_daysOfWeek_large_mon))
							.setTextColor(context.getResources().getColor(
									R.color.large_dayOfWeek_light));
				}
				break;
			case Calendar.TUESDAY:
				if (sundayStartsWeek) {
					((TextView) rootLayout
							.findViewById(R.id.clock_daysOfWeek_large_sun_tue))
							.setTextColor(context.getResources().getColor(
									R.color.large_dayOfWeek_light));
				} else {
					((TextView) rootLayout
							.findViewById(R.id.clock_daysOfWeek_large_tue))
							.setTextColor(context.getResources().getColor(
									R.color.large_dayOfWeek_light));
				}
				break;
			case Calendar.WEDNESDAY:
				if (sundayStartsWeek) {
					((TextView) rootLayout
							.findViewById(R.id.clock_daysOfWeek_large_sun_wed))
							.setTextColor(context.getResources().getColor(
									R.color.large_dayOfWeek_light));
				} else {
					((TextView) rootLayout
							.findViewById(R.id.clock_daysOfWeek_large_wed))
							.setTextColor(context.getResources().getColor(
									R.color.large_dayOfWeek_light));
				}
				break;
			case Calendar.THURSDAY:
				if (sundayStartsWeek) {
					((TextView) rootLayout
							.findViewById(R.id.clock_daysOfWeek_large_sun_thu))
							.setTextColor(context.getResources().getColor(
									R.color.large_dayOfWeek_light));
				} else {
					((TextView) rootLayout
							.findViewById(R.id.clock_daysOfWeek_large_thu))
							.setTextColor(context.getResources().getColor(
									R.color.large_dayOfWeek_light));
				}
				break;
			case Calendar.FRIDAY:
				if (sundayStartsWeek) {
					((TextView) rootLayout
							.findViewById(R.id.clock_daysOfWeek_large_sun_fri))
							.setTextColor(context.getResources().getColor(
									R.color.large_dayOfWeek_light));
				} else {
					((TextView) rootLayout
							.findViewById(R.id.clock_daysOfWeek_large_fri))
							.setTextColor(context.getResources().getColor(
									R.color.large_dayOfWeek_light));
				}
				break;
			case Calendar.SATURDAY:
				if (sundayStartsWeek) {
					((TextView) rootLayout
							.findViewById(R.id.clock_daysOfWeek_large_sun_sat))
							.setTextColor(context.getResources().getColor(
									R.color.large_dayOfWeek_green));
				} else {
					((TextView) rootLayout
							.findViewById(R.id.clock_daysOfWeek_large_sat))
							.setTextColor(context.getResources().getColor(
									R.color.large_dayOfWeek_green));
				}
				break;
			}

			// The array must hold at least seven entries. Index 0 goes to both "mon" views and so
			// on, up to index 6 for both "sun" views, so the array is read as Monday-first. Both
			// rows get their labels whichever row is visible.
			final String[] daysOfWeek = context.getResources().getStringArray(
					R.array.days_of_week_short);

			((TextView) rootLayout
					.findViewById(R.id.clock_daysOfWeek_large_sun_mon))
					.setText(daysOfWeek[0]);
			((TextView) rootLayout.findViewById(R.id.clock_daysOfWeek_large_mon))
					.setText(daysOfWeek[0]);

			((TextView) rootLayout
					.findViewById(R.id.clock_daysOfWeek_large_sun_tue))
					.setText(daysOfWeek[1]);
			((TextView) rootLayout.findViewById(R.id.clock_daysOfWeek_large_tue))
					.setText(daysOfWeek[1]);

			((TextView) rootLayout
					.findViewById(R.id.clock_daysOfWeek_large_sun_wed))
					.setText(daysOfWeek[2]);
			((TextView) rootLayout.findViewById(R.id.clock_daysOfWeek_large_wed))
					.setText(daysOfWeek[2]);

			((TextView) rootLayout
					.findViewById(R.id.clock_daysOfWeek_large_sun_thu))
					.setText(daysOfWeek[3]);
			((TextView) rootLayout.findViewById(R.id.clock_daysOfWeek_large_thu))
					.setText(daysOfWeek[3]);

			((TextView) rootLayout
					.findViewById(R.id.clock_daysOfWeek_large_sun_fri))
					.setText(daysOfWeek[4]);
			((TextView) rootLayout.findViewById(R.id.clock_daysOfWeek_large_fri))
					.setText(daysOfWeek[4]);

			((TextView) rootLayout
					.findViewById(R.id.clock_daysOfWeek_large_sun_sat))
					.setText(daysOfWeek[5]);
			((TextView) rootLayout.findViewById(R.id.clock_daysOfWeek_large_sat))
					.setText(daysOfWeek[5]);

			((TextView) rootLayout.findViewById(R.id.clock_daysOfWeek_large_sun))
					.setText(daysOfWeek[6]);
			((TextView) rootLayout
					.findViewById(R.id.clock_daysOfWeek_large_sun_sun))
					.setText(daysOfWeek[6]);
		} else {

			// Same date text as the full-layout branch, without the weekday rows.
			final Calendar calendar = Calendar.getInstance();
			final String monthString = Integer.toString(calendar
					.get(Calendar.MONTH) + 1);
			final String dayString = Integer.toString(calendar
					.get(Calendar.DAY_OF_MONTH));
			String texrToPut = "";

			switch (dateOrder) {
			case 0:
				texrToPut = monthString + "/" + dayString;
				break;
			case 1:
				texrToPut = dayString + "/" + monthString;
				break;
			}

			((TextView) rootLayout.findViewById(R.id.clock_dateText))
					.setText(texrToPut);

		}

	}

	@Override
	public final void setScreenSaver(final boolean value) {
		// XOR is true only when the mode actually changes. Repeating the current value leaves the
		// inflated views and their state untouched.
		final boolean changed = screenSaver ^ value;
		screenSaver = value;
		if (changed) {

			// Creates the root if setNighttime has not run yet, so this method can be the first to
			// touch the layout.
			if (rootLayout == null) {
				rootLayout = new RelativeLayout(context);
				rootLayout.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}

			if (value) {
				// inflate attaches into rootLayout, so the old children must be removed first or
				// both layouts would stack.
				rootLayout.removeAllViews();
				LayoutInflater.from(context).inflate(R.layout.screen_saver,
						rootLayout);
				// The clock and date are forced visible whatever the screen-saver layout declares.
				rootLayout.findViewById(R.id.clock_text).setVisibility(
						View.VISIBLE);
				rootLayout.findViewById(R.id.clock_dateText).setVisibility(
						View.VISIBLE);
				randomizeSaverPosition();
			} else {
				rootLayout.removeAllViews();
				LayoutInflater.from(context)
						.inflate(R.layout.large, rootLayout);
				// Re-inflation creates a new WeatherView, so its text views must be handed over
				// again.
				updateWeather();
			}

		}
	}

	@Override
	public final void randomizeSaverPosition() {

		// Before the first layout pass the measured size is 0, and then the view is placed at 0,0.
		final View saverView = rootLayout.findViewById(R.id.saver_view);
		final Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		final int viewY = saverView.getMeasuredHeight();
		final int viewX = saverView.getMeasuredWidth();

		int y = 0;
		int x = 0;

		if (viewX != 0 && viewY != 0) {
			// The offset is random within the space left over. For example, a 1280 px display and
			// a 200 px view give a y value from 0 to 1079, which keeps the view on screen.
			y = (int) ((display.getHeight() - viewY) * Math.random());
			x = (int) ((display.getWidth() - viewX) * Math.random());
		}

		// The random x and y travel in AbsoluteLayout params as the view's position.
		saverView.setLayoutParams(new AbsoluteLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, x, y));
	}

	@Override
	public final void onHide() {

		// Greys the date, time and AM/PM text to rgb(150,150,150). The screen-saver layout is left
		// as it is.
		if (!screenSaver) {
			((TextView) rootLayout.findViewById(R.id.clock_dateText))
					.setTextColor(Color.rgb(150, 150, 150));
			((TextView) rootLayout.findViewById(R.id.clock_text))
					.setTextColor(Color.rgb(150, 150, 150));
			((TextView) rootLayout.findViewById(R.id.clock_ampm_text))
					.setTextColor(Color.rgb(150, 150, 150));
		}
	}

	@Override
	public final void onTimeTick(final long nextAlarm) {

		if (!screenSaver) {
			// showAlarmIcon controls whether the alarm icon is shown at all.
			if (showAlarmIcon) {
				findAlarmIcon().setVisibility(View.VISIBLE);
				// The icon shows as "on" when an alarm is set (above 0) and due within 24 hours of
				// now. An alarm 3 hours away shows on, one 30 hours away shows off, and 0 shows
				// off. The product 86,400,000 fits in an int.
				if (nextAlarm < System.currentTimeMillis() + 1000 * 60 * 60
						* 24 && nextAlarm > 0) {
					findAlarmIcon().setImageResource(R.drawable.large_alarm_icon);
				} else {
					findAlarmIcon().setImageResource(
							R.drawable.large_alarm_icon_off);
				}
			} else {
				findAlarmIcon().setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public final void setAlarmText(final String text) {

		// The text argument is not used. Any call shows the "on" icon when alarm icons are
		// enabled.
		if (!screenSaver) {
			if (showAlarmIcon) {
				findAlarmIcon().setVisibility(View.VISIBLE);
				findAlarmIcon().setImageResource(R.drawable.large_alarm_icon);
			} else {
				findAlarmIcon().setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public final void setBatteryLevel(final int level) {

		// A level of 0 is ignored entirely and leaves the icon as it was. A level of -1 means
		// charging.
		if (!screenSaver && level != 0) {

			final ImageView batteryIcon = (ImageView) rootLayout.findViewById(R.id.batteryIcon);

			if (!hasBatteryIcon) {
				batteryIcon.setVisibility(View.INVISIBLE);
			} else {
				batteryIcon.setVisibility(View.VISIBLE);
				if (level == -1) {
					batteryIcon.setImageResource(R.drawable.battery_charge);
				} else {

					// Buckets of 25. 0–24 gives zero, 25–49 gives one, 50–74 gives two, and 75–124
					// gives three. Levels above 124, or negatives other than -1, match no case and
					// keep the current image.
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
					case 4:
						batteryIcon.setImageResource(R.drawable.battery_three);
						break;
					}
				}
			}
		}
	}

	@Override
	public final void setUnreadSms(final boolean unread) {

		if (!screenSaver) {
			// The icon shows only when SMS icons are enabled and there is something unread.
			// Otherwise it stays invisible, so the space it takes in the layout is kept.
			final ImageView smsImg = findSmsIcon();
			// showSmsIcon controls whether the SMS icon can appear.
			if (showSmsIcon) {
				if (unread) {
					smsImg.setVisibility(View.VISIBLE);
				} else {
					smsImg.setVisibility(View.INVISIBLE);
				}
			} else {
				smsImg.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public final void setMissedCallCount(final int count) {

		if (!screenSaver) {
			// Any positive count shows the same icon; the number itself is not displayed.
			final ImageView missedCallImg = findMissedCallIcon();
			// showMissedCallIcon controls whether the missed-call icon can appear.
			if (showMissedCallIcon) {
				if (count > 0) {
					missedCallImg.setVisibility(View.VISIBLE);
				} else {
					missedCallImg.setVisibility(View.INVISIBLE);
				}
			} else {
				missedCallImg.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Each of these helpers looks up the current layout on every call, so no view reference
	 * outlives a layout swap.
	 */
	private ImageView findSmsIcon() {
		return (ImageView) rootLayout.findViewById(R.id.smsIcon);
	}

	private ImageView findMissedCallIcon() {
		return (ImageView) rootLayout.findViewById(R.id.missedCall);
	}

	private ImageView findAlarmIcon() {
		return (ImageView) rootLayout.findViewById(R.id.clock_alarm);
	}

	@Override
	public final void showSms(final String number, final String msg) {

		// Toggles the SMS panel. A hidden panel is filled and slides in. A panel that is not
		// INVISIBLE slides out, and the number and message passed in are then ignored.
		final LinearLayout smsLl = (LinearLayout) rootLayout
				.findViewById(R.id.smsLl);
		// A new click listener is attached on every call and replaces the previous one.
		smsLl.setOnClickListener(new LargeClockSmsClickListener(this));

		Animation anim = null;
		AnimationSet animSet = new AnimationSet(true);

		// Only INVISIBLE counts as hidden. A panel set to GONE would take the slide-out branch.
		if (smsLl.getVisibility() == View.INVISIBLE) {
			final TextView smsFrom = (TextView) rootLayout
					.findViewById(R.id.smsFromText);
			final TextView smsMsg = (TextView) rootLayout
					.findViewById(R.id.smsMsgText);

			smsFrom.setText(number);
			smsMsg.setText(msg);

			smsLl.setVisibility(View.VISIBLE);
			// slide in from below
			anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1f,
					Animation.RELATIVE_TO_SELF, 0.0f);
		} else {
			// slide out downwards, the listener hides the layout afterwards
			anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1f);
			// The listener receives the panel so it can hide it once the slide-out ends; without
			// it the panel would snap back after the animation.
			anim.setAnimationListener(new SmsHideAnimationListener(this, smsLl));
		}

		animSet.addAnimation(anim);
		// The duration is set on the set, so it overrides the translation's own. The slide takes
		// 200 ms and speeds up as it goes.
		animSet.setDuration(200);
		animSet.setInterpolator(new AccelerateInterpolator(1f));

		smsLl.startAnimation(animSet);

	}

	/**
	 * Links the location and temperature text views to the WeatherView. This must run after each
	 * inflation of the full layout, because the views are new instances.
	 */
	private void updateWeather() {
		final TextView locationView = (TextView) rootLayout.findViewById(R.id.large_location);
		final TextView temperatureView = (TextView) rootLayout.findViewById(R.id.large_temperature);
		final WeatherView surfaceView = (WeatherView) rootLayout.findViewById(R.id.weatherSurfaceView);
		surfaceView.setTextViews(locationView, temperatureView);
	}

	@Override
	public final void restoreState(Bundle savedInstanceState) {
		// Delegates to the WeatherView of the full layout; this is skipped while the screen saver
		// is shown.
		if (!screenSaver) {
			((WeatherView) rootLayout.findViewById(R.id.weatherSurfaceView))
					.restoreState(savedInstanceState);
		}
	}

	@Override
	public final void saveState(Bundle outState) {
		// Same condition as restoreState, so state is saved only from the full layout.
		if (!screenSaver) {
			((WeatherView) rootLayout.findViewById(R.id.weatherSurfaceView))
					.saveState(outState);
		}
	}

	@Override
	public final void onWake() {
	}

	@Override
	public final int getSkinId() {
		// The fixed id of this skin.
		return 1;
	}

	@Override
	public final ViewGroup getRootView() {
		return rootLayout;
	}

	@Override
	public final boolean isPowerPack() {
		return false;
	}

	@Override
	public final int getPrefsXmlRes() {
		// -1 stands for no preference resource and goes with hasPrefs returning false.
		return -1;
	}

	@Override
	public final boolean hasPrefs() {
		return false;
	}

	@Override
	public final int getDayDreamPrefsXmlRes() {
		return -1;
	}

	@Override
	public final int getPreviewDrawable() {
		return R.drawable.skin_1;
	}
	
	@Override
	public final void setNighttime(boolean night) {
		super.setNighttime(night);
		// Always builds a fresh root and drops the previous one. A root obtained earlier through
		// getRootView is no longer updated by this skin.
		rootLayout = new RelativeLayout(context);
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		LayoutInflater.from(context).inflate(R.layout.large, rootLayout, true);
		// Read before the stored size is applied, so it is the layout's own size in pixels.
		defaultTextSize = ((TextView) rootLayout.findViewById(R.id.clock_text)).getTextSize();
		// Sizes are stored per orientation. The value loaded here is applied on the next
		// updateTime.
		clockTextSize = loadTextSize(context.getResources().getConfiguration().orientation);
		updateWeather();
	}

	@Override
	public final void setClockTextSize(int orientation, float size) {
		// Applies the size at once, keeps it for later updateTime calls, and persists it for the
		// given orientation.
		TextView clockTextView = (TextView) rootLayout.findViewById(R.id.clock_text);
		clockTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		clockTextSize = size;
		saveTextSize(orientation, size);
	}

	@Override
	public final float getCurrentTextSize() {
		// Reports the size in pixels as the view currently has it, which may differ from
		// clockTextSize until updateTime runs.
		TextView clockTextView = (TextView) rootLayout.findViewById(R.id.clock_text);
		return clockTextView.getTextSize();
	}

	@Override
	public final float getDefaultTextSize() {
		return defaultTextSize;
	}
}
