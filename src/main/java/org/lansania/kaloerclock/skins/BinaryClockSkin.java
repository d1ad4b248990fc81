/*
 * Shows the current time as columns of on/off indicator images, one column per decimal digit with
 * one image per binary weight, in a layout inflated into a RelativeLayout root. setNighttime
 * creates that root and must run before any method that reads root, because every lookup goes
 * through it. setScreenSaver swaps the root's children between the binary layout and a plain text
 * screen-saver layout and sets the screenSaver flag. updateTime, updateDate and the status-icon
 * methods branch on that flag. Display options come from the skin's private shared preferences and
 * from inherited flags such as twelveHour, showDate and sundayStartsWeek.
 */
package org.lansania.kaloerclock.skins;

import android.content.Context;
import android.graphics.Color;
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

public final class BinaryClockSkin extends Skin {

	/**
	 * Container for every view of this skin. It is null until the first setNighttime call and is
	 * replaced on each later call, so any view reference taken from it earlier stops being on
	 * screen.
	 */
	private RelativeLayout root;
	/**
	 * Like the other two icon getters below, this looks the view up in the current root on each
	 * call, so after a layout swap it returns the view from whichever layout is inflated now.
	 */
	@Override
	public View getMissedCallView() {
		return getMissedCallIcon();
	}

	@Override
	public View getClockAlarmView() {
		return getAlarmIcon();
	}

	@Override
	public View getSmsIconView() {
		return getSmsIcon();
	}

	/**
	 * Builds no views, so getRootView returns null until setNighttime has run.
	 */
	public BinaryClockSkin(Context c) {
		super(c);
	}

	/**
	 * Rebuilds the whole view tree from scratch each time and re-applies the two layout
	 * preferences, which are read fresh from shared preferences on every call.
	 */
	@Override
	public void setNighttime(boolean b){
		super.setNighttime(b);
		root = new RelativeLayout(context);
		ViewGroup.LayoutParams rparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		root.setLayoutParams(rparams);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Passing true attaches the inflated children directly to root, so the lookups below find
		// them under root.
		layoutInflater.inflate(R.layout.binary_clock_layout, root, true);
        // GONE, rather than INVISIBLE, lets the rows take no space when the value labels are
        // turned off.
        if (context.getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE).getBoolean("showValues", false)){
        	root.findViewById(R.id.binary_text_1).setVisibility(View.VISIBLE);
        	root.findViewById(R.id.binary_text_2).setVisibility(View.VISIBLE);
        	root.findViewById(R.id.binary_text_4).setVisibility(View.VISIBLE);
        	root.findViewById(R.id.binary_text_8).setVisibility(View.VISIBLE);
        	root.findViewById(R.id.binary_bottom_text_row).setVisibility(View.VISIBLE);
        }else{
        	root.findViewById(R.id.binary_text_1).setVisibility(View.GONE);
        	root.findViewById(R.id.binary_text_2).setVisibility(View.GONE);
        	root.findViewById(R.id.binary_text_4).setVisibility(View.GONE);
        	root.findViewById(R.id.binary_text_8).setVisibility(View.GONE);
        	root.findViewById(R.id.binary_bottom_text_row).setVisibility(View.GONE);
        }
        
