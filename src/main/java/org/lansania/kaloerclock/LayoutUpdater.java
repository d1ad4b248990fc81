/*
 * Draws a clock screen onto the views of a host Activity from the current Calendar time: a
 * four-digit time, a date, a day-of-week strip, an alarm icon, an SMS icon and a battery icon.
 * Settings arrive through setSettings, which must run before any update method, because every
 * update reads the skin prefix and that prefix stays null until setSettings assigns it. Image
 * skins build each picture from a drawable whose name is the skin prefix plus a word such as
 * "five" or "monday_off". The "font" skin instead hides the image rows and writes text in a custom
 * typeface and color. FullUpdate refreshes every element, while the single update methods let a
 * caller refresh just one.
 */
package org.lansania.kaloerclock;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Holds the display settings and the Activity whose views it changes. It keeps no view references
 * between calls and looks up each view by id on every update.
 */
public class LayoutUpdater {
	/**
	 * Drawable-name prefix chosen by setSettings, or the marker "font" for text rendering; null
	 * until setSettings runs.
	 */
	String skin;
	/**
	 * When true, hours come from Calendar.HOUR (0-11, with 0 drawn as 12) and an AM/PM indicator
	 * is shown; otherwise hours come from Calendar.HOUR_OF_DAY (0-23).
	 */
	boolean ampmFormat;
	/**
	 * Chooses the order of day and month; updateDate and updateDateAsFont each define the layout
	 * for the values 0 and 1.
	 */
	int dateFormat;
	/**
	 * When false, the SMS icon stays hidden whatever newSms says.
	 */
	boolean showSMS;
	/**
	 * When false, updateDate hides both the image row and the text date.
	 */
	boolean showDate;
	/**
	 * When false, updateDayOfWeek hides both the image strip and the day-name text.
	 */
	boolean showDayOfWeek;
	/**
	 * When true, updateAlarm ignores its argument and decides from the alarm database.
	 */
	boolean useDefAlarm;
	/**
	 * When true, the leftmost day slot shows Sunday; otherwise it shows Monday and Sunday sits
	 * last.
	 */
	boolean sundayStartsWeek;
	/**
	 * Used for every drawable lookup by name, which resolves against this context's package.
	 */
	Context context;
	/**
	 * Source of every view this class changes, looked up with findViewById.
	 */
	Activity activity;
	/**
	 * Text color, applied only in the "font" skin.
	 */
	int fontColor;
	/**
	 * Loaded once in the constructor and shared by the three text-rendering methods.
	 */
	Typeface digiFont;
	/**
	 * Queried only by updateAlarm, and only when useDefAlarm is set.
	 */
	AlarmDatabase alarmDb;
	

	/**
	 * Stores the Activity for view lookups and the Context for resource lookups. It then opens the
	 * alarm database through the context's ContentResolver and loads the digital typeface from the
	 * app assets once, so later updates reuse it.
	 */
	public LayoutUpdater(Activity _activity, Context _context) {
		activity = _activity;
		context = _context;
		alarmDb = new AlarmDatabase(context.getContentResolver());
		
		//Load in digiFont
		digiFont = Typeface.createFromAsset(_activity.getAssets(), "fonts/digitalfont.ttf");
	}
	
