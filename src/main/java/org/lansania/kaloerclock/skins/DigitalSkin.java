/*
 * Draws a digital clock face: hours and minutes, optional AM/PM, the date, a weekday display and
 * status icons for alarm, battery, unread SMS and missed calls, all tinted with one chosen color
 * and glow. setNighttime builds the root RelativeLayout, inflates the main layout into it and
 * loads the typeface, color, glow, weekday mode and text size from the skin's preferences. It has
 * to run before anything else, because every method that touches views finds them under that root.
 * updateTime and updateDate rewrite the text and reapply styling on each call. The alarm, battery,
 * SMS and missed-call setters and onTimeTick change nothing while screenSaver is set.
 * setScreenSaver swaps the root's children between the saver and main layouts, and the
 * TextSizeHolder methods read, apply and persist the clock text size.
 */
package org.lansania.kaloerclock.skins;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateUtils;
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
import org.lansania.kaloerclock.AlarmHelper;

public final class DigitalSkin extends Skin implements TextSizeHolder {
	/**
	 * Stays -1 until setNighttime reads the clock text size from the freshly inflated layout;
	 * getDefaultTextSize returns it unchanged.
	 */
	private float defaultTextSize = -1;
	/**
	 * Custom clock size for the current orientation; -1 means keep the layout's own size, which is
	 * why updateTime checks it before calling setTextSize.
	 */
	private float textSize;
	/**
	 * Root view returned by getRootView. setNighttime replaces it with a new instance and
	 * setScreenSaver swaps its children, so views are looked up through it at call time rather
	 * than cached.
	 */
	private RelativeLayout clockView;
	private int color;
	/**
	 * Same RGB as color at alpha 140 (about 55% opacity), used for the weekdays that aren't today
	 * and for the alarm-off icon.
	 */
	private int dimColor;
	/**
	 * Shadow radius drawn in color around the text, parsed from a string preference with default
	 * 5.
	 */
	private int glow;
	private boolean dayOfWeekOnly;
	private Typeface typeface;