        // There is no else branch; because the layout was just inflated, a false setting leaves
        // the backgrounds as the layout defines them.
        if (context.getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE).getBoolean("blackBackground",false)) {
            root.findViewById(R.id.binary_clock_table_layout).setBackgroundColor(Color.BLACK);
            root.findViewById(R.id.LinearLayout).setBackgroundColor(Color.BLACK);
        }
	}

	@Override
	public ViewGroup getRootView() {
		return root;
	}

	@Override
	public void onHide() {

	}

	@Override
	public void updateTime() {
		// Hours use only two tens indicators because the tens digit is at most 2. For example, 23
		// lights binary_hour_1_2 for the tens, and its units digit 3 lights weights 1 and 2.
		if (!screenSaver){
			Calendar c = Calendar.getInstance();
			int hours = c.get(Calendar.HOUR_OF_DAY);
			int minutes = c.get(Calendar.MINUTE);
			// HOUR runs 0 to 11 and 0 shows as 12, as the text does, so in twelve-hour mode the
			// tens column never reaches the 20 indicator.
			if(twelveHour){
				hours = c.get(Calendar.HOUR) == 0 ? 12 : c.get(Calendar.HOUR);
			}
			// each decimal digit is shown as its own column of binary indicators
			setIndicatorState(R.id.binary_hour_1_1, hours>=10 && hours <20);
			setIndicatorState(R.id.binary_hour_1_2, hours>=20);
			// Each branch lists the digits 0 to 9 whose binary form contains that weight. For
			// example, 9 is 8+1, so only the 1 and 8 indicators light, and 0 leaves all four off.
			int hourDigit = hours%10;
			setIndicatorState(R.id.binary_hour_2_1, hourDigit==1||hourDigit==3||hourDigit==5||hourDigit==7||hourDigit==9);
			setIndicatorState(R.id.binary_hour_2_2, hourDigit==2||hourDigit==3||hourDigit==6||hourDigit==7);
			setIndicatorState(R.id.binary_hour_2_4, hourDigit==4||hourDigit==5||hourDigit==6||hourDigit==7);
			setIndicatorState(R.id.binary_hour_2_8, hourDigit==8||hourDigit==9);
			// The minute tens digit runs 0 to 5 and is spread over weights 1, 2 and 4. The ranges
			// 10 to 19, 30 to 39 and 50 to 59 have bit 1, 20 to 39 have bit 2, and 40 to 59 have
			// bit 4. For example, 47 lights only binary_minute_1_4.
			setIndicatorState(R.id.binary_minute_1_1, (minutes>=10 && minutes <20) || (minutes>=30 && minutes <40) || (minutes>=50 && minutes <60));
			setIndicatorState(R.id.binary_minute_1_2, (minutes>=20 && minutes <40));
			setIndicatorState(R.id.binary_minute_1_4, (minutes>=40 && minutes <60));
			int minuteDigit = minutes%10;
			setIndicatorState(R.id.binary_minute_2_1, minuteDigit==1||minuteDigit==3||minuteDigit==5||minuteDigit==7||minuteDigit==9);
			setIndicatorState(R.id.binary_minute_2_2, minuteDigit==2||minuteDigit==3||minuteDigit==6||minuteDigit==7);
			setIndicatorState(R.id.binary_minute_2_4, minuteDigit==4||minuteDigit==5||minuteDigit==6||minuteDigit==7);
			setIndicatorState(R.id.binary_minute_2_8, minuteDigit==8||minuteDigit==9);
		}else{
			// Screen-saver branch: the time is written as text into the saver layout's views
			// instead of driving indicators.
			Calendar c = Calendar.getInstance();
			String minuteText = Integer.toString(c.get(Calendar.MINUTE));
			int m = c.get(Calendar.MINUTE);
			String hourText;
			int h;
			String pm = "";
			TextView ampm = (TextView)root.findViewById(R.id.clock_ampm_text);
			TextView clockTxt = (TextView)root.findViewById(R.id.clock_text);
			// In twenty-four-hour mode the AM/PM label is removed from the layout. In twelve-hour
			// mode it shows "AM" or "PM" from the AM_PM field.
			if (!twelveHour ){
				hourText = Integer.toString(c.get(Calendar.HOUR_OF_DAY));
				h = c.get(Calendar.HOUR_OF_DAY);
				ampm.setVisibility(View.GONE);
			}else{
				ampm.setVisibility(View.VISIBLE);
				hourText = Integer.toString(c.get(Calendar.HOUR));
				h = c.get(Calendar.HOUR);
				if (c.get(Calendar.AM_PM) == Calendar.AM) pm = "AM";
				else pm = "PM"; 
			}

			String[] text = new String[4];
			// The hour is not zero-padded: 7 gives an empty first slot and "7". The minute is
			// padded: 5 gives "0" and "5". So 7:05 becomes "7:05".
			if (h < 10){
				text[0] = "";
				text[1] = Character.toString(hourText.charAt(0));
			}else{
				text[0] = Character.toString(hourText.charAt(0));
				text[1] = Character.toString(hourText.charAt(1));
			}
			
			if (m < 10){
				text[2] = "0";
				text[3] = Character.toString(minuteText.charAt(0));
			}else{
				text[2] = Character.toString(minuteText.charAt(0));
				text[3] = Character.toString(minuteText.charAt(1));
			}
			// Calendar.HOUR is 0 at twelve o'clock, so in twelve-hour mode both hour slots are
			// overwritten to read "12" instead of "0".
			if (h == 0 && twelveHour){
				text[0] = "1";
				text[1] = "2";
			}

			
			String timeText = text[0] + text[1] + ":" + text[2] + text[3];
			ampm.setText(pm);
			clockTxt.setText(timeText);
		}
	}

	/**
	 * Switches a single indicator by swapping its image resource; the view with the given id must
	 * be an ImageView in the current layout.
	 */
	private void setIndicatorState(int indicatorId, boolean state) {
		((ImageView)root.findViewById(indicatorId)).setImageResource(state?R.drawable.ic_binary_indicator_on:R.drawable.ic_binary_indicator_off);
	}

	/**
	 * Writes the date as month and day with no zero padding. Calendar months start at 0, hence the
	 * +1, so 9 March is "3/9" with dateOrder 0 or "9/3" with dateOrder 1. Any other dateOrder
	 * leaves the text empty.
	 */
	@Override
	public void updateDate() {
        if (!screenSaver){
            
            Calendar c = Calendar.getInstance();
            
            TextView tv = (TextView) root.findViewById (R.id.clock_dateText);
            
            String month = Integer.toString(c.get(Calendar.MONTH)+1);
            String day = Integer.toString(c.get(Calendar.DAY_OF_MONTH));
            String text = "";
            
            switch (dateOrder) {
            case 0:
                text = month + "/" + day;
                break;
            case 1:
                text = day + "/" + month;
                break;
            }
            tv.setText(text);
            // Visibility is set on every call, so a change of showDate takes effect on the next
            // update without rebuilding the layout.
            if (!showDate) tv.setVisibility (View.GONE);
            else tv.setVisibility(View.VISIBLE);
            
    		if (showDayOfWeek){
                // With sundayStartsWeek the labels are rotated by one. The mon column shows entry 6 and
                // each later column shows the entry before its own. The indicator switch below
                // applies the same shift so labels and marker stay matched.
                if (sundayStartsWeek){
                    ((TextView)root.findViewById(R.id.clock_daysOfWeek_large_mon)).setText(context.getResources().getStringArray(R.array.days_of_week_short)[6]);
                    ((TextView)root.findViewById(R.id.clock_daysOfWeek_large_tue)).setText(context.getResources().getStringArray(R.array.days_of_week_short)[0]);
                    ((TextView)root.findViewById(R.id.clock_daysOfWeek_large_wed)).setText(context.getResources().getStringArray(R.array.days_of_week_short)[1]);
                    ((TextView)root.findViewById(R.id.clock_daysOfWeek_large_thu)).setText(context.getResources().getStringArray(R.array.days_of_week_short)[2]);
                    ((TextView)root.findViewById(R.id.clock_daysOfWeek_large_fri)).setText(context.getResources().getStringArray(R.array.days_of_week_short)[3]);
                    ((TextView)root.findViewById(R.id.clock_daysOfWeek_large_sat)).setText(context.getResources().getStringArray(R.array.days_of_week_short)[4]);
                    ((TextView)root.findViewById(R.id.clock_daysOfWeek_large_sun)).setText(context.getResources().getStringArray(R.array.days_of_week_short)[5]);
                } else {
                    ((TextView)root.findViewById(R.id.clock_daysOfWeek_large_mon)).setText(context.getResources().getStringArray(R.array.days_of_week_short)[0]);
                    ((TextView)root.findViewById(R.id.clock_daysOfWeek_large_tue)).setText(context.getResources().getStringArray(R.array.days_of_week_short)[1]);
                    ((TextView)root.findViewById(R.id.clock_daysOfWeek_large_wed)).setText(context.getResources().getStringArray(R.array.days_of_week_short)[2]);
                    ((TextView)root.findViewById(R.id.clock_daysOfWeek_large_thu)).setText(context.getResources().getStringArray(R.array.days_of_week_short)[3]);
                    ((TextView)root.findViewById(R.id.clock_daysOfWeek_large_fri)).setText(context.getResources().getStringArray(R.array.days_of_week_short)[4]);
                    ((TextView)root.findViewById(R.id.clock_daysOfWeek_large_sat)).setText(context.getResources().getStringArray(R.array.days_of_week_short)[5]);
                    ((TextView)root.findViewById(R.id.clock_daysOfWeek_large_sun)).setText(context.getResources().getStringArray(R.array.days_of_week_short)[6]);
                }
                // Every day marker is hidden first so that at most one is visible after the
                // switch. INVISIBLE keeps the marker row's spacing fixed.
                root.findViewById(R.id.clock_daysOfWeek).setVisibility(View.VISIBLE);
                root.findViewById(R.id.binary_date_indicator_mon).setVisibility(View.INVISIBLE);
                root.findViewById(R.id.binary_date_indicator_tue).setVisibility(View.INVISIBLE);
                root.findViewById(R.id.binary_date_indicator_wed).setVisibility(View.INVISIBLE);
                root.findViewById(R.id.binary_date_indicator_thu).setVisibility(View.INVISIBLE);
                root.findViewById(R.id.binary_date_indicator_fri).setVisibility(View.INVISIBLE);
                root.findViewById(R.id.binary_date_indicator_sat).setVisibility(View.INVISIBLE);
                root.findViewById(R.id.binary_date_indicator_sun).setVisibility(View.INVISIBLE);
                // mark the column of the current day; with sundayStartsWeek the columns are shifted by one day
                switch (c.get(Calendar.DAY_OF_WEEK)){
                case Calendar.MONDAY:
                    // Example: on a Monday with sundayStartsWeek, the tue column is marked, and
                    // that column shows entry 0 of the label array, which is the label the mon
                    // column shows in normal order.
                    if (sundayStartsWeek){
                        root.findViewById(R.id.binary_date_indicator_tue).setVisibility(View.VISIBLE);
                    }else{
                        root.findViewById(R.id.binary_date_indicator_mon).setVisibility(View.VISIBLE);
                    }
                    break;
                case Calendar.TUESDAY:
                    if (sundayStartsWeek){
                        root.findViewById(R.id.binary_date_indicator_wed).setVisibility(View.VISIBLE);
                    }else{
                        root.findViewById(R.id.binary_date_indicator_tue).setVisibility(View.VISIBLE);
                    }
                    break;
                case Calendar.WEDNESDAY:
                    if (sundayStartsWeek){
                        root.findViewById(R.id.binary_date_indicator_thu).setVisibility(View.VISIBLE);
                    }else{
                        root.findViewById(R.id.binary_date_indicator_wed).setVisibility(View.VISIBLE);
                    }
                    break;
                case Calendar.THURSDAY:
                    if (sundayStartsWeek){
                        root.findViewById(R.id.binary_date_indicator_fri).setVisibility(View.VISIBLE);
                    }else{
                        root.findViewById(R.id.binary_date_indicator_thu).setVisibility(View.VISIBLE);
                    }
                    break;
                case Calendar.FRIDAY:
                    if (sundayStartsWeek){
                        root.findViewById(R.id.binary_date_indicator_sat).setVisibility(View.VISIBLE);
                    }else{
                        root.findViewById(R.id.binary_date_indicator_fri).setVisibility(View.VISIBLE);
                    }
                    break;
                case Calendar.SATURDAY:
                    if (sundayStartsWeek){
                        root.findViewById(R.id.binary_date_indicator_sun).setVisibility(View.VISIBLE);
                    }else{
                        root.findViewById(R.id.binary_date_indicator_sat).setVisibility(View.VISIBLE);
                    }
                    break;
                case Calendar.SUNDAY:
                    if (sundayStartsWeek){
                        root.findViewById(R.id.binary_date_indicator_mon).setVisibility(View.VISIBLE);
                    }else{
                        root.findViewById(R.id.binary_date_indicator_sun).setVisibility(View.VISIBLE);
                    }
                    break;
                }
    		} else root.findViewById(R.id.clock_daysOfWeek).setVisibility(View.INVISIBLE);
        }else{
            
            // In screen-saver mode only the date text is refreshed; setScreenSaver has already
            // made the date view visible, and the day-of-week row is not used.
            Calendar c = Calendar.getInstance();
            
                        
            String month = Integer.toString(c.get(Calendar.MONTH)+1);
            String day = Integer.toString(c.get(Calendar.DAY_OF_MONTH));
            String text = "";
            
            switch (dateOrder) {
            case 0:
                text = month + "/" + day;
                break;
            case 1:
                text = day + "/" + month;
                break;
            }
            ((TextView) root.findViewById (R.id.clock_dateText)).setText(text);
            
        }

	}

	/**
	 * The flag is set before the views are swapped, so update calls made after this take the
	 * branch that matches the new layout.
	 */
	@Override
	public void setScreenSaver(boolean s) {
		screenSaver = s;
		if (s){
			// Clearing root first keeps the two layouts from stacking; the single-argument-parent
			// inflate attaches the new layout to root.
			root.removeAllViews();
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			layoutInflater.inflate(R.layout.screen_saver, root);
			root.findViewById (R.id.clock_text).setVisibility (View.VISIBLE);
			root.findViewById (R.id.clock_dateText).setVisibility (View.VISIBLE);
			// Runs right after inflation, before any layout pass, so the saver view usually still
			// reports a measured size of 0 and is placed at 0,0 until a later call.
			randomizeSaverPosition();
		}else{
			root.removeAllViews();
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			// Only the layout is re-inflated here. The showValues and blackBackground settings
			// that setNighttime applies are not re-applied on this path.
			layoutInflater.inflate(R.layout.binary_clock_layout, root);
		}
	}

	@Override
	public void randomizeSaverPosition() {
	    // Expects the screen-saver layout to be inflated, since saver_view is looked up in the
	    // current root.
	    final View v = root.findViewById(R.id.saver_view);
        final Display display =  ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        final int width = display.getWidth();
        final int height = display.getHeight();
        final int textHeight = v.getMeasuredHeight();
        final int textWidth = v.getMeasuredWidth();
        int x = 0, y = 0;
        // A zero size means the view has not been measured yet, so the random range would be wrong
        // and the origin is used instead.
        if (textWidth != 0 && textHeight != 0){
            // The offset is drawn from 0 up to, but not including, the free space, so the view
            // stays within the display. For example, a display 800 wide and a view 300 wide give x
            // from 0 to 499. A view larger than the display gives an offset of 0 or less.
            y = (int)((Math.random()*((double)(height-textHeight))));
            x = (int)((Math.random()*((double)(width-textWidth))));
        }
        v.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, x, y));
	}

	@Override
	public void onTimeTick(long alarmAlert) {
		if (!screenSaver){
			if (showAlarmIcon){
				getAlarmIcon().setVisibility(View.VISIBLE);
				if (alarmAlert < (System.currentTimeMillis() + 24*60*60*1000) && alarmAlert > 0){
					Drawable d = context.getResources().getDrawable(R.drawable.ic_clock_alarm_on);
				    getAlarmIcon().setImageDrawable(d);
				}else{
				    getAlarmIcon().setImageResource(R.drawable.ic_clock_alarm_off);
				}
			}else{
				getAlarmIcon().setVisibility(View.INVISIBLE);
			}
			if (context.getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE).getBoolean("showAlarmTime",false)){
				// Any value of -1 or below hides the alarm time label; other values are formatted
				// as a day and time by AlarmHelper.
				if (alarmAlert > -1){
					Calendar c = Calendar.getInstance();
					c.setTimeInMillis(alarmAlert);
					String formatedTime = AlarmHelper.formatDayTime(context, c);
					root.findViewById(R.id.clock_alarm_time).setVisibility(View.VISIBLE);
					((TextView)root.findViewById(R.id.clock_alarm_time)).setText(formatedTime);
				}else{
					root.findViewById(R.id.clock_alarm_time).setVisibility(View.GONE);
				}
			}else{
				root.findViewById(R.id.clock_alarm_time).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void setAlarmText(String text) {
		if (!screenSaver){
			if (showAlarmIcon){
				getAlarmIcon().setVisibility(View.VISIBLE);
				Drawable d = context.getResources().getDrawable(R.drawable.ic_clock_alarm_on);
			    getAlarmIcon().setImageDrawable(d);
			}else{
				getAlarmIcon().setVisibility(View.INVISIBLE);
			}
			if (context.getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE).getBoolean("showAlarmTime",false)){
				
				root.findViewById(R.id.clock_alarm_time).setVisibility(View.VISIBLE);
				((TextView)root.findViewById(R.id.clock_alarm_time)).setText(text);
			}else{
				root.findViewById(R.id.clock_alarm_time).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void setBatteryLevel(int level) {
		// A level of exactly 0 is ignored, so the icon keeps whatever image and visibility it had
		// before.
		if (!screenSaver && level != 0){
			ImageView batteryIcon = (ImageView)root.findViewById(R.id.batteryIcon); 
			if (!hasBatteryIcon) {
				batteryIcon.setVisibility(View.INVISIBLE);
			}else{
				batteryIcon.setVisibility(View.VISIBLE);
				// -1 means the battery is charging
				if (level == -1){
					batteryIcon.setImageResource(R.drawable.battery_charge);
					return;
				}
				// Levels map in steps of 25: 0 to 24 give zero, 25 to 49 give one, 50 to 74 give
				// two, and 75 to 124 give three, so 100 shares the full image. Other values, such
				// as -5, match no case and leave the image unchanged.
				switch ((int)Math.floor((level/25.0))){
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

	@Override
	public void setUnreadSms(boolean unread) {
		if (!screenSaver){
			// An unread SMS shows the SMS icon, and showSmsIcon must also be set for it to appear.
			ImageView smsIcon = getSmsIcon();
			smsIcon.setImageDrawable(smsIcon.getDrawable());
	        if (showSmsIcon){
	        	if (unread) smsIcon.setVisibility(View.VISIBLE);
		        else smsIcon.setVisibility(View.INVISIBLE);
	        }else{
	        	smsIcon.setVisibility(View.INVISIBLE);
	        }
		}

	}

	@Override
	public void setMissedCallCount(int count) {
		// The missed-call icon appears only for a count above 0 with
		// showMissedCallIcon set.
		if (!screenSaver){
			ImageView missedCall = getMissedCallIcon();
			if (showMissedCallIcon){
				if (count>0) missedCall.setVisibility(View.VISIBLE);
				else missedCall.setVisibility(View.INVISIBLE);
			}else{
				missedCall.setVisibility(View.INVISIBLE);
			}
		}

	}

	@Override
	public void restoreState(Bundle savedInstanceState) {
	}

	@Override
	public void saveState(Bundle outState) {

	}

	/**
	 * These lookups go through root on each call, so they return views from the current layout and
	 * need root to be set.
	 */
	private ImageView getSmsIcon() {
		return (ImageView)root.findViewById(R.id.smsIcon);
	}

	private ImageView getMissedCallIcon() {
		return (ImageView)root.findViewById(R.id.missedCall);
	}
	private ImageView getAlarmIcon() {
		return (ImageView)root.findViewById(R.id.clock_alarm);
	}

	@Override
	public void showSms(String from, String msg) {
		
		LinearLayout sms = (LinearLayout)root.findViewById(R.id.smsLl);
		// The click listener is attached again on every call, replacing the earlier one.
		sms.setOnClickListener(new BinaryClockSmsClickListener(this));
		AnimationSet set = new AnimationSet(true);
		Animation animation = null;
		// slide the message in when hidden, otherwise slide it out
		if (sms.getVisibility() == View.INVISIBLE) {
			TextView tv = (TextView)root.findViewById(R.id.smsFromText);
			TextView msgView = (TextView)root.findViewById(R.id.smsMsgText);
			tv.setText(from);
			msgView.setText(msg);
			sms.setVisibility(View.VISIBLE);
	        // The panel starts one full own height below its resting place and slides up into
	        // place; it is made visible first so the slide can be seen.
	        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
	                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f
	                        );
		}else{
	        // The panel slides down by one own height. The end of the slide is handled by
	        // SmsHideAnimationListener.
	        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
	                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
	        animation.setAnimationListener(new SmsHideAnimationListener(this, sms)
			);
		}
        // The set shares its interpolator with its child, so both directions run for 200 ms with
        // the same accelerating curve.
        set.addAnimation(animation);
        set.setDuration(200);
        set.setInterpolator(new AccelerateInterpolator(1.0f));
        sms.startAnimation(set);
	}

	@Override
	public boolean hasPrefs() {
		return true;
	}

	@Override
	public int getPrefsXmlRes() {
		return R.xml.binary_prefs;
	}

	/**
	 * The daydream settings reuse the same preference screen as the normal settings.
	 */
	@Override
	public int getDayDreamPrefsXmlRes() {
		return R.xml.binary_prefs;
	}

	@Override
	public int getSkinId() {
		return 2;
	}

	@Override
	public int getPreviewDrawable() {
		return R.drawable.skin_2;
	}

	@Override
	public boolean isPowerPack() {
		return false;
	}

	@Override
	public void onWake() {
	}

}
