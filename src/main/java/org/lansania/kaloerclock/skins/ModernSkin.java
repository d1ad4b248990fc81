/*
 * Builds and updates a clock screen made of a time line, date, weekday strip, status icons and a
 * sliding SMS panel, all held in one RelativeLayout that the skin creates itself. setNighttime has
 * to run first: it creates rootLayout, inflates the normal layout, loads the font, applies the
 * "color" preference through ModernTextView.setTheme and derives color and dimColor from it. The
 * view-updating methods look up child views in rootLayout on every call and paint them with those
 * shared fields. setScreenSaver swaps the inflated layout between a screen-saver layout and the
 * normal one and recomputes the colours; several updates do nothing while screenSaver is set. The
 * clock text size is kept per orientation through the inherited loadTextSize and saveTextSize.
 */
package org.lansania.kaloerclock.skins;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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

import org.lansania.kaloerclock.AlarmHelper;
import org.lansania.kaloerclock.R;

/**
 * Implements TextSizeHolder so the clock text size can be applied, read back and reset against the
 * size captured when the layout was first inflated.
 */
public final class ModernSkin extends Skin implements
        TextSizeHolder {
    /**
     * Font loaded from assets in setNighttime and applied again to the text views on each update.
     */
    private Typeface typeface;

    /**
     * Full-strength theme colour read back from the clock ModernTextView after setTheme; used for
     * the text, the current weekday and icon tints.
     */
    private int color;

    /**
     * Same RGB as color with a fixed alpha: 140 when set by setNighttime, 120 when set by
     * setScreenSaver. Used for the non-current weekdays and the "alarm off" icon.
     */
    private int dimColor;

    /**
     * Returned by getRootView. setNighttime replaces it with a new instance and setScreenSaver
     * empties and refills it, so views looked up before either call may no longer be on screen.
     */
    private RelativeLayout rootLayout;

    /**
     * Clock text size as inflated, captured in setNighttime before any saved size is applied;
     * stays -1 until then.
     */
    private float defaultTextSize = -1;

    /**
     * Size that updateTime applies to the clock on every call unless it is -1. It is filled by
     * loadTextSize in setNighttime and by setClockTextSize.
     */
    private float textSize;

    /**
     * Does no view work; rootLayout is null until setNighttime runs, so no view method may be
     * called before that.
     */
    public ModernSkin(Context context) {
        super(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final View getMissedCallView() {
        // Each of these getters returns the view found in the current rootLayout at call time, not
        // a cached reference.
        return missedCallIconView();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final View getClockAlarmView() {
        return alarmIconView();
    }

    @Override
    public final View getSmsIconView() {
        return smsIconView();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void updateTime() {

        // One Calendar snapshot supplies both hour and minute, so they cannot come from different
        // instants.
        final Calendar c = Calendar.getInstance();
        // The minute is kept both as a string, to pick its digit characters, and as an int, to
        // decide whether it needs padding.
        String minutes = Integer.toString(c.get(Calendar.MINUTE));
        int min = c.get(Calendar.MINUTE);
        int hour;
        String hours;

        final TextView amPm = (TextView) rootLayout
                .findViewById(R.id.clock_ampm_text);
        final ModernTextView clockTxt = (ModernTextView) rootLayout
                .findViewById(R.id.clock_text);
        // Reapplies the chosen size on every tick, so the size survives a layout reinflation
        // without a separate call.
        if (textSize != -1) {
            clockTxt.setTextSize(textSize);
        }

        clockTxt.setVisibility(View.VISIBLE);
        String ampm = "";
        String[] digits = new String[4];
        // twelveHour comes from the base class. In 24-hour mode HOUR_OF_DAY gives 0 to 23 and the
        // AM/PM label is removed from the layout.
        if (!twelveHour) {
            hour = c.get(Calendar.HOUR_OF_DAY);
            hours = Integer.toString(hour);
            amPm.setVisibility(View.GONE);
        } else {
            amPm.setVisibility(View.VISIBLE);
            // Calendar.HOUR runs from 0 to 11, so both midnight and noon arrive here as 0.
            hour = c.get(Calendar.HOUR);
            hours = Integer.toString(hour);
            ampm = c.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM";
        }
        // Hours get no leading zero: hour 9 gives digits "" and "9", so the text starts "9:"
        // rather than "09:".
        if (hour < 10) {
            digits[0] = "";
            digits[1] = Character.toString(hours.charAt(0));
        } else {
            digits[0] = Character.toString(hours.charAt(0));
            digits[1] = Character.toString(hours.charAt(1));
        }
        // Minutes are always two digits: minute 7 gives "0" and "7". For example, 14:05 in 24-hour
        // mode becomes "14:05", and the same time in 12-hour mode becomes "2:05" with "PM".
        if (min < 10) {
            digits[2] = "0";
            digits[3] = Character.toString(minutes.charAt(0));
        } else {
            digits[2] = Character.toString(minutes.charAt(0));
            digits[3] = Character.toString(minutes.charAt(1));
        }

        // fix 12am
        if (hour == 0 && twelveHour) {
            // Because HOUR is 0 for both 12 AM and 12 PM, noon is also turned into "12" here. In
            // 24-hour mode hour 0 is left alone and shows as "0:MM".
            digits[0] = "1";
            digits[1] = "2";
        }

        // The string is always one or two hour digits, a colon and two minute digits, for example
        // "9:07".
        String display = digits[0] + digits[1] + ":" + digits[2] + digits[3];

        // The font and the AM/PM colour are applied on every call, so a reinflated layout picks
        // them up at the next tick.
        clockTxt.setTypeface(typeface);

        amPm.setTextColor(color);
        amPm.setText(ampm);
        clockTxt.setText(display);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void updateDate() {
        // Any exception from the view lookups or the string array is caught and printed, so a
        // missing view leaves the date partly updated instead of stopping the caller.
        try {
            final Calendar c = Calendar.getInstance();
            // DAY_OF_WEEK runs from 1 (SUNDAY) to 7 (SATURDAY); the switch below uses it to pick
            // the one highlighted cell.
            int index = c.get(Calendar.DAY_OF_WEEK);

            TextView dateTv = (TextView) rootLayout
                    .findViewById(R.id.clock_dateText);

            // MONTH is zero-based, so 1 is added. Neither part is padded: 9 March gives "3/9" for
            // dateOrder 0 and "9/3" for dateOrder 1.
            String monthS = Integer.toString(c.get(Calendar.MONTH) + 1);
            String dayS = Integer.toString(c.get(Calendar.DAY_OF_MONTH));

            String date = "";

            // Any dateOrder other than 0 or 1 leaves date empty, so the date view shows blank
            // text.
            switch (dateOrder) {
            case 0:
                date = monthS + "/" + dayS;
                break;
            case 1:
                date = dayS + "/" + monthS;
                break;
            }

            dateTv.setTypeface(typeface);
            dateTv.setTextColor(color);
            dateTv.setShadowLayer(color, 0, 0, color);
            dateTv.setText(date);
            // showDate alone decides whether the date line is shown.
            if (!showDate)
                dateTv.setVisibility(View.GONE);
            else
                dateTv.setVisibility(View.VISIBLE);

            // In screen-saver mode the weekday strip is left completely untouched; only the date
            // line above is refreshed.
            if (!screenSaver) {
                if (showDayOfWeek) {

                    // With sundayStartsWeek set, the labels are rotated by one: the first cell shows
                    // array entry 6, followed by entries 0 to 5.
                    if (sundayStartsWeek) {
                        ((TextView) rootLayout
                            .findViewById(R.id.clock_daysOfWeek_large_mon))
                            .setText(context.getResources().getStringArray(
                                    R.array.days_of_week_short)[6]);
                        ((TextView) rootLayout
                            .findViewById(R.id.clock_daysOfWeek_large_tue))
                            .setText(context.getResources().getStringArray(
                                    R.array.days_of_week_short)[0]);
                        ((TextView) rootLayout
                            .findViewById(R.id.clock_daysOfWeek_large_wed))
                            .setText(context.getResources().getStringArray(
                                    R.array.days_of_week_short)[1]);
                        ((TextView) rootLayout
                            .findViewById(R.id.clock_daysOfWeek_large_thu))
                            .setText(context.getResources().getStringArray(
                                    R.array.days_of_week_short)[2]);
                        ((TextView) rootLayout
                            .findViewById(R.id.clock_daysOfWeek_large_fri))
                            .setText(context.getResources().getStringArray(
                                    R.array.days_of_week_short)[3]);
                        ((TextView) rootLayout
                            .findViewById(R.id.clock_daysOfWeek_large_sat))
                            .setText(context.getResources().getStringArray(
                                    R.array.days_of_week_short)[4]);
                        ((TextView) rootLayout
                            .findViewById(R.id.clock_daysOfWeek_large_sun))
                            .setText(context.getResources().getStringArray(
                                    R.array.days_of_week_short)[5]);

                    } else {
                        ((TextView) rootLayout
                            .findViewById(R.id.clock_daysOfWeek_large_mon))
                            .setText(context.getResources().getStringArray(
                                    R.array.days_of_week_short)[0]);
                        ((TextView) rootLayout
                            .findViewById(R.id.clock_daysOfWeek_large_tue))
                            .setText(context.getResources().getStringArray(
                                    R.array.days_of_week_short)[1]);
                        ((TextView) rootLayout
                            .findViewById(R.id.clock_daysOfWeek_large_wed))
                            .setText(context.getResources().getStringArray(
                                    R.array.days_of_week_short)[2]);
                        ((TextView) rootLayout
                            .findViewById(R.id.clock_daysOfWeek_large_thu))
                            .setText(context.getResources().getStringArray(
                                    R.array.days_of_week_short)[3]);
                        ((TextView) rootLayout
                            .findViewById(R.id.clock_daysOfWeek_large_fri))
                            .setText(context.getResources().getStringArray(
                                    R.array.days_of_week_short)[4]);
                        ((TextView) rootLayout
                            .findViewById(R.id.clock_daysOfWeek_large_sat))
                            .setText(context.getResources().getStringArray(
                                    R.array.days_of_week_short)[5]);
                        ((TextView) rootLayout
                            .findViewById(R.id.clock_daysOfWeek_large_sun))
                            .setText(context.getResources().getStringArray(
                                    R.array.days_of_week_short)[6]);
                    }

                    ((TextView) rootLayout
                        .findViewById(R.id.clock_daysOfWeek_large_mon))
                        .setTextColor(dimColor);
                    ((TextView) rootLayout
                        .findViewById(R.id.clock_daysOfWeek_large_mon))
                        .setTypeface(typeface);
                    ((TextView) rootLayout
                        .findViewById(R.id.clock_daysOfWeek_large_tue))
                        .setTextColor(dimColor);
                    ((TextView) rootLayout
                        .findViewById(R.id.clock_daysOfWeek_large_tue))
                        .setTypeface(typeface);
                    ((TextView) rootLayout
                        .findViewById(R.id.clock_daysOfWeek_large_wed))
                        .setTextColor(dimColor);
                    ((TextView) rootLayout
                        .findViewById(R.id.clock_daysOfWeek_large_wed))
                        .setTypeface(typeface);
                    ((TextView) rootLayout
                        .findViewById(R.id.clock_daysOfWeek_large_thu))
                        .setTextColor(dimColor);
                    ((TextView) rootLayout
                        .findViewById(R.id.clock_daysOfWeek_large_thu))
                        .setTypeface(typeface);
                    ((TextView) rootLayout
                        .findViewById(R.id.clock_daysOfWeek_large_fri))
                        .setTextColor(dimColor);
                    ((TextView) rootLayout
                        .findViewById(R.id.clock_daysOfWeek_large_fri))
                        .setTypeface(typeface);
                    ((TextView) rootLayout
                        .findViewById(R.id.clock_daysOfWeek_large_sat))
                        .setTextColor(dimColor);
                    ((TextView) rootLayout
                        .findViewById(R.id.clock_daysOfWeek_large_sat))
                        .setTypeface(typeface);
                    ((TextView) rootLayout
                        .findViewById(R.id.clock_daysOfWeek_large_sun))
                        .setTextColor(dimColor);
                    ((TextView) rootLayout
                        .findViewById(R.id.clock_daysOfWeek_large_sun))
                        .setTypeface(typeface);

                    // At this point all seven cells carry dimColor. The switch below re-colours
                    // exactly one of them with color, so only today stands out.
                    rootLayout.findViewById(R.id.clock_daysOfWeek)
                    .setVisibility(View.VISIBLE);
                    
                    // With sundayStartsWeek set, each day moves one cell to the right: Sunday
                    // lands in the _mon cell and Saturday in the _sun cell. For example, Wednesday
                    // is drawn in the _thu cell, which holds array entry 2 after the label
                    // rotation, the same entry that the _wed cell holds otherwise.
                    switch (index) {
                    case Calendar.SUNDAY:
                        if (sundayStartsWeek) {
                            TextView dayOfWeek = (TextView) rootLayout
                                .findViewById(R.id.clock_daysOfWeek_large_mon);
                            dayOfWeek.setTypeface(typeface);
                            dayOfWeek.setTextColor(color);
                        } else {
                            TextView dayOfWeek = (TextView) rootLayout
                                .findViewById(R.id.clock_daysOfWeek_large_sun);
                            dayOfWeek.setTypeface(typeface);
                            dayOfWeek.setTextColor(color);
                        }
                        break;
                    case Calendar.MONDAY:
                        if (sundayStartsWeek) {
                            TextView dayOfWeek = (TextView) rootLayout
                                .findViewById(R.id.clock_daysOfWeek_large_tue);
                            dayOfWeek.setTypeface(typeface);
                            dayOfWeek.setTextColor(color);
                        } else {
                            TextView dayOfWeek = (TextView) rootLayout
                                .findViewById(R.id.clock_daysOfWeek_large_mon);
                            dayOfWeek.setTypeface(typeface);
                            dayOfWeek.setTextColor(color);
                        }
                        break;
                    case Calendar.TUESDAY:
                        if (sundayStartsWeek) {
                            TextView dayOfWeek = (TextView) rootLayout
                                .findViewById(R.id.clock_daysOfWeek_large_wed);
                            dayOfWeek.setTypeface(typeface);
                            dayOfWeek.setTextColor(color);
                        } else {
                            TextView dayOfWeek = (TextView) rootLayout
                                .findViewById(R.id.clock_daysOfWeek_large_tue);
                            dayOfWeek.setTypeface(typeface);
                            dayOfWeek.setTextColor(color);
                        }
                        break;
                    case Calendar.WEDNESDAY:
                        if (sundayStartsWeek) {
                            TextView dayOfWeek = (TextView) rootLayout
                                .findViewById(R.id.clock_daysOfWeek_large_thu);
                            dayOfWeek.setTypeface(typeface);
                            dayOfWeek.setTextColor(color);
                        } else {
                            TextView dayOfWeek = (TextView) rootLayout
                                .findViewById(R.id.clock_daysOfWeek_large_wed);
                            dayOfWeek.setTypeface(typeface);
                            dayOfWeek.setTextColor(color);
                        }
                        break;
                    case Calendar.THURSDAY:
                        if (sundayStartsWeek) {
                            TextView dayOfWeek = (TextView) rootLayout
                                .findViewById(R.id.clock_daysOfWeek_large_fri);
                            dayOfWeek.setTypeface(typeface);
                            dayOfWeek.setTextColor(color);
                        } else {
                            TextView dayOfWeek = (TextView) rootLayout
                                .findViewById(R.id.clock_daysOfWeek_large_thu);
                            dayOfWeek.setTypeface(typeface);
                            dayOfWeek.setTextColor(color);
                        }
                        break;
                    case Calendar.FRIDAY:
                        if (sundayStartsWeek) {
                            TextView dayOfWeek = (TextView) rootLayout
                                .findViewById(R.id.clock_daysOfWeek_large_sat);
                            dayOfWeek.setTypeface(typeface);
                            dayOfWeek.setTextColor(color);
                        } else {
                            TextView dayOfWeek = (TextView) rootLayout
                                .findViewById(R.id.clock_daysOfWeek_large_fri);
                            dayOfWeek.setTypeface(typeface);
                            dayOfWeek.setTextColor(color);
                        }
                        break;
                    case Calendar.SATURDAY:
                        if (sundayStartsWeek) {
                            TextView dayOfWeek = (TextView) rootLayout
                                .findViewById(R.id.clock_daysOfWeek_large_sun);
                            dayOfWeek.setTypeface(typeface);
                            dayOfWeek.setTextColor(color);
                        } else {
                            TextView dayOfWeek = (TextView) rootLayout
                                .findViewById(R.id.clock_daysOfWeek_large_sat);
                            dayOfWeek.setTypeface(typeface);
                            dayOfWeek.setTextColor(color);
                        }
                        break;
                    }
                } else {
                    // INVISIBLE keeps the strip's space in the layout, unlike the GONE used for
                    // the date line.
                    rootLayout.findViewById(R.id.clock_daysOfWeek)
                            .setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setScreenSaver(boolean screenSaver) {
        // The flag is stored before the swap, so the update methods called afterwards check the
        // new mode.
        this.screenSaver = screenSaver;
        if (this.screenSaver) {
            // removeAllViews discards every child, so the texts, tints and visibility set earlier
            // are lost until the next update calls set them again.
            rootLayout.removeAllViews();
            LayoutInflater.from(context).inflate(R.layout.screen_saver_modern,
                    rootLayout);
            // In screen-saver mode the time and date are forced visible, whatever showDate says.
            rootLayout.findViewById(R.id.clock_text).setVisibility(View.VISIBLE);
            rootLayout.findViewById(R.id.clock_dateText).setVisibility(View.VISIBLE);
            // The newly inflated saver view has not been measured yet, so this call sees a size of
            // 0 and places it at (0,0).
            this.randomizeSaverPosition();
        } else {
            rootLayout.removeAllViews();
            LayoutInflater.from(context).inflate(
                    R.layout.custom_modern_layout, rootLayout);
        }

        // The colour is recomputed because the freshly inflated ModernTextView has no theme yet.
        // The preference is stored as a string and parsed, defaulting to index 0.
        SharedPreferences prefs = context.getSharedPreferences(getPreferencesName(),
                Context.MODE_PRIVATE);
        int colorIndex = Integer.parseInt(prefs.getString("color",
                Integer.toString(0)));

        ModernTextView clockView = (ModernTextView) rootLayout
                .findViewById(R.id.clock_text);

        clockView.setTheme(colorIndex);

        color = clockView.getColor();

        // Alpha 120 of 255 here, compared with 140 in setNighttime.
        dimColor = Color.argb(120, Color.red(color), Color.green(color),
                Color.blue(color));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void randomizeSaverPosition() {
        // Expects saver_view in rootLayout, as inflated by setScreenSaver(true).
        final View saverView = rootLayout.findViewById(R.id.saver_view);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        
        Display display = wm.getDefaultDisplay();
        
        int width;
        int height;
        int x;
        int y;
        
        height = saverView.getMeasuredHeight();
        width = saverView.getMeasuredWidth();
        
        // A view that has not been measured cannot be fitted against the screen, so it goes to the
        // top-left corner.
        if (width == 0 || height ==0) {
            x = 0;
            y = 0;
        } else {
            double rowSelect = Math.random();
            // Math.random() is in [0,1), so the offset stays within the free space. For example,
            // on an 800-pixel-tall display with a 200-pixel view, y falls between 0 and 599 and
            // the view stays fully on screen.
            y = (int) (rowSelect * (display.getHeight() - height));
            
            double columnSelect = Math.random();
            x = (int) (columnSelect * (display.getWidth() - width));
        }
        
        // The x and y offsets take effect only when the parent lays out AbsoluteLayout parameters;
        // the size stays WRAP_CONTENT.
        ViewGroup.LayoutParams params = new AbsoluteLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                x, y);
        
        saverView.setLayoutParams(params);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onHide() {
        // Do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onTimeTick(long alarmTime) {

        // Nothing is updated in screen-saver mode, including the alarm time text.
        if (!screenSaver) {
            // for alarm
            if (showAlarmIcon) {
                // showAlarmIcon controls the alarm icon here.
                alarmIconView().setVisibility(View.VISIBLE);

                // An alarm counts as near when it is positive and less than 24 hours away
                // (86,400,000 ms, which fits in an int). An alarm in 5 hours shows the lit icon in
                // color; one in 30 hours, or an alarmTime of 0 or less, shows the off icon in
                // dimColor.
                if (alarmTime < System.currentTimeMillis() + 24 * 3600 * 1000
                        && alarmTime > 0) {
                    // The drawable is fetched from resources on each tick and tinted with SRC_IN,
                    // so the icon shape is filled with the theme colour.
                    Drawable drawable = context.getResources().getDrawable(
                            R.drawable.ic_clock_alarm_on);
                    drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                    alarmIconView().setImageDrawable(drawable);
                } else {
                    Drawable drawable = context.getResources().getDrawable(
                            R.drawable.ic_clock_alarm_off);
                    drawable.setColorFilter(dimColor, PorterDuff.Mode.SRC_IN);
                    alarmIconView().setImageDrawable(drawable);
                }
            } else {
                alarmIconView().setVisibility(View.INVISIBLE);
            }

            final SharedPreferences prefs = context.getSharedPreferences(getPreferencesName(),
                    Context.MODE_PRIVATE);

            // The preference is read on every tick, so a change takes effect at the next minute
            // without reinflating the layout.
            final boolean showAlarmTime = prefs.getBoolean("showAlarmTime", false);
            if (showAlarmTime) {
                // An alarmTime of -1 or less hides the text. Unlike the icon check above, there is
                // no 24-hour limit here.
                if (alarmTime > -1) {
                    // Show the alarm time
                    final Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(alarmTime);
                    // The displayed text is whatever AlarmHelper.formatDayTime produces for the
                    // alarm instant.
                    final String alarmText = AlarmHelper.formatDayTime(context, cal);
                    ((TextView) rootLayout.findViewById(R.id.clock_alarm_time)).setText(alarmText);
                    ((TextView) rootLayout.findViewById(R.id.clock_alarm_time)).setTypeface(typeface);
                    ((TextView) rootLayout.findViewById(R.id.clock_alarm_time)).setTextColor(color);
                    rootLayout.findViewById(R.id.clock_alarm_time).setVisibility(View.VISIBLE);
                } else {
                    rootLayout.findViewById(R.id.clock_alarm_time).setVisibility(View.GONE);
                }
            } else {
                rootLayout.findViewById(R.id.clock_alarm_time).setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final void setAlarmText(String nextAlarmTime) {
        // Unlike onTimeTick, this always shows the lit icon when showAlarmIcon is set. The given text
        // is used without being checked.
        if (!screenSaver) {
            // for alarm
            if (showAlarmIcon) {
                // No time comparison here; the caller's text alone stands for the next alarm.
                alarmIconView().setVisibility(View.VISIBLE);
                Drawable drawable = context.getResources().getDrawable(
                        R.drawable.ic_clock_alarm_on);
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                alarmIconView().setImageDrawable(drawable);
            } else {
                alarmIconView().setVisibility(View.INVISIBLE);
            }

            // Reads the same showAlarmTime flag as onTimeTick, so the two methods agree on whether
            // the text line is shown.
            final SharedPreferences prefs = context.getSharedPreferences(getPreferencesName(),
                    Context.MODE_PRIVATE);

            final boolean showAlarmTime = prefs.getBoolean("showAlarmTime", false);
            if (showAlarmTime) {
                // Show the alarm time
                ((TextView) rootLayout.findViewById(R.id.clock_alarm_time)).setText(nextAlarmTime);
                ((TextView) rootLayout.findViewById(R.id.clock_alarm_time)).setTypeface(typeface);
                ((TextView) rootLayout.findViewById(R.id.clock_alarm_time)).setTextColor(color);
                rootLayout.findViewById(R.id.clock_alarm_time).setVisibility(View.VISIBLE);
            } else {
                rootLayout.findViewById(R.id.clock_alarm_time).setVisibility(View.GONE);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setBatteryLevel(int level) {
        // The battery icon keeps its last state while the screen saver is shown.
        if (!screenSaver) {
            // A level of 0 returns without touching the icon, so the previous image and visibility
            // remain.
            if (level != 0) {

                ImageView batteryIcon = (ImageView) rootLayout
                        .findViewById(R.id.batteryIcon);

                // hasBatteryIcon comes from the base class; INVISIBLE keeps the icon's space in
                // the layout.
                if (!hasBatteryIcon) {
                    batteryIcon.setVisibility(View.INVISIBLE);
                } else {
                    batteryIcon.setVisibility(View.VISIBLE);

                    Drawable drawable = null;

                    // -1 selects the charging image; it is the only path that sets drawable and so
                    // the only image tinted below.
                    if (level == -1) {
                        drawable = context.getResources().getDrawable(
                                R.drawable.battery_charge);
                    } else {
                        // The level is split into quarters: 0–24 gives zero, 25–49 gives one,
                        // 50–74 gives two, and 75–100 gives three, with 100 giving 4 and sharing
                        // case 3. Other values match no case and leave the current image in place.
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

                    // The level images set through setImageResource above are not tinted here.
                    if (drawable != null) {
                        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                        batteryIcon.setImageDrawable(drawable);
                    }
                }
            }
        }
    }

    @Override
    public final void setUnreadSms(boolean unread) {
        // Skipped in screen-saver mode, where the layout swap has already dropped this icon's
        // earlier state.
        if (!screenSaver) {
            // The SMS icon is visible only when showSmsIcon is set and unread is true.
            ImageView smsIcon = smsIconView();

            // The current drawable is tinted and set again on every call, even when the icon ends
            // up hidden, so it already has the theme colour when it becomes visible.
            Drawable drawable = smsIcon.getDrawable();
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            smsIcon.setImageDrawable(drawable);
            if (showSmsIcon) {
                if (unread) {
                    smsIcon.setVisibility(View.VISIBLE);
                } else {
                    smsIcon.setVisibility(View.INVISIBLE);
                }
            } else {
                smsIcon.setVisibility(View.INVISIBLE);
            }

        }
    }

    @Override
    public final void setMissedCallCount(int count) {
        if (!screenSaver) {
            // The missed-call icon is visible only when
            // showMissedCallIcon is set and count is above 0. The tint is applied in place, without
            // re-setting the drawable.
            ImageView missedCallIcon = missedCallIconView();
            // The filter is applied to the drawable the view already holds, so the view itself is
            // not told about a new image.
            Drawable drawable = missedCallIcon.getDrawable();
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            if (showMissedCallIcon) {
                if (count > 0) {
                    missedCallIcon.setVisibility(View.VISIBLE);
                } else {
                    missedCallIcon.setVisibility(View.INVISIBLE);
                }
            } else {
                missedCallIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * These lookups run on every call, so they always see the children of the current rootLayout
     * after a reinflation.
     */
    private ImageView smsIconView() {
        return (ImageView) rootLayout.findViewById(R.id.smsIcon);
    }

    private ImageView missedCallIconView() {
        return (ImageView) rootLayout.findViewById(R.id.missedCall);
    }

    private ImageView alarmIconView() {
        return (ImageView) rootLayout.findViewById(R.id.clock_alarm);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void showSms(final String name, final String msg) {
        // The SMS panel's visibility works as a toggle: INVISIBLE means hidden, so a call shows
        // it, and any other state means shown, so a call hides it.
        final LinearLayout smsLayout = (LinearLayout) rootLayout
                .findViewById(R.id.smsLl);

        // A new listener is attached on each call and replaces the previous one.
        smsLayout.setOnClickListener(new ModernSmsClickListener(this));

        final AnimationSet group = new AnimationSet(true);
        TranslateAnimation animation;

        // Sender and message are set only on the show path. A call while the panel is up hides it
        // and ignores name and msg.
        if (smsLayout.getVisibility() == View.INVISIBLE) {
            final TextView smsFrom = (TextView) rootLayout
                    .findViewById(R.id.smsFromText);
            final TextView smsMsg = (TextView) rootLayout
                    .findViewById(R.id.smsMsgText);

            smsFrom.setText(name);
            smsMsg.setText(msg);

            smsLayout.setVisibility(View.VISIBLE);
            // Y goes from 1 to 0 of the panel's own height, so the panel starts one panel height
            // below its place and slides up into it.
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                    1, Animation.RELATIVE_TO_SELF, 0);
        } else {
            // Moves down by one panel height. What happens at the end is left to
            // SmsHideAnimationListener.
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                    0, Animation.RELATIVE_TO_SELF, 1);
            animation.setAnimationListener(new SmsHideAnimationListener(this, smsLayout));
        }
        // The set holds a single translation, given 200 ms and an accelerating curve;
        // AnimationSet(true) shares that interpolator with its child.
        group.addAnimation(animation);
        group.setDuration(200);
        group.setInterpolator(new AccelerateInterpolator(1));
        smsLayout.startAnimation(group);
    }

    /**
     * No state is kept across recreation; setNighttime rebuilds every view and colour from the
     * preferences.
     */
    @Override
    public final void restoreState(Bundle savedInstanceState) {
        // Do nothing
    }

    @Override
    public final void saveState(Bundle outState) {
        // Do nothing
    }

    @Override
    public final void setNighttime(boolean night) {
        // The base class is updated first; then the whole view tree is rebuilt, which is why this
        // method doubles as the skin's set-up.
        super.setNighttime(night);
        // A new root replaces the old one on every call, so callers must fetch getRootView again
        // afterwards.
        rootLayout = new RelativeLayout(context);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        // Inflates the normal layout, not the screen-saver one, so a screen-saver state set before
        // this call is not reflected in the views.
        LayoutInflater.from(context).inflate(R.layout.custom_modern_layout, rootLayout, true);

        // The font is loaded from the application's assets on every call of this method.
        typeface = Typeface.createFromAsset(context.getApplicationContext()
                .getAssets(), "fonts/Arvo-Regular.ttf");

        SharedPreferences prefs = context.getSharedPreferences(getPreferencesName(),
                Context.MODE_PRIVATE);

        // Same preference and default as in setScreenSaver, so both paths pick the same theme.
        int colorIndex = Integer.parseInt(prefs.getString("color",
                Integer.toString(0)));

        ModernTextView clockView = (ModernTextView) rootLayout
                .findViewById(R.id.clock_text);

        clockView.setTheme(colorIndex);

        color = clockView.getColor();

        // Alpha 140 of 255 gives the dimmed colour for inactive days and the off alarm icon.
        dimColor = Color.argb(140, Color.red(color), Color.green(color),
                Color.blue(color));

        // Captured from the freshly inflated view before the saved size is applied, so it keeps
        // the layout's own size as the default.
        defaultTextSize = clockView.getTextSize();
        // Loads the size stored for the current orientation; updateTime applies it unless the
        // value is -1.
        textSize = this.loadTextSize(context.getResources().getConfiguration().orientation);
    }

    @Override
    public final boolean hasPrefs() {
        // True means the settings screen uses the XML resource from getPrefsXmlRes below.
        return true;
    }

    @Override
    public final ViewGroup getRootView() {
        return rootLayout;
    }

    @Override
    public final int getPrefsXmlRes() {
        return R.xml.custom_modern_prefs;
    }

    @Override
    public final int getDayDreamPrefsXmlRes() {
        return R.xml.custom_modern_prefs_day_dream;
    }

    @Override
    public final int getSkinId() {
        // Constant 3, which matches the preview drawable skin_3 returned below.
        return 3;
    }

    @Override
    public final boolean isPowerPack() {
        return false;
    }

    @Override
    public final int getPreviewDrawable() {
        return R.drawable.skin_3;
    }

    @Override
    public final void onWake() {
        // Removes the colour filters from the alarm, missed-call, SMS and battery drawables; in
        // screen-saver mode nothing is changed.
        if (!screenSaver) {
            // Clear color filters
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_clock_alarm_on);
            drawable.setColorFilter(null);
            drawable = context.getResources().getDrawable(R.drawable.ic_clock_alarm_off);
            drawable.setColorFilter(null);
            drawable = context.getResources().getDrawable(R.drawable.missed_call_icon);
            drawable.setColorFilter(null);
            drawable = smsIconView().getDrawable();
            drawable.setColorFilter(null);
            ImageView batteryIcon = (ImageView) rootLayout.findViewById(R.id.batteryIcon);
            // The battery icon is checked for null because setBatteryLevel may never have given it
            // an image, for example when only a level of 0 was reported.
            if (batteryIcon.getDrawable() != null) {
                batteryIcon.getDrawable().setColorFilter(null);
            }
        }
    }

    /**
     * Applies the size at once, stores it so updateTime keeps reapplying it, and saves it under
     * the given orientation.
     */
    @Override
    public final void setClockTextSize(int orientation, final float size) {
        ((ModernTextView) rootLayout.findViewById(R.id.clock_text)).setTextSize(size);

        this.textSize = size;
        this.saveTextSize(orientation, textSize);
    }

    @Override
    public final float getCurrentTextSize() {
        // Reads the size back from the view, so it reflects whatever was last applied, including a
        // size set directly in updateTime.
        return ((ModernTextView) rootLayout.findViewById(R.id.clock_text)).getTextSize();
    }

    @Override
    public final float getDefaultTextSize() {
        // Returns -1 until setNighttime has captured the inflated size.
        return defaultTextSize;
    }
}