	@Override
	public final View getMissedCallView() {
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

	/**
	 * clockView stays null until setNighttime runs, so that call must come before any update or
	 * getter that touches views.
	 */
	public DigitalSkin(final Context context) {
		super(context);

	}

	@Override
	public final void updateTime() {
		// One Calendar snapshot feeds both the hour and the minute strings, so both come from the
		// same instant.
		final Calendar now = Calendar.getInstance();
		TextView ampm;
		String hourString;
		final String minString = Integer.toString(now.get(Calendar.MINUTE));
		String amPmText = "";
		final String[] texts = new String[4];
		int hour;
		final int minutes = now.get(Calendar.MINUTE);
		ampm = (TextView) clockView.findViewById(R.id.clock_ampm_text);
		final CustomDigitalTextView hourMinView = (CustomDigitalTextView) clockView
				.findViewById(R.id.clock_text);
		// Reapplied on every tick so a size set through setClockTextSize survives a rebuilt
		// layout; at -1 the layout's size is kept.
		if (textSize != -1) {
			hourMinView.setTextSize(textSize);
		}
		hourMinView.setVisibility(View.VISIBLE);
		if (!twelveHour) {
			hour = now.get(Calendar.HOUR_OF_DAY);
			hourString = Integer.toString(hour);
			ampm.setVisibility(View.GONE);
		} else {
			ampm.setVisibility(View.VISIBLE);
			// Calendar.HOUR runs 0 to 11, so noon and midnight both arrive as 0 and are rewritten
			// to 12 further down.
			hour = now.get(Calendar.HOUR);
			hourString = Integer.toString(hour);
			amPmText = now.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM";
		}
		// Hours below 10 get no leading zero: 9:05 in 24-hour mode fills texts with "", "9", "0",
		// "5" and so shows "9:05".
		if (hour < 10) {
			texts[0] = "";
			texts[1] = Character.toString(hourString.charAt(0));
		} else {
			texts[0] = Character.toString(hourString.charAt(0));
			texts[1] = Character.toString(hourString.charAt(1));
		}
		// Minutes, unlike hours, are always two digits: minute 7 gives "0" and "7".
		if (minutes < 10) {
			texts[2] = "0";
			texts[3] = Character.toString(minString.charAt(0));
		} else {
			texts[2] = Character.toString(minString.charAt(0));
			texts[3] = Character.toString(minString.charAt(1));
		}
		// Only in 12-hour mode is hour 0 shown as 12, so 00:30 gives "12:30" with "AM"; in 24-hour
		// mode it stays "0:30".
		if (hour == 0 && twelveHour) {
			texts[0] = "1";
			texts[1] = "2";
		}
		final String time = texts[0] + texts[1] + ":" + texts[2] + texts[3];
		// Typeface, color and glow are set again each time because setNighttime and setScreenSaver
		// can replace these views with fresh ones from the layout.
		ampm.setTypeface(typeface);
		hourMinView.setTypeface(typeface);
		ampm.setTextColor(color);
		hourMinView.setColor(color);
		ampm.setText(amPmText);
		hourMinView.setText(time);
		ampm.setShadowLayer(glow, 0, 0, color);
		hourMinView.setShadowLayer(glow, color);
	}

	@Override
	public final void updateDate() {
		final Calendar now = Calendar.getInstance();
		String value = "";
		final TextView dateView = (TextView) clockView.findViewById(R.id.clock_dateText);
		// Calendar.MONTH is zero-based, hence the +1. Fields aren't zero-padded, so 7 March gives
		// "3/7" for dateOrder 0 and "7/3" for 1; any other dateOrder leaves the text empty.
		final String monthText = Integer.toString(now.get(Calendar.MONTH) + 1);
		final String dayText = Integer.toString(now.get(Calendar.DAY_OF_MONTH));
		switch (dateOrder) {
		case 0:
			value = monthText + "/" + dayText;
			break;
		case 1:
			value = dayText + "/" + monthText;
			break;
		}
		dateView.setTypeface(typeface);
		dateView.setTextColor(color);
		dateView.setShadowLayer(glow, 0, 0, color);
		dateView.setText(value);
		if (showDate) {
			dateView.setVisibility(View.VISIBLE);
		} else {
			dateView.setVisibility(View.GONE);
		}
		// Weekday views are updated only outside screen-saver mode.
		if (!screenSaver) {
			if (showDayOfWeek) {
				// Single-name mode hides the seven-slot row and writes today's full name. The
				// switch reads days_of_week with Monday at index 0 and Sunday at 6, so
				// Calendar.SUNDAY maps to 6.
				if (dayOfWeekOnly) {
					clockView.findViewById(R.id.clock_daysOfWeekText)
							.setVisibility(View.VISIBLE);
					clockView.findViewById(R.id.clock_daysOfWeek).setVisibility(
							View.GONE);
					TextView dow = (TextView) clockView
							.findViewById(R.id.clock_daysOfWeekText);
					dow.setTypeface(typeface);
					dow.setTextColor(color);
					switch (now.get(Calendar.DAY_OF_WEEK)) {
					case Calendar.SUNDAY:
						dow.setText(context.getResources().getStringArray(R.array.days_of_week)[6]);
						break;
					case Calendar.MONDAY:
						dow.setText(context.getResources().getStringArray(R.array.days_of_week)[0]);
						break;
					case Calendar.TUESDAY:
						dow.setText(context.getResources().getStringArray(R.array.days_of_week)[1]);
						break;
					case Calendar.WEDNESDAY:
						dow.setText(context.getResources().getStringArray(R.array.days_of_week)[2]);
						break;
					case Calendar.THURSDAY:
						dow.setText(context.getResources().getStringArray(R.array.days_of_week)[3]);
						break;
					case Calendar.FRIDAY:
						dow.setText(context.getResources().getStringArray(R.array.days_of_week)[4]);
						break;
					case Calendar.SATURDAY:
						dow.setText(context.getResources().getStringArray(R.array.days_of_week)[5]);
						break;

					}
				} else {
					clockView.findViewById(R.id.clock_daysOfWeekText).setVisibility(
							View.GONE);
					clockView.findViewById(R.id.clock_daysOfWeek).setVisibility(
							View.VISIBLE);
					// With sundayStartsWeek set, the row starts on Sunday. The slot with the _mon id
					// shows index 6 and the others shift one place. The highlight switch below
					// uses the same shift, so the two branches must be changed together.
					if (sundayStartsWeek) {
						((TextView) clockView
								.findViewById(R.id.clock_daysOfWeek_large_mon))
								.setText(context.getResources().getStringArray(R.array.days_of_week_short)[6]);
						((TextView) clockView
								.findViewById(R.id.clock_daysOfWeek_large_tue))
								.setText(context.getResources().getStringArray(R.array.days_of_week_short)[0]);
						((TextView) clockView
								.findViewById(R.id.clock_daysOfWeek_large_wed))
								.setText(context.getResources().getStringArray(R.array.days_of_week_short)[1]);
						((TextView) clockView
								.findViewById(R.id.clock_daysOfWeek_large_thu))
								.setText(context.getResources().getStringArray(R.array.days_of_week_short)[2]);
						((TextView) clockView
								.findViewById(R.id.clock_daysOfWeek_large_fri))
								.setText(context.getResources().getStringArray(R.array.days_of_week_short)[3]);
						((TextView) clockView
								.findViewById(R.id.clock_daysOfWeek_large_sat))
								.setText(context.getResources().getStringArray(R.array.days_of_week_short)[4]);
						((TextView) clockView
								.findViewById(R.id.clock_daysOfWeek_large_sun))
								.setText(context.getResources().getStringArray(R.array.days_of_week_short)[5]);
					} else {
						((TextView) clockView
								.findViewById(R.id.clock_daysOfWeek_large_mon))
								.setText(context.getResources().getStringArray(R.array.days_of_week_short)[0]);
						((TextView) clockView
								.findViewById(R.id.clock_daysOfWeek_large_tue))
								.setText(context.getResources().getStringArray(R.array.days_of_week_short)[1]);
						((TextView) clockView
								.findViewById(R.id.clock_daysOfWeek_large_wed))
								.setText(context.getResources().getStringArray(R.array.days_of_week_short)[2]);
						((TextView) clockView
								.findViewById(R.id.clock_daysOfWeek_large_thu))
								.setText(context.getResources().getStringArray(R.array.days_of_week_short)[3]);
						((TextView) clockView
								.findViewById(R.id.clock_daysOfWeek_large_fri))
								.setText(context.getResources().getStringArray(R.array.days_of_week_short)[4]);
						((TextView) clockView
								.findViewById(R.id.clock_daysOfWeek_large_sat))
								.setText(context.getResources().getStringArray(R.array.days_of_week_short)[5]);
						((TextView) clockView
								.findViewById(R.id.clock_daysOfWeek_large_sun))
								.setText(context.getResources().getStringArray(R.array.days_of_week_short)[6]);
					}
					((TextView) clockView.findViewById(R.id.clock_daysOfWeek_large_mon))
							.setTextColor(dimColor);
					((TextView) clockView.findViewById(R.id.clock_daysOfWeek_large_mon))
							.setTypeface(typeface);
					((TextView) clockView.findViewById(R.id.clock_daysOfWeek_large_tue))
							.setTextColor(dimColor);
					((TextView) clockView.findViewById(R.id.clock_daysOfWeek_large_tue))
							.setTypeface(typeface);
					((TextView) clockView.findViewById(R.id.clock_daysOfWeek_large_wed))
							.setTextColor(dimColor);
					((TextView) clockView.findViewById(R.id.clock_daysOfWeek_large_wed))
							.setTypeface(typeface);
					((TextView) clockView.findViewById(R.id.clock_daysOfWeek_large_thu))
							.setTextColor(dimColor);
					((TextView) clockView.findViewById(R.id.clock_daysOfWeek_large_thu))
							.setTypeface(typeface);
					((TextView) clockView.findViewById(R.id.clock_daysOfWeek_large_fri))
							.setTextColor(dimColor);
					((TextView) clockView.findViewById(R.id.clock_daysOfWeek_large_fri))
							.setTypeface(typeface);
					((TextView) clockView.findViewById(R.id.clock_daysOfWeek_large_sat))
							.setTextColor(dimColor);
					((TextView) clockView.findViewById(R.id.clock_daysOfWeek_large_sat))
							.setTypeface(typeface);
					((TextView) clockView.findViewById(R.id.clock_daysOfWeek_large_sun))
							.setTextColor(dimColor);
					((TextView) clockView.findViewById(R.id.clock_daysOfWeek_large_sun))
							.setTypeface(typeface);
					// Every slot was just given dimColor above, so the day highlighted on an
					// earlier call returns to dim text and only today's slot gets color and glow
					// here. With sundayStartsWeek each day moves one slot right: Wednesday lights
					// the _thu slot and Saturday the _sun slot.
					TextView dayView;
					switch (now.get(Calendar.DAY_OF_WEEK)) {
					case Calendar.SUNDAY:
						if (sundayStartsWeek) {
							dayView = (TextView) clockView
									.findViewById(R.id.clock_daysOfWeek_large_mon);
							dayView.setTypeface(typeface);
							dayView.setTextColor(color);
							dayView.setShadowLayer(glow, 0, 0, color);
						} else {
							dayView = (TextView) clockView
									.findViewById(R.id.clock_daysOfWeek_large_sun);
							dayView.setTypeface(typeface);
							dayView.setTextColor(color);
							dayView.setShadowLayer(glow, 0, 0, color);
						}
						break;
					case Calendar.MONDAY:
						if (sundayStartsWeek) {
							dayView = (TextView) clockView
									.findViewById(R.id.clock_daysOfWeek_large_tue);
							dayView.setTypeface(typeface);
							dayView.setTextColor(color);
							dayView.setShadowLayer(glow, 0, 0, color);
						} else {
							dayView = (TextView) clockView
									.findViewById(R.id.clock_daysOfWeek_large_mon);
							dayView.setTypeface(typeface);
							dayView.setTextColor(color);
							dayView.setShadowLayer(glow, 0, 0, color);
						}
						break;
					case Calendar.TUESDAY:
						if (sundayStartsWeek) {
							dayView = (TextView) clockView
									.findViewById(R.id.clock_daysOfWeek_large_wed);
							dayView.setTypeface(typeface);
							dayView.setTextColor(color);
							dayView.setShadowLayer(glow, 0, 0, color);
						} else {
							dayView = (TextView) clockView
									.findViewById(R.id.clock_daysOfWeek_large_tue);
							dayView.setTypeface(typeface);
							dayView.setTextColor(color);
							dayView.setShadowLayer(glow, 0, 0, color);
						}
						break;
					case Calendar.WEDNESDAY:
						if (sundayStartsWeek) {
							dayView = (TextView) clockView
									.findViewById(R.id.clock_daysOfWeek_large_thu);
							dayView.setTypeface(typeface);
							dayView.setTextColor(color);
							dayView.setShadowLayer(glow, 0, 0, color);
						} else {
							dayView = (TextView) clockView
									.findViewById(R.id.clock_daysOfWeek_large_wed);
							dayView.setTypeface(typeface);
							dayView.setTextColor(color);
							dayView.setShadowLayer(glow, 0, 0, color);
						}
						break;
					case Calendar.THURSDAY:
						if (sundayStartsWeek) {
							dayView = (TextView) clockView
									.findViewById(R.id.clock_daysOfWeek_large_fri);
							dayView.setTypeface(typeface);
							dayView.setTextColor(color);
							dayView.setShadowLayer(glow, 0, 0, color);
						} else {
							dayView = (TextView) clockView
									.findViewById(R.id.clock_daysOfWeek_large_thu);
							dayView.setTypeface(typeface);
							dayView.setTextColor(color);
							dayView.setShadowLayer(glow, 0, 0, color);
						}
						break;
					case Calendar.FRIDAY:
						if (sundayStartsWeek) {
							dayView = (TextView) clockView
									.findViewById(R.id.clock_daysOfWeek_large_sat);
							dayView.setTypeface(typeface);
							dayView.setTextColor(color);
							dayView.setShadowLayer(glow, 0, 0, color);
						} else {
							dayView = (TextView) clockView
									.findViewById(R.id.clock_daysOfWeek_large_fri);
							dayView.setTypeface(typeface);
							dayView.setTextColor(color);
							dayView.setShadowLayer(glow, 0, 0, color);
						}
						break;
					case Calendar.SATURDAY:
						if (sundayStartsWeek) {
							dayView = (TextView) clockView
									.findViewById(R.id.clock_daysOfWeek_large_sun);
							dayView.setTypeface(typeface);
							dayView.setTextColor(color);
							dayView.setShadowLayer(glow, 0, 0, color);
						} else {
							dayView = (TextView) clockView
									.findViewById(R.id.clock_daysOfWeek_large_sat);
							dayView.setTypeface(typeface);
							dayView.setTextColor(color);
							dayView.setShadowLayer(glow, 0, 0, color);
						}
						break;

					}
				}
			} else {
				// Only the seven-slot row is hidden here; INVISIBLE keeps its space in the layout,
				// unlike GONE.
				clockView.findViewById(R.id.clock_daysOfWeek).setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public final void setScreenSaver(final boolean enabled) {
		// Stored before the layout swap, because updateDate and the status setters check this
		// flag.
		screenSaver = enabled;
		if (enabled) {
			// Replaces the whole view tree inside clockView. Icon and text state set on the old
			// views is lost, so it comes back only through the next update calls.
			clockView.removeAllViews();
			LayoutInflater.from(context).inflate(R.layout.screen_saver_digital, clockView);

			clockView.findViewById(R.id.clock_text).setVisibility(View.VISIBLE);
			clockView.findViewById(R.id.clock_dateText).setVisibility(View.VISIBLE);
			// Runs straight after inflation, before any layout pass has measured the saver view,
			// so this first call leaves it at 0,0.
			randomizeSaverPosition();
		} else {
			clockView.removeAllViews();
			LayoutInflater.from(context).inflate(R.layout.main, clockView);
		}

	}

	@Override
	public final void randomizeSaverPosition() {
		// Both default to 0, so an unmeasured view is placed at the top-left.
		int x = 0;
		int y = 0;
		final View saverView = clockView.findViewById(R.id.saver_view);
		final WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display;
		display = windowManager.getDefaultDisplay();
		final int h = saverView.getMeasuredHeight();
		final int w = saverView.getMeasuredWidth();
		// Measured size is 0 until a layout pass has run. Otherwise each coordinate is random
		// within the room left on screen: an 800 px wide display and a 200 px view give x from 0
		// to 599. A view larger than the display gives a range below zero, so that coordinate
		// becomes 0 or negative.
		if (w != 0 && h != 0) {
			y = (int) (Math.random() * (display.getHeight() - h));
			x = (int) (Math.random() * (display.getWidth() - w));
		}
		saverView.setLayoutParams(new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, y));
	}

	@Override
	public final void onHide() {
		// do nothing
	}

	@Override
	public final void onWake() {
		// do nothing
	}

	@Override
	public final void onTimeTick(final long alarmTime) {
		// Does nothing in screen-saver mode; otherwise it refreshes the alarm icon and the alarm
		// time text on each tick.
		if (!screenSaver) {
			if (showAlarmIcon) {
				findAlarmIcon().setVisibility(View.VISIBLE);
				// The alarm counts as near only if it is positive and less than one day away: one
				// 3 hours ahead shows the on icon in color, one 30 hours ahead the off icon in
				// dimColor.
				if (alarmTime < System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS
						&& alarmTime > 0) {
					Drawable alarm = context.getResources().getDrawable(R.drawable.ic_clock_alarm_on);
					// mutate() gives this drawable its own state, so the tint doesn't carry over
					// to other drawables loaded from the same resource.
					alarm.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
					findAlarmIcon().setImageDrawable(alarm);
				} else {
					Drawable alarm = context.getResources().getDrawable(R.drawable.ic_clock_alarm_off);
					alarm.mutate().setColorFilter(dimColor, PorterDuff.Mode.SRC_IN);
					findAlarmIcon().setImageDrawable(alarm);
				}
			} else {
				findAlarmIcon().setVisibility(View.INVISIBLE);
			}
			// The showAlarmTime flag is read from the skin's preferences on each tick; with it
			// set, an alarmTime of -1 or lower hides the time text.
			if (context.getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE).getBoolean("showAlarmTime",
					false)) {
				if (alarmTime > -1) {
					final Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(alarmTime);
					final String alarmText = AlarmHelper
							.formatDayTime(context, cal);
					((TextView) clockView.findViewById(R.id.clock_alarm_time)).setText(alarmText);
					((TextView) clockView.findViewById(R.id.clock_alarm_time))
							.setTypeface(typeface);
					((TextView) clockView.findViewById(R.id.clock_alarm_time)).setTextColor(color);
				} else {
					clockView.findViewById(R.id.clock_alarm_time)
							.setVisibility(View.INVISIBLE);
				}
			} else {
				clockView.findViewById(R.id.clock_alarm_time)
						.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public final void setAlarmText(final String alarmText) {
		// Unlike onTimeTick, this always uses the on icon, takes already formatted text and makes
		// the time view visible itself.
		if (!screenSaver) {
			if (showAlarmIcon) {
				findAlarmIcon().setVisibility(View.VISIBLE);
				Drawable alarm = context.getResources().getDrawable(R.drawable.ic_clock_alarm_on);
				alarm.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
				findAlarmIcon().setImageDrawable(alarm);
			} else {
				findAlarmIcon().setVisibility(View.INVISIBLE);
			}
			if (context.getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE).getBoolean("showAlarmTime",
					false)) {
				clockView.findViewById(R.id.clock_alarm_time).setVisibility(View.VISIBLE);
				((TextView) clockView.findViewById(R.id.clock_alarm_time)).setText(alarmText);
				((TextView) clockView.findViewById(R.id.clock_alarm_time)).setTextColor(color);
			} else {
				clockView.findViewById(R.id.clock_alarm_time)
						.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public final void setBatteryLevel(final int level) {
		// All status-icon work is skipped in screen-saver mode.
		if (!screenSaver) {
			final ImageView battery = (ImageView) clockView.findViewById(R.id.batteryIcon);
			// Level 0 hides the icon even when hasBatteryIcon is set; -1, checked further down,
			// selects the charging image.
			if (level == 0) {
				battery.setVisibility(View.INVISIBLE);
				return;
			}
			if (!hasBatteryIcon) {
				battery.setVisibility(View.INVISIBLE);
				return;
			}
			battery.setVisibility(View.VISIBLE);
			Drawable drawable = null;
			if (level == -1) {
				drawable = context.getResources().getDrawable(R.drawable.battery_charge);
			} else {
				// Splits the level into quarters: 0-24 gives 0, 25-49 gives 1, 50-74 gives 2,
				// 75-99 gives 3, and 100 gives 4, which shares the three-bar image with 3. Values
				// outside these cases, such as 130 or -20, pick no drawable, so the icon stays
				// visible with its previous image.
				int level_int = (int) Math.floor((double) level / 25.0);
				switch (level_int) {
				case 4:
				case 3:
					drawable = context.getResources().getDrawable(R.drawable.battery_three);
					break;
				case 2:
					drawable = context.getResources().getDrawable(R.drawable.battery_two);
					break;
				case 1:
					drawable = context.getResources().getDrawable(R.drawable.battery_one);
					break;
				case 0:
					drawable = context.getResources().getDrawable(R.drawable.battery_zero);
					break;
				}
			}
			if (drawable != null) {
				drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
				battery.setImageDrawable(drawable);
			}
		}
	}

	@Override
	public final void setUnreadSms(final boolean unread) {
		if (!screenSaver) {
			// The icon is tinted on every call and shown only when both showSmsIcon and unread are
			// true.
			final ImageView smsIcon = findSmsIcon();
			Drawable mySms = smsIcon.getDrawable();
			mySms.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
			smsIcon.setImageDrawable(mySms);
			if (showSmsIcon) {
				if (unread)
					smsIcon.setVisibility(View.VISIBLE);
				else
					smsIcon.setVisibility(View.INVISIBLE);
			} else {
				smsIcon.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public final void setMissedCallCount(final int count) {
		if (!screenSaver) {
			final ImageView missedCallIcon = findMissedCallIcon();
			Drawable drawable = missedCallIcon.getDrawable();
			drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
			// The drawable is tinted in place, so no setImageDrawable call is needed here. The
			// icon is shown only when showMissedCallIcon is set and the count is above 0.
			if (showMissedCallIcon) {
				if (count > 0)
					missedCallIcon.setVisibility(View.VISIBLE);
				else
					missedCallIcon.setVisibility(View.INVISIBLE);
			} else {
				missedCallIcon.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Each helper looks the icon up on every call, because setNighttime and setScreenSaver replace
	 * the views under clockView.
	 */
	private ImageView findAlarmIcon() {
		return ((ImageView) clockView.findViewById(R.id.clock_alarm));
	}

	private ImageView findSmsIcon() {
		return ((ImageView) clockView.findViewById(R.id.smsIcon));
	}

	private ImageView findMissedCallIcon() {
		return ((ImageView) clockView.findViewById(R.id.missedCall));
	}

	@Override
	public final void showSms(final String from, final String message) {

		final LinearLayout l = (LinearLayout) clockView.findViewById(R.id.smsLl);
		// A new click listener is attached on every call, replacing the previous one.
		l.setOnClickListener(new DigitalSmsClickListener(this));
		TranslateAnimation anim;
		final AnimationSet s = new AnimationSet(true);
		// Works as a toggle. A hidden panel gets the sender and message, becomes visible and
		// slides up from one own height below into place. A visible panel ignores the passed text
		// and slides down by its height, with SmsHideAnimationListener attached and given the
		// panel.
		if (l.getVisibility() == View.INVISIBLE) {
			final TextView fromText = (TextView) clockView.findViewById(R.id.smsFromText);
			final TextView msgText = (TextView) clockView.findViewById(R.id.smsMsgText);
			fromText.setText(from);
			msgText.setText(message);
			l.setVisibility(View.VISIBLE);
			anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					1, Animation.RELATIVE_TO_SELF, 0);
		} else {
			anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					0, Animation.RELATIVE_TO_SELF, 1);
			anim.setAnimationListener(new SmsHideAnimationListener(this, l));
		}
		s.addAnimation(anim);
		// Duration is set on the set after adding the slide, so it applies to that child; the
		// accelerate interpolator makes the slide speed up toward its end.
		s.setDuration(200);
		s.setInterpolator(new AccelerateInterpolator(1.0f));
		l.startAnimation(s);
	}

	@Override
	public final void restoreState(final Bundle state) {
		// nothing to do
	}

	@Override
	public final void saveState(final Bundle state) {
		// nothing to do
	}

	@Override
	public final void setNighttime(final boolean nighttime) {
		// Rebuilds the whole view on every call: a new RelativeLayout replaces clockView, so
		// callers must fetch getRootView again afterwards.
		super.setNighttime(nighttime);
		clockView = new RelativeLayout(context);
		clockView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		LayoutInflater.from(context).inflate(R.layout.main, clockView, true);
		this.typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(),
				"fonts/digital-7 (mono).ttf");
		// Stored as an ARGB int; green is the default when no color has been saved.
		this.color = context.getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE).getInt("color",
				Color.GREEN);
		this.dimColor = Color.argb(140, Color.red(color), Color.green(color),
				Color.blue(color));
		// The glow preference is kept as a string; a stored value that isn't a whole number makes
		// Integer.parseInt throw NumberFormatException.
		this.glow = Integer.parseInt(context.getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE)
				.getString("glow", "5"));
		this.dayOfWeekOnly = context.getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE)
				.getBoolean("showCurrentDayOfWeekOnly", false);
		// Read right after inflation, before any custom size is applied, so it holds the layout's
		// own size.
		defaultTextSize = ((CustomDigitalTextView) clockView.findViewById(R.id.clock_text))
				.getTextSize();
		// Size saved for the current orientation; updateTime applies it unless it is -1.
		textSize = loadTextSize(context.getResources().getConfiguration().orientation);

	}

	@Override
	public final boolean hasPrefs() {
		return true;
	}

	@Override
	public final ViewGroup getRootView() {
		// Null until the first setNighttime call, and a different instance after each later one.
		return clockView;
	}

	@Override
	public final int getPrefsXmlRes() {
		return R.xml.custom_digital_prefs;
	}

	@Override
	public final int getDayDreamPrefsXmlRes() {
		return R.xml.custom_digital_prefs_day_dream;
	}

	@Override
	public final boolean isPowerPack() {
		return false;
	}

	@Override
	public final int getSkinId() {
		return 0;
	}

	@Override
	public final int getPreviewDrawable() {
		return R.drawable.skin_0;
	}

	@Override
	public final void setClockTextSize(int orientation, final float size) {
		// Applies the size at once, keeps it in textSize so the next updateTime reapplies it, and
		// stores it for the given orientation through saveTextSize.
		final CustomDigitalTextView digitalClock = (CustomDigitalTextView) clockView.findViewById(R.id.clock_text);
		digitalClock.setTextSize(size);
		textSize = size;
		saveTextSize(orientation, this.textSize);
	}

	@Override
	public final float getCurrentTextSize() {
		// Read from the view itself, so it reflects whatever size was last applied rather than the
		// saved value.
		final CustomDigitalTextView digitalClock = (CustomDigitalTextView) clockView.findViewById(R.id.clock_text);
		return digitalClock.getTextSize();
	}

	@Override
	public final float getDefaultTextSize() {
		// Still -1 if setNighttime hasn't run yet.
		return defaultTextSize;
	}
}