	/**
	 * Shows the SMS icon only when both showSMS and newSms are true; in every other case the icon
	 * is set INVISIBLE, which keeps its space in the layout.
	 */
	public void updateSmsIcon(boolean newSms){
		ImageView iv = (ImageView)activity.findViewById(R.id.smsIcon);
		if(showSMS){
			// The "font" skin has no icon images of its own, so it borrows the red_ set; any other
			// skin uses its own prefix, so "modern_" gives "modern_smsicon".
			if(skin.equals("font"))
				iv.setImageResource(context.getResources().getIdentifier("red_" + "smsicon", "drawable", context.getPackageName()));
			else
				iv.setImageResource(context.getResources().getIdentifier(skin + "smsicon", "drawable", context.getPackageName()));
			// The image is refreshed before visibility is set, so a skin change shows up on the
			// next call even while the icon is hidden by newSms.
			if(newSms)
				iv.setVisibility(View.VISIBLE);
			else
				iv.setVisibility(View.INVISIBLE);
		}
		else
		{
			iv.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Chooses between the on and off alarm images. With useDefAlarm set, the icon is on only when
	 * the nearest enabled alarm in the database falls within the next 24 hours; otherwise the
	 * caller's flag decides.
	 */
	public void updateAlarm(boolean alarmOn){
		ImageView clock_alarm = (ImageView)activity.findViewById(R.id.clock_alarm);
		boolean showAlarmIcon = false;
		// The current time is captured before the database query, and the gap to the alarm is
		// measured from that instant.
		if(useDefAlarm){
			Calendar c = Calendar.getInstance();
		    // A null record means there is no enabled alarm, so showAlarmIcon stays false and the
		    // off image is drawn.
		    AlarmDatabase.Record alarmRec = alarmDb.getNearestEnabledAlarm();
		    if(alarmRec != null){
		    	alarmRec = alarmDb.getNearestEnabledAlarm();
		    	Calendar alarmCal = alarmRec.getNearestAlarmDate();
		    	// Counts milliseconds from now to the alarm; the icon turns on only for 0 < millis
		    	// < 86,400,000, so an alarm 23 hours away shows it and one 25 hours away does not.
		    	long millis = alarmCal.getTimeInMillis() - c.getTimeInMillis();
		    	//Show alarm if between 0 and 24 hours.
		    	if(millis < 24 * 60 * 60 * 1000 && millis > 0)
		    		showAlarmIcon = true;
		    }
		}
		else{
			//Just use whatever was passed in
			showAlarmIcon = alarmOn;
		}
		
		// One of the two images is always set, so the icon never keeps a stale state from a
		// previous call.
		if(showAlarmIcon){
			// As with the SMS icon, the "font" skin reuses the red_ alarm images.
			if(skin.equals("font"))
				clock_alarm.setImageResource(context.getResources().getIdentifier("red_" + "alarm_on", "drawable", context.getPackageName()));
			else
				clock_alarm.setImageResource(context.getResources().getIdentifier(skin + "alarm_on", "drawable", context.getPackageName()));
		}
		else{
			if(skin.equals("font"))
				clock_alarm.setImageResource(context.getResources().getIdentifier("red_" + "alarm_off", "drawable", context.getPackageName()));
			else
				clock_alarm.setImageResource(context.getResources().getIdentifier(skin + "alarm_off", "drawable", context.getPackageName()));
		}
	}

	/**
	 * Refreshes every element in turn; each step reads the clock itself. batValue follows
	 * UpdateBattery's rules: 0 leaves the battery icon unchanged and -1 shows the charging image.
	 */
	public void FullUpdate(boolean alarmOn, boolean newSms, int batValue){
		updateClock();
		updateDate();
		updateDayOfWeek();
		updateAlarm(alarmOn);
		updateSmsIcon(newSms);
		UpdateBattery(batValue);
	}

	/**
	 * Copies the flags and maps the numeric skin index to a drawable prefix. For example, 0 gives
	 * an empty prefix so names are bare, such as "zero"; 1 gives "red_zero"; and 5 selects text
	 * rendering. An index outside 0-6 leaves the previous prefix in place, or null on the first
	 * call.
	 */
	public void setSettings(boolean _ampmFormat, int _dateFormat, boolean _showSMS, int _skin, boolean showDate, boolean showDayOfWeek, int fontColor, boolean useDefAlarm, boolean sundayStartsWeek){
		this.ampmFormat = _ampmFormat;
		this.dateFormat = _dateFormat;
		this.showSMS = _showSMS;
		this.fontColor = fontColor;
		this.showDate = showDate;
		this.showDayOfWeek = showDayOfWeek;
		this.useDefAlarm = useDefAlarm;
		this.sundayStartsWeek = sundayStartsWeek;
		switch(_skin){
		case 0:
			skin = "";
			break;
		case 1: 
			skin = "red_";
			break;
		case 2:
			skin = "modern_";
			break;
		case 3:
			skin = "blue_modern_";
			break;
		case 4:
			skin = "digiblue_";
			break;
		case 5:
			skin = "font";
			break;
		case 6:
			skin = "led";
			break;
		}
	}
	
	
	/**
	 * Lights the current day in a strip of seven day images, or, in the "font" skin, writes the
	 * day name as text. Hiding sets the strip INVISIBLE, so it still reserves space, and the text
	 * GONE.
	 */
	public void updateDayOfWeek(){
		ImageView clock_day1 = (ImageView)activity.findViewById(R.id.clock_mon);
		ImageView clock_day2 = (ImageView)activity.findViewById(R.id.clock_tue);
		ImageView clock_day3 = (ImageView)activity.findViewById(R.id.clock_wed);
		ImageView clock_day4 = (ImageView)activity.findViewById(R.id.clock_thu);
		ImageView clock_day5 = (ImageView)activity.findViewById(R.id.clock_fri);
		ImageView clock_day6 = (ImageView)activity.findViewById(R.id.clock_sat);
		ImageView clock_day7 = (ImageView)activity.findViewById(R.id.clock_sun);
		LinearLayout daysLL = (LinearLayout)activity.findViewById(R.id.clock_dayOfWeekLL);
		TextView daysText = (TextView)activity.findViewById(R.id.clock_daysOfWeekText);
		
		if(!showDayOfWeek){
			daysText.setVisibility(View.GONE);
			daysLL.setVisibility(View.INVISIBLE);
		}
		else if(skin.equals("font")){
			// Only one of the two forms is visible at a time; the strip is collapsed here so the
			// text takes its place.
			daysLL.setVisibility(View.GONE);
			daysText.setVisibility(View.VISIBLE);
			updateDaysOfWeekAsFont();
		}
		else{
		    daysText.setVisibility(View.GONE);
			daysLL.setVisibility(View.VISIBLE);
			Calendar c = Calendar.getInstance();
			int day = c.get(Calendar.DAY_OF_WEEK); //Sunday = 1, Monday = 2
			
			// The seven views are named after weekdays but act as positions. With
			// sundayStartsWeek, the first view (clock_mon) holds Sunday and each weekday shifts
			// one place right. Every slot is first reset to its "_off" image, so the day lit on an
			// earlier call goes dark before the current one is lit.
			if(sundayStartsWeek){
				clock_day2.setImageResource(context.getResources().getIdentifier(skin + "monday_off", "drawable", context.getPackageName()));
				clock_day3.setImageResource(context.getResources().getIdentifier(skin + "tuesday_off", "drawable", context.getPackageName()));
				clock_day4.setImageResource(context.getResources().getIdentifier(skin + "wednesday_off", "drawable", context.getPackageName()));
				clock_day5.setImageResource(context.getResources().getIdentifier(skin + "thursday_off", "drawable", context.getPackageName()));
				clock_day6.setImageResource(context.getResources().getIdentifier(skin + "friday_off", "drawable", context.getPackageName()));
				clock_day7.setImageResource(context.getResources().getIdentifier(skin + "saturday_off", "drawable", context.getPackageName()));
				clock_day1.setImageResource(context.getResources().getIdentifier(skin + "sunday_off", "drawable", context.getPackageName()));	
			}
			else
			{
				clock_day1.setImageResource(context.getResources().getIdentifier(skin + "monday_off", "drawable", context.getPackageName()));
				clock_day2.setImageResource(context.getResources().getIdentifier(skin + "tuesday_off", "drawable", context.getPackageName()));
				clock_day3.setImageResource(context.getResources().getIdentifier(skin + "wednesday_off", "drawable", context.getPackageName()));
				clock_day4.setImageResource(context.getResources().getIdentifier(skin + "thursday_off", "drawable", context.getPackageName()));
				clock_day5.setImageResource(context.getResources().getIdentifier(skin + "friday_off", "drawable", context.getPackageName()));
				clock_day6.setImageResource(context.getResources().getIdentifier(skin + "saturday_off", "drawable", context.getPackageName()));
				clock_day7.setImageResource(context.getResources().getIdentifier(skin + "sunday_off", "drawable", context.getPackageName()));
			}
	
			//Update CurrentDay
			switch (day) {
			// Each case lights one slot with the image that lacks the "_off" suffix. The slot is
			// number DAY_OF_WEEK when Sunday starts the week and DAY_OF_WEEK - 1 otherwise, with
			// Sunday wrapping to slot seven. For Wednesday (4), that is the fourth view
			// (clock_thu) or the third (clock_wed).
			case 1:
				if(sundayStartsWeek)
					clock_day1.setImageResource(context.getResources().getIdentifier( skin + "sunday", "drawable", context.getPackageName()));
				else
					clock_day7.setImageResource(context.getResources().getIdentifier( skin + "sunday", "drawable", context.getPackageName()));
				break;
			case 2:
				if(sundayStartsWeek)
					clock_day2.setImageResource(context.getResources().getIdentifier( skin + "monday", "drawable", context.getPackageName()));
				else
					clock_day1.setImageResource(context.getResources().getIdentifier( skin + "monday", "drawable", context.getPackageName()));
				break;
			case 3:
				if(sundayStartsWeek)
					clock_day3.setImageResource(context.getResources().getIdentifier( skin + "tuesday", "drawable", context.getPackageName()));
				else
					clock_day2.setImageResource(context.getResources().getIdentifier( skin + "tuesday", "drawable", context.getPackageName()));
				break;
			case 4:
				if(sundayStartsWeek)
					clock_day4.setImageResource(context.getResources().getIdentifier( skin + "wednesday", "drawable", context.getPackageName()));
				else
					clock_day3.setImageResource(context.getResources().getIdentifier( skin + "wednesday", "drawable", context.getPackageName()));
				break;
			case 5:
				if(sundayStartsWeek)
					clock_day5.setImageResource(context.getResources().getIdentifier( skin + "thursday", "drawable", context.getPackageName()));
				else
					clock_day4.setImageResource(context.getResources().getIdentifier( skin + "thursday", "drawable", context.getPackageName()));
				break;
			case 6:
				if(sundayStartsWeek)
					clock_day6.setImageResource(context.getResources().getIdentifier( skin + "friday", "drawable", context.getPackageName()));
				else
					clock_day5.setImageResource(context.getResources().getIdentifier( skin + "friday", "drawable", context.getPackageName()));
				break;
			case 7:
				if(sundayStartsWeek)
					clock_day7.setImageResource(context.getResources().getIdentifier( skin + "saturday", "drawable", context.getPackageName()));
				else
					clock_day6.setImageResource(context.getResources().getIdentifier( skin + "saturday", "drawable", context.getPackageName()));
				break;
			}
		}
	}

	/**
	 * Shows the date as four small digit images around a separator, or as text for the "font"
	 * skin. Day and month are split into single digits in currentDate, every slot is reset to a
	 * blank image, and then each value picks its image. A value that matches no case, such as the
	 * filler 20, leaves its slot blank.
	 */
	public void updateDate(){
		ImageView clock_date1 = (ImageView)activity.findViewById(R.id.clock_date1);
		ImageView clock_date2 = (ImageView)activity.findViewById(R.id.clock_date2);
		ImageView clock_date3 = (ImageView)activity.findViewById(R.id.clock_date3);
		ImageView clock_date4 = (ImageView)activity.findViewById(R.id.clock_date4);
		ImageView clock_dateMiddle = (ImageView)activity.findViewById(R.id.clock_dateMiddle);
		LinearLayout digiDateLL = (LinearLayout)activity.findViewById(R.id.clock_dateLL);
		TextView dateText = (TextView)activity.findViewById(R.id.clock_dateText);
		
		if(!showDate){
			digiDateLL.setVisibility(View.INVISIBLE);
			dateText.setVisibility(View.GONE);
		}
		else if(skin.equals("font")){
			// The image row is collapsed with GONE so the text date can use its space.
			digiDateLL.setVisibility(View.GONE);
			dateText.setVisibility(View.VISIBLE);
			updateDateAsFont();
		}
		else
		{
			// Image path: the text view is collapsed and the digit row shown.
			digiDateLL.setVisibility(View.VISIBLE);
			dateText.setVisibility(View.GONE);
			
			Calendar c = Calendar.getInstance();
			int date = c.get(Calendar.DATE);
			int month = c.get(Calendar.MONTH) + 1; //Calendar returns 0 - 11, but there are really 1 - 12. 
					
			// The separator image is set on every call so it follows skin changes.
			clock_dateMiddle.setImageResource(context.getResources().getIdentifier( skin + "middle_small", "drawable", context.getPackageName()));
			
			String date_string = Integer.toString(date);
			String month_string = Integer.toString(month);
			
			
			// Indexes 0 and 1 feed clock_date1 and clock_date2, and index 2 (plus index 3 in
			// format 1) feeds clock_date3 and clock_date4.
			int[] currentDate = new int[4]; 
			
			// Format 0 puts the day in the first two slots and the whole month number in index 2.
			// A one-digit day is left-aligned: on the 7th, index 0 is 7 and index 1 is the filler
			// 20, so the second slot stays blank; on the 25th, index 0 is 2 and index 1 is 5.
			if(dateFormat == 0){
				if(date < 10){
					currentDate[1] = 20;
					currentDate[0] = Integer.parseInt(Character.toString(date_string.charAt(0)));
				}
				else
				{
					currentDate[0] = Integer.parseInt(Character.toString(date_string.charAt(0)));
					currentDate[1] = Integer.parseInt(Character.toString(date_string.charAt(1)));
				}
				
				currentDate[2] = month;
			}
			else
			{
				// Format 1 puts the month first and the day last. A one-digit day is
				// right-aligned: on the 7th, index 2 is the filler and index 3 is 7, so the third
				// slot stays blank.
				if(date < 10){
					currentDate[2] = 20;
					currentDate[3] = Integer.parseInt(Character.toString(date_string.charAt(0)));
				}
				else
				{
					currentDate[2] = Integer.parseInt(Character.toString(date_string.charAt(0)));
					currentDate[3] = Integer.parseInt(Character.toString(date_string.charAt(1)));
				}
			
				// A one-digit month is left-aligned in the first two slots: March gives 3 and then
				// the filler, while December gives 1 and then 2.
				if(month < 10){
					currentDate[1] = 20;
					currentDate[0] = Integer.parseInt(Character.toString(month_string.charAt(0)));
				}
				else
				{
					currentDate[0] = Integer.parseInt(Character.toString(month_string.charAt(0)));
					currentDate[1] = Integer.parseInt(Character.toString(month_string.charAt(1)));
				}
			}
			
			// This reset is what turns the filler into a blank: any slot that no case writes keeps
			// "none_small" instead of a digit from an earlier call.
			clock_date1.setImageResource(context.getResources().getIdentifier( skin + "none_small", "drawable", context.getPackageName()));
			clock_date2.setImageResource(context.getResources().getIdentifier( skin + "none_small", "drawable", context.getPackageName()));
			clock_date3.setImageResource(context.getResources().getIdentifier( skin + "none_small", "drawable", context.getPackageName()));
			clock_date4.setImageResource(context.getResources().getIdentifier( skin + "none_small", "drawable", context.getPackageName()));
			
			// Index 0 holds a single digit in both formats, drawn in clock_date1.
			switch (currentDate[0]){
				case 0:
					clock_date1.setImageResource(context.getResources().getIdentifier(skin + "zero_small", "drawable", context.getPackageName()));
					break;
				case 1:
					clock_date1.setImageResource(context.getResources().getIdentifier(skin + "one_small", "drawable", context.getPackageName()));
					break;
				case 2: clock_date1.setImageResource(context.getResources().getIdentifier(skin + "two_small", "drawable", context.getPackageName()));
					break;
				case 3: clock_date1.setImageResource(context.getResources().getIdentifier(skin + "three_small", "drawable", context.getPackageName()));
					break;
				case 4: clock_date1.setImageResource(context.getResources().getIdentifier(skin + "four_small", "drawable", context.getPackageName()));
					break;
				case 5: clock_date1.setImageResource(context.getResources().getIdentifier(skin + "five_small", "drawable", context.getPackageName()));
					break;
				case 6: clock_date1.setImageResource(context.getResources().getIdentifier(skin + "six_small", "drawable", context.getPackageName()));
					break;
				case 7: clock_date1.setImageResource(context.getResources().getIdentifier(skin + "seven_small", "drawable", context.getPackageName()));
					break; 
				case 8: clock_date1.setImageResource(context.getResources().getIdentifier(skin + "eight_small", "drawable", context.getPackageName()));
					break;
				case 9: clock_date1.setImageResource(context.getResources().getIdentifier(skin + "nine_small", "drawable", context.getPackageName()));
					break; 
				case 10: clock_date1.setImageResource(context.getResources().getIdentifier(skin + "one_small", "drawable", context.getPackageName()));
				clock_date2.setImageResource(context.getResources().getIdentifier(skin + "zero_small", "drawable", context.getPackageName()));
					break;
				case 11: clock_date1.setImageResource(context.getResources().getIdentifier(skin + "one_small", "drawable", context.getPackageName()));
				clock_date2.setImageResource(context.getResources().getIdentifier(skin + "one_small", "drawable", context.getPackageName()));
					break;
				case 12: clock_date1.setImageResource(context.getResources().getIdentifier(skin + "one_small", "drawable", context.getPackageName()));
				clock_date2.setImageResource(context.getResources().getIdentifier(skin + "two_small", "drawable", context.getPackageName()));
					break;
			};
		
			// Index 1 is a digit or the filler 20; the filler matches nothing and leaves
			// clock_date2 blank.
			switch (currentDate[1]){
				case 0: clock_date2.setImageResource(context.getResources().getIdentifier(skin + "zero_small", "drawable", context.getPackageName()));
					break;
				case 1: clock_date2.setImageResource(context.getResources().getIdentifier(skin + "one_small", "drawable", context.getPackageName()));
					break;
				case 2: clock_date2.setImageResource(context.getResources().getIdentifier(skin + "two_small", "drawable", context.getPackageName()));
					break;
				case 3: clock_date2.setImageResource(context.getResources().getIdentifier(skin + "three_small", "drawable", context.getPackageName()));
					break;
				case 4: clock_date2.setImageResource(context.getResources().getIdentifier(skin + "four_small", "drawable", context.getPackageName()));
					break;
				case 5: clock_date2.setImageResource(context.getResources().getIdentifier(skin + "five_small", "drawable", context.getPackageName()));
					break;
				case 6: clock_date2.setImageResource(context.getResources().getIdentifier(skin + "six_small", "drawable", context.getPackageName()));
					break;
				case 7: clock_date2.setImageResource(context.getResources().getIdentifier(skin + "seven_small", "drawable", context.getPackageName()));
					break;
				case 8: clock_date2.setImageResource(context.getResources().getIdentifier(skin + "eight_small", "drawable", context.getPackageName()));
					break;
				case 9: clock_date2.setImageResource(context.getResources().getIdentifier(skin + "nine_small", "drawable", context.getPackageName()));
					break;
			}
			
			// In format 0, index 2 holds the whole month, 1-12. Months 1-9 go into clock_date4
			// alone, leaving clock_date3 blank, and months 10-12 are split across clock_date3 and
			// clock_date4, so November draws "one_small" twice.
			if(dateFormat == 0){
				switch (currentDate[2]){
					case 0: clock_date4.setImageResource(context.getResources().getIdentifier(skin + "zero_small", "drawable", context.getPackageName()));
						break;
					case 1: clock_date4.setImageResource(context.getResources().getIdentifier(skin + "one_small", "drawable", context.getPackageName()));
						break;
					case 2: clock_date4.setImageResource(context.getResources().getIdentifier(skin + "two_small", "drawable", context.getPackageName()));
						break;
					case 3: clock_date4.setImageResource(context.getResources().getIdentifier(skin + "three_small", "drawable", context.getPackageName()));
						break;
					case 4: clock_date4.setImageResource(context.getResources().getIdentifier(skin + "four_small", "drawable", context.getPackageName()));
						break;
					case 5: clock_date4.setImageResource(context.getResources().getIdentifier(skin + "five_small", "drawable", context.getPackageName()));
						break;
					case 6: clock_date4.setImageResource(context.getResources().getIdentifier(skin + "six_small", "drawable", context.getPackageName()));
						break;
					case 7: clock_date4.setImageResource(context.getResources().getIdentifier(skin + "seven_small", "drawable", context.getPackageName()));
						break; 
					case 8: clock_date4.setImageResource(context.getResources().getIdentifier(skin + "eight_small", "drawable", context.getPackageName()));
						break;
					case 9: clock_date4.setImageResource(context.getResources().getIdentifier(skin + "nine_small", "drawable", context.getPackageName()));
						break; 
					case 10: clock_date3.setImageResource(context.getResources().getIdentifier(skin + "one_small", "drawable", context.getPackageName()));
					clock_date4.setImageResource(context.getResources().getIdentifier(skin + "zero_small", "drawable", context.getPackageName()));
						break;
					case 11: clock_date3.setImageResource(context.getResources().getIdentifier(skin + "one_small", "drawable", context.getPackageName()));
					clock_date4.setImageResource(context.getResources().getIdentifier(skin + "one_small", "drawable", context.getPackageName()));
						break;
					case 12: clock_date3.setImageResource(context.getResources().getIdentifier(skin + "one_small", "drawable", context.getPackageName()));
					clock_date4.setImageResource(context.getResources().getIdentifier(skin + "two_small", "drawable", context.getPackageName()));
						break;
				};
			}
			
			
			// In format 1, index 2 is the day's tens digit or the filler 20, and the filler leaves
			// clock_date3 blank.
			if(dateFormat == 1)
			{	
				//First day digit
				switch (currentDate[2]){
					case 0: clock_date3.setImageResource(context.getResources().getIdentifier(skin + "<ero_small", "drawable", context.getPackageName()));
						break;
					case 1: clock_date3.setImageResource(context.getResources().getIdentifier(skin + "one_small", "drawable", context.getPackageName()));
						break;
					case 2: clock_date3.setImageResource(context.getResources().getIdentifier(skin + "two_small", "drawable", context.getPackageName()));
						break;
					case 3: clock_date3.setImageResource(context.getResources().getIdentifier(skin + "three_small", "drawable", context.getPackageName()));
						break;
					case 4: clock_date3.setImageResource(context.getResources().getIdentifier(skin + "four_small", "drawable", context.getPackageName()));
						break;
					case 5: clock_date3.setImageResource(context.getResources().getIdentifier(skin + "five_small", "drawable", context.getPackageName()));
						break;
					case 6: clock_date3.setImageResource(context.getResources().getIdentifier(skin + "six_small", "drawable", context.getPackageName()));
						break;
					case 7: clock_date3.setImageResource(context.getResources().getIdentifier(skin + "eleven_small", "drawable", context.getPackageName()));
						break;
					case 8: clock_date3.setImageResource(context.getResources().getIdentifier(skin + "eight_small", "drawable", context.getPackageName()));
						break;
					case 9: clock_date3.setImageResource(context.getResources().getIdentifier(skin + "nine_small", "drawable", context.getPackageName()));
						break;
				}
				
				// Index 3 always holds a digit in format 1, so clock_date4 is always drawn.
				switch (currentDate[3]){
					case 0: clock_date4.setImageResource(context.getResources().getIdentifier(skin + "zero_small", "drawable", context.getPackageName()));
						break;
					case 1: clock_date4.setImageResource(context.getResources().getIdentifier(skin + "one_small", "drawable", context.getPackageName()));
						break;
					case 2: clock_date4.setImageResource(context.getResources().getIdentifier(skin + "two_small", "drawable", context.getPackageName()));
						break;
					case 3: clock_date4.setImageResource(context.getResources().getIdentifier(skin + "three_small", "drawable", context.getPackageName()));
						break;
					case 4: clock_date4.setImageResource(context.getResources().getIdentifier(skin + "four_small", "drawable", context.getPackageName()));
						break;
					case 5: clock_date4.setImageResource(context.getResources().getIdentifier(skin + "five_small", "drawable", context.getPackageName()));
						break;
					case 6: clock_date4.setImageResource(context.getResources().getIdentifier(skin + "six_small", "drawable", context.getPackageName()));
						break;
					case 7: clock_date4.setImageResource(context.getResources().getIdentifier(skin + "seven_small", "drawable", context.getPackageName()));
						break;
					case 8: clock_date4.setImageResource(context.getResources().getIdentifier(skin + "eight_small", "drawable", context.getPackageName()));
						break;
					case 9: clock_date4.setImageResource(context.getResources().getIdentifier(skin + "nine_small", "drawable", context.getPackageName()));
						break;
				}
			}
		}
	}
	
	/**
	 * Shows the time as four digit images with a separator and an optional AM/PM image, or hands
	 * off to updateClockAsFont for the "font" skin. Hour and minute are split into digits in
	 * currentTime, all four slots are reset to "none", and then each digit picks its image.
	 */
	public void updateClock(){
		Calendar c = Calendar.getInstance();
		int minute = c.get(Calendar.MINUTE);
		
		ImageView clock_1 = (ImageView)activity.findViewById(R.id.clock_1);
		ImageView clock_2 = (ImageView)activity.findViewById(R.id.clock_2);
		ImageView clock_3 = (ImageView)activity.findViewById(R.id.clock_3);
		ImageView clock_4 = (ImageView)activity.findViewById(R.id.clock_4);
		ImageView clock_middle = (ImageView)activity.findViewById(R.id.clock_middle);
		ImageView clock_ampm = (ImageView)activity.findViewById(R.id.clock_ampm);
		LinearLayout clockLayout = (LinearLayout)activity.findViewById(R.id.clock_ll);
		TextView clockText = (TextView)activity.findViewById(R.id.clock_text);
		TextView clockAmPmText = (TextView)activity.findViewById(R.id.clock_ampm_text);
		
		
		// The text views and the image row are swapped with GONE, so only one of them takes space.
		if(skin.equals("font")){
			//No Images, just text
			clockLayout.setVisibility(View.GONE);
			clockText.setVisibility(View.VISIBLE);
			
			//Show or hide AmPm based on setting
			if(ampmFormat)
				clockAmPmText.setVisibility(View.VISIBLE);
			else
				clockAmPmText.setVisibility(View.INVISIBLE);
			
			updateClockAsFont();
		}
		else
		{
			// The AM/PM text is collapsed in image skins because the clock_ampm image plays that
			// role.
			clockLayout.setVisibility(View.VISIBLE);
			clockText.setVisibility(View.GONE);
			clockAmPmText.setVisibility(View.GONE);

			String minute_string = Integer.toString(minute);
			int hour;
			String hour_string;
			// Holds four single digits, except that index 0 may be 10, which stands for a blank
			// leading hour.
			int[] currentTime = new int[4]; 
	
			if(!ampmFormat){
				hour = c.get(Calendar.HOUR_OF_DAY);
				hour_string = Integer.toString(hour);
				// In 24-hour mode the AM/PM image is collapsed and no longer reserves space.
				clock_ampm.setVisibility(View.GONE);
			}
			else
			{
				//Display AM/PM icon
				clock_ampm.setVisibility(View.VISIBLE); 
				
				// Calendar.HOUR reads 0 at both midnight and noon; the hour == 0 check further
				// down draws these as 12.
				hour = c.get(Calendar.HOUR); //Hour for 12 hour clock
				hour_string = Integer.toString(hour);
				
				int hourFormat = c.get(Calendar.AM_PM); //1 is PM, 0 is AM
				if (hourFormat == 0){
					clock_ampm.setImageResource(context.getResources().getIdentifier(skin + "am", "drawable", context.getPackageName()));
				}
				else
				{
					if(!skin.equals("font")){
						clock_ampm.setImageResource(context.getResources().getIdentifier(skin + "pm", "drawable", context.getPackageName()));
					}
				}			
			}
		
			
			//[0] for Hour, [1] for Hour1, [2] for Minute, and [3] for Minute1
			if (hour < 10) {
	            // A leading value of 10 matches no case in the first-digit switch, so clock_1
	            // keeps its blank "none" image, and 9:05 draws as blank, 9, 0, 5.
	            currentTime[0] = 10;
	            currentTime[1] = Integer.parseInt(Character.toString(hour_string.charAt(0)));
	        } else {
	            currentTime[0] = Integer.parseInt(Character.toString(hour_string.charAt(0)));
	            currentTime[1] = Integer.parseInt(Character.toString(hour_string.charAt(1)));
	        }
	        
	        // Minutes are always zero-padded: minute 5 gives 0 and then 5.
	        if (minute < 10){
	            currentTime[2] = 0;
	            currentTime[3] = Integer.parseInt(Character.toString(minute_string.charAt(0)));
	        } else {
	            currentTime[2] = Integer.parseInt(Character.toString(minute_string.charAt(0)));
	            currentTime[3] = Integer.parseInt(Character.toString(minute_string.charAt(1)));
	        }
	        
	        //This is for 12 hour clock.
	        //So that 00 changes to 12.
	        if (hour == 0 && ampmFormat == true)
	        {
	            // Applies in 12-hour mode only; at 12:30 PM Calendar.HOUR is 0, so the digits
	            // become 1, 2, 3, 0.
	            currentTime[0] = 1;
	            currentTime[1] = 2;
	        }
	        
			// Resetting all four slots first means any slot a switch skips shows "none" rather
			// than the digit left from the previous minute.
			clock_1.setImageResource(context.getResources().getIdentifier( skin + "none", "drawable", context.getPackageName()));
			clock_2.setImageResource(context.getResources().getIdentifier( skin + "none", "drawable", context.getPackageName()));
			clock_3.setImageResource(context.getResources().getIdentifier( skin + "none", "drawable", context.getPackageName()));
			clock_4.setImageResource(context.getResources().getIdentifier( skin + "none", "drawable", context.getPackageName()));
			clock_middle.setImageResource(context.getResources().getIdentifier( skin + "middle", "drawable", context.getPackageName()));
			
			//First hour digit
			switch (currentTime[0]){
				case 0: clock_1.setImageResource(context.getResources().getIdentifier(skin + "zero", "drawable", context.getPackageName()));
					break;
				case 1: clock_1.setImageResource(context.getResources().getIdentifier(skin + "one", "drawable", context.getPackageName()));
					break;
				case 2: clock_1.setImageResource(context.getResources().getIdentifier(skin + "two", "drawable", context.getPackageName()));
					break;
				case 3: clock_1.setImageResource(context.getResources().getIdentifier(skin + "three", "drawable", context.getPackageName()));
					break;
				case 4: clock_1.setImageResource(context.getResources().getIdentifier(skin + "four", "drawable", context.getPackageName()));
					break;
				case 5: clock_1.setImageResource(context.getResources().getIdentifier(skin + "five", "drawable", context.getPackageName()));
					break;
				case 6: clock_1.setImageResource(context.getResources().getIdentifier(skin + "six", "drawable", context.getPackageName()));
					break;
				case 7: clock_1.setImageResource(context.getResources().getIdentifier(skin + "seven", "drawable", context.getPackageName()));
					break; 
				case 8: clock_1.setImageResource(context.getResources().getIdentifier(skin + "eight", "drawable", context.getPackageName()));
					break;
				case 9: clock_1.setImageResource(context.getResources().getIdentifier(skin + "nine", "drawable", context.getPackageName()));
					break; 
			}
			
			// Hour units digit, always 0-9.
			switch (currentTime[1]){
				case 0: clock_2.setImageResource(context.getResources().getIdentifier(skin + "zero", "drawable", context.getPackageName()));
					break;
				case 1: clock_2.setImageResource(context.getResources().getIdentifier(skin + "one", "drawable", context.getPackageName()));
					break;
				case 2: clock_2.setImageResource(context.getResources().getIdentifier(skin + "two", "drawable", context.getPackageName()));
					break;
				case 3: clock_2.setImageResource(context.getResources().getIdentifier(skin + "three", "drawable", context.getPackageName()));
					break;
				case 4: clock_2.setImageResource(context.getResources().getIdentifier(skin + "four", "drawable", context.getPackageName()));
					break;
				case 5: clock_2.setImageResource(context.getResources().getIdentifier(skin + "five", "drawable", context.getPackageName()));
					break;
				case 6: clock_2.setImageResource(context.getResources().getIdentifier(skin + "six", "drawable", context.getPackageName()));
					break;
				case 7: clock_2.setImageResource(context.getResources().getIdentifier(skin + "seven", "drawable", context.getPackageName()));
					break;
				case 8: clock_2.setImageResource(context.getResources().getIdentifier(skin + "eight", "drawable", context.getPackageName()));
					break;
				case 9: clock_2.setImageResource(context.getResources().getIdentifier(skin + "nine", "drawable", context.getPackageName()));
					break;
			}
			
			// Minute tens digit, 0-5.
			switch (currentTime[2]){
				case 0: clock_3.setImageResource(context.getResources().getIdentifier(skin + "zero", "drawable", context.getPackageName()));
					break;
				case 1: clock_3.setImageResource(context.getResources().getIdentifier(skin + "one", "drawable", context.getPackageName()));
					break;
				case 2: clock_3.setImageResource(context.getResources().getIdentifier(skin + "two", "drawable", context.getPackageName()));
					break;
				case 3: clock_3.setImageResource(context.getResources().getIdentifier(skin + "three", "drawable", context.getPackageName()));
					break;
				case 4: clock_3.setImageResource(context.getResources().getIdentifier(skin + "four", "drawable", context.getPackageName()));
					break;
				case 5: clock_3.setImageResource(context.getResources().getIdentifier(skin + "five", "drawable", context.getPackageName()));
					break;
				case 6: clock_3.setImageResource(context.getResources().getIdentifier(skin + "six", "drawable", context.getPackageName()));
					break;
				case 7: clock_3.setImageResource(context.getResources().getIdentifier(skin + "seven", "drawable", context.getPackageName()));
					break;
				case 8: clock_3.setImageResource(context.getResources().getIdentifier(skin + "eight", "drawable", context.getPackageName()));
					break;
				case 9: clock_3.setImageResource(context.getResources().getIdentifier(skin + "nine", "drawable", context.getPackageName()));
					break;
			}
	
			// Minute units digit, 0-9.
			switch (currentTime[3]){
				case 0: clock_4.setImageResource(context.getResources().getIdentifier(skin + "zero", "drawable", context.getPackageName()));
					break;
				case 1: clock_4.setImageResource(context.getResources().getIdentifier(skin + "one", "drawable", context.getPackageName()));
					break;
				case 2: clock_4.setImageResource(context.getResources().getIdentifier(skin + "two", "drawable", context.getPackageName()));
					break;
				case 3: clock_4.setImageResource(context.getResources().getIdentifier(skin + "three", "drawable", context.getPackageName()));
					break;
				case 4: clock_4.setImageResource(context.getResources().getIdentifier(skin + "four", "drawable", context.getPackageName()));
					break;
				case 5: clock_4.setImageResource(context.getResources().getIdentifier(skin + "five", "drawable", context.getPackageName()));
					break;
				case 6: clock_4.setImageResource(context.getResources().getIdentifier(skin + "six", "drawable", context.getPackageName()));
					break;
				case 7: clock_4.setImageResource(context.getResources().getIdentifier(skin + "seven", "drawable", context.getPackageName()));
					break;
				case 8: clock_4.setImageResource(context.getResources().getIdentifier(skin + "eight", "drawable", context.getPackageName()));
					break;
				case 9: clock_4.setImageResource(context.getResources().getIdentifier(skin + "nine", "drawable", context.getPackageName()));
					break;
			}
			
			if(ampmFormat){
				if(hour_string == "00" && minute_string == "00"){
					clock_1.setImageResource(context.getResources().getIdentifier( skin + "one", "drawable", context.getPackageName()));
					clock_2.setImageResource(context.getResources().getIdentifier( skin + "two", "drawable", context.getPackageName()));
				}
			}
		}
	}
	
	/**
	 * Text form of the day strip: maps Calendar.DAY_OF_WEEK onto an English day name and writes it
	 * with the shared typeface and color.
	 */
	private void updateDaysOfWeekAsFont(){
		Calendar c = Calendar.getInstance();
		int dayNum = c.get(Calendar.DAY_OF_WEEK);
		String day="";
		
		// Every value Calendar returns for DAY_OF_WEEK has a case, so the name is never left
		// empty.
		switch(dayNum){
		case 1:
			day = "Sunday";
			break;
		case 2:
			day = "Monday";
			break;
		case 3:
			day = "Tuesday";
			break;
		case 4:
			day = "Wednesday";
			break;
		case 5:
			day = "Thursday";
			break;
		case 6:
			day = "Friday";
			break;
		case 7:
			day = "Saturday";
			break;
		}
		
		
		// Typeface and color are set on each call, so a color change in setSettings shows up on
		// the next update.
		TextView daysText = (TextView)activity.findViewById(R.id.clock_daysOfWeekText);
		daysText.setTypeface(digiFont);
		daysText.setTextColor(fontColor);
		daysText.setText(day);
	}
	
	/**
	 * Builds the date text with no zero padding. With format 0, March 7 reads "3/7"; with format
	 * 1, it reads "7/3". Any other format leaves the text empty.
	 */
	private void updateDateAsFont(){
		Calendar c = Calendar.getInstance();

		TextView date = (TextView)activity.findViewById(R.id.clock_dateText);
		String monthString = Integer.toString(c.get(Calendar.MONTH) + 1);
		String dateString = Integer.toString(c.get(Calendar.DATE));

		String text = "";
		
		// Only 0 and 1 have cases; text starts empty for every other value.
		switch(dateFormat){
		case 0:
			text = monthString + "/" + dateString;
			break;
		case 1:
			text = dateString + "/" +  monthString;
			break;
		}
		
		date.setTypeface(digiFont);
		date.setTextColor(fontColor);
		date.setText(text);
	}
	
	/**
	 * Text counterpart of updateClock: it builds "H:MM" or "HH:MM" from the same digit split,
	 * shows "AM" or "PM" in a separate view in 12-hour mode, and applies the shared typeface and
	 * color.
	 */
	private void updateClockAsFont(){
		Calendar c = Calendar.getInstance();
		int hour;
		String hour_string;
		String ampm="";
		// Both minute reads come from the same Calendar instance, so the string and the number
		// agree.
		String minute_string = Integer.toString(c.get(Calendar.MINUTE));
		int minute = c.get(Calendar.MINUTE);
		TextView ampmText = (TextView)activity.findViewById(R.id.clock_ampm_text);
		TextView clockText = (TextView)activity.findViewById(R.id.clock_text);
		
		String[] currentTime = new String[4]; 

		// In 24-hour mode ampm stays empty and its view is set INVISIBLE but keeps its space.
		if(!ampmFormat){
			hour = c.get(Calendar.HOUR_OF_DAY);
			hour_string = Integer.toString(hour);
			ampmText.setVisibility(View.INVISIBLE);
		}
		else
		{
			ampmText.setVisibility(View.VISIBLE);
			// 12 hour
			hour = c.get(Calendar.HOUR); //Hour for 12 hour clock
			hour_string = Integer.toString(hour);
			
			int hourFormat = c.get(Calendar.AM_PM); //1 is PM, 0 is AM
			if (hourFormat == 0){
				ampm = "AM";
			}
			else
			{
				ampm = "PM";
			}			
		}
	
		
		//[0] for Hour, [1] for Hour1, [2] for Minute, and [3] for Minute1
		if (hour < 10) {
            // An empty leading digit drops the hour's padding, so 9:05 renders as "9:05" rather
            // than "09:05".
            currentTime[0] = "";
            currentTime[1] = Character.toString(hour_string.charAt(0));
        } else {
            currentTime[0] = Character.toString(hour_string.charAt(0));
            currentTime[1] = Character.toString(hour_string.charAt(1));
        }
        
        // Minutes keep their leading zero, so minute 5 gives "05".
        if (minute < 10){
            currentTime[2] = "0";
            currentTime[3] = Character.toString(minute_string.charAt(0));
        } else {
            currentTime[2] = Character.toString(minute_string.charAt(0));
            currentTime[3] = Character.toString(minute_string.charAt(1));
        }
        
        //This is for 12 hour clock.
        //So that 00 changes to 12.
        if (hour == 0 && ampmFormat == true)
        {
            // At 12:07 PM, Calendar.HOUR is 0, so the text reads "12:07" with "PM" beside it.
            currentTime[0] = "1";
            currentTime[1] = "2";
        }
		
        
    	// Joins the parts, for example "", "9", ":", "0", "5" into "9:05".
    	String timeString = currentTime[0] + currentTime[1] + ":" + currentTime[2] + currentTime[3];
    	ampmText.setTypeface(digiFont);
    	clockText.setTypeface(digiFont);

    	
		ampmText.setTextColor(fontColor);
		ampmText.setText(ampm);
		
		clockText.setTextColor(fontColor);
		clockText.setText(timeString);		
	}
	

	/**
	 * Maps a battery value to one of six level images or a charging image, using fixed drawables
	 * that ignore the skin. A value of 0 leaves the icon untouched, and -1 selects the charging
	 * image.
	 */
	public void UpdateBattery(int value) {
		if (value != 0) {
			ImageView bat = (ImageView) activity.findViewById(R.id.batteryIcon);

			if (value == -1)
				bat.setImageResource(R.drawable.battery_charge);
			else {
				// The integer division truncates before rounding, so 0-19 gives 0, 59 gives 2 and
				// 100 gives 5. A result with no case, such as 6 from 120, leaves the current image
				// in place.
				int newValue = Math.round(value / 20);
				switch (newValue) {
				case 0:
					bat.setImageResource(R.drawable.battery_zero);
					break;
				case 1:
					bat.setImageResource(R.drawable.battery_one);
					break;
				case 2:
					bat.setImageResource(R.drawable.battery_two);
					break;
				case 3:
					bat.setImageResource(R.drawable.battery_three);
					break;
				case 4:
					bat.setImageResource(R.drawable.battery_four);
					break;
				case 5:
					bat.setImageResource(R.drawable.battery_five);
					break;
				}
			}
		}
	}
}
