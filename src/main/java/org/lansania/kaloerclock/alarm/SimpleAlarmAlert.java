/*
 * Builds the alarm alert screen and picks its controls by which views the inflated layout
 * contains. When an album cover view is present, it wires dismiss, snooze and track buttons.
 * Otherwise preferences choose between explicit buttons and whole-screen tap and long-press
 * gestures. It also writes the current time into the clock views, hides or feeds the weather
 * block, and shows the silenced text and now-playing details. alarmService, alarmState and useAmPm
 * are inherited from AlarmAlert, and setupLayout calls initClock, plus showSilencedText when the
 * state is 3.
 */
package org.lansania.kaloerclock.alarm;

import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;

import org.lansania.kaloerclock.R;
import org.lansania.kaloerclock.WeatherView;
import org.lansania.kaloerclock.TrackInfo;

public class SimpleAlarmAlert extends AlarmAlert {

	/** The clock text. */
	private TextView clockText;
	
	/** The clock am pm text. */
	private TextView clockAmPmText;

	/** The root layout. */
	private RelativeLayout rootLayout;
	@Override
	protected final void setupLayout() {
		setContentView(R.layout.simple_alarm_alert);
		
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// The cover view marks the music variant of the layout, so this check decides which set of
		// controls can be looked up below.
		if (findViewById(R.id.alarm_alert_album_cover) != null) {
			findViewById(R.id.alarm_alert_dismiss_btn).setOnClickListener(
					new DismissClickListener(this));

			findViewById(R.id.alarm_alert_snooze_btn).setOnClickListener(
					new SnoozeClickListener(this));

			findViewById(R.id.alarm_alert_next_track_btn).setOnClickListener(
					new NextTrackClickListener(this));

			findViewById(R.id.alarm_alert_prev_track_btn).setOnClickListener(
					new PreviousTrackClickListener(this));
			
			// The track column is hidden only when a service is bound and has no current track;
			// showTrackInfo makes it visible again.
			if (alarmService != null) {
				if (alarmService.getCurrentTrack() == null)
					findViewById(R.id.right_columnn).setVisibility(View.GONE);
			}
		} else {
			// Without the cover view, showAlarmButtons (default false) chooses between visible
			// buttons and gesture hints.
			boolean showButtons = prefs.getBoolean("showAlarmButtons", false);
			TextView longHint = (TextView) findViewById(R.id.alarm_long_action);
			TextView touchHint = (TextView) findViewById(R.id.alarm_touch_action);
			
			if (showButtons) {
				longHint.setVisibility(View.GONE);
				touchHint.setVisibility(View.GONE);
				
				findViewById(R.id.alarm_alert_btn_ll).setVisibility(View.VISIBLE);
				findViewById(R.id.alarm_alert_dismiss_btn).setOnClickListener(
		                new DismissButtonListener(this));
		 
		        findViewById(R.id.alarm_alert_snooze_btn).setOnClickListener(
		                new SnoozeButtonListener(this));
		 
			} else {
				// The value is stored as a string: 0 means a long press snoozes and a tap
				// dismisses, and any other value swaps them. The same value goes to both listeners
				// so they act to match the hints.
				int action = Integer.parseInt(prefs.getString("longPressAction", "0")); 
				if (action == 0) {
					longHint.setText(R.string.alarm_alert_snooze_long_text);
					touchHint.setText(R.string.alarm_touch_to_dismiss);
				} else {
					longHint.setText(R.string.alarm_alert_dismiss_long_text);
					touchHint.setText(R.string.alarm_touch_to_snooze);
				}
				 
				// Make the root layout clickable
				rootLayout = (RelativeLayout) findViewById(R.id.root);
				rootLayout.setOnClickListener(new AlertButtonListener(this, action));

				rootLayout.setOnLongClickListener(new RootLongClickListener(this, action));
			}
		}
		
		// State 3 shows the silenced text
		if (alarmState == 3) {
			showSilencedText();
		}
		
		initClock();
		
		// With weather off, the weather block is hidden and the clock is centred vertically. Any
		// exception, such as a view this layout lacks, is swallowed so the screen still shows.
		if (!prefs.getBoolean("showWeather", false)) {
			try {
				((RelativeLayout)findViewById(R.id.weatherRelativeLayout)).setVisibility(View.GONE);
				
				// Removing weather, set clock to center
				RelativeLayout.LayoutParams clockLayoutParam = (RelativeLayout.LayoutParams) 
						((LinearLayout)findViewById(R.id.clock_ll)).getLayoutParams();
				
				clockLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
				((LinearLayout)findViewById(R.id.clock_ll)).setLayoutParams(clockLayoutParam);
			} catch (Exception e) {}
		} else {
			// With weather on, the location and temperature text views are handed to the weather
			// view to fill; failures are ignored.
			try {
				TextView locationText = (TextView) findViewById(R.id.large_location);
				TextView temperatureText = (TextView) findViewById(R.id.large_temperature);
				((WeatherView)findViewById(R.id.weatherSurfaceView)).setTextViews(locationText, temperatureText);
			} catch (Exception e) {	}
			
		}
		
	}

	/**
	 * Init the clock.
	 */
	@Override
	protected final void initClock() {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		clockText = (TextView) findViewById(R.id.clock_text);
		clockAmPmText = (TextView) findViewById(R.id.clock_ampm_text);
		// An unset preference gives the 12-hour format.
		useAmPm = prefs.getBoolean("ampm", true); 
		
		Calendar calendar = Calendar.getInstance();
    	String minute = Integer.toString(calendar.get(Calendar.MINUTE));
    	String[] timeString = new String[4];
    			
    	String ampm = "";
    	String hour;
    	int hourMath;
    	
    	if (!useAmPm) {
    		hourMath = calendar.get(Calendar.HOUR_OF_DAY);
    		hour = Integer.toString(hourMath);
    		clockAmPmText.setVisibility(View.INVISIBLE);
    	} else {
    		clockAmPmText.setVisibility(View.VISIBLE);
    		// Calendar.HOUR runs 0 to 11, so noon and midnight read 0 here and are rewritten
    		// further down.
    		hourMath = calendar.get(Calendar.HOUR);
    		hour = Integer.toString(hourMath);
    		int am = calendar.get(Calendar.AM_PM);
    		
	    	if (am == Calendar.AM)
	    		ampm = "AM";
	    	else
	    		ampm = "PM";
    	}
    	
    	int minuteMath = calendar.get(Calendar.MINUTE);
    	// Four slots hold the digits. The hour gets no leading zero and the minute always has two
    	// digits. For example, 9:05 gives "", "9", "0", "5", which reads 9:05, and 14:30 reads
    	// 14:30.
    	if (hourMath < 10) {
    		timeString[0] = "";
    		timeString[1] = Character.toString(hour.charAt(0));
    	} else {
    		timeString[0] = Character.toString(hour.charAt(0));
    		timeString[1] = Character.toString(hour.charAt(1));
    	}
    	
    	if (minuteMath < 10) {
    		timeString[2] = "0";
    		timeString[3] = Character.toString(minute.charAt(0));
    	} else {
    		timeString[2] = Character.toString(minute.charAt(0));
    		timeString[3] = Character.toString(minute.charAt(1));
    	}
    	
    	// In 12-hour mode an hour of 0 is shown as 12, so 0:07 PM becomes 12:07 PM.
    	if (hourMath == 0 && useAmPm) {
    		timeString[0] = "1";
    		timeString[1] = "2";
    	}
    	
    	String timeText = timeString[0] + timeString[1] + ":" + timeString[2] + timeString[3];
    	
    	clockAmPmText.setText(ampm);
    	clockText.setText(timeText);
	}

	/**
	 * Sets the alert silenced text.
	 */
	@Override
	protected final void showSilencedText() {
		((TextView)findViewById(R.id.silencedText)).setText(
				getString(R.string.alarm_alert_alert_silenced, alarmService != null ? alarmService.getAlarmController().getSilenceDuration() : 10));
		// The message uses the controller's silence duration, or 10 when no service is bound. The
		// view must be made visible because hideSilencedText sets it gone.
		findViewById(R.id.silencedText).setVisibility(View.VISIBLE);
	}
	
	/* (non-Javadoc)
	 * @see org.lansania.kaloerclock.alarm.AlarmAlert#showTrackInfo(org.lansania.kaloerclock.TrackInfo)
	 */
	@Override
	protected final void showTrackInfo(TrackInfo ti) {
		
		if (findViewById(R.id.alarm_alert_album_cover) != null) {
			findViewById(R.id.right_columnn).setVisibility(View.VISIBLE);
			// A non-empty cover URI is loaded. If loading throws, or the URI is null or empty, the
			// default cover image is shown.
			if (ti.getCoverUri() != null && ti.getCoverUri().length() > 0) {
				try {
					((ImageView)findViewById(R.id.alarm_alert_album_cover)).setImageURI(
							Uri.parse(ti.getCoverUri()));
				} catch (Exception e) {
					((ImageView)findViewById(R.id.alarm_alert_album_cover)).setImageResource(R.drawable.gfx_default_album_cover);
				}
				
			} else {
				((ImageView)findViewById(R.id.alarm_alert_album_cover)).setImageResource(R.drawable.gfx_default_album_cover);
			}
			
			// The now-playing text needs both artist and title. Otherwise it is made invisible but
			// keeps its space in the layout.
			if (ti.getArtist() != null && ti.getTitle() != null) {
				((TextView)findViewById(R.id.alarm_alert_now_playing_text)).setText(
						ti.getArtist() + " - " + ti.getTitle());
				findViewById(R.id.alarm_alert_now_playing_text).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.alarm_alert_now_playing_text).setVisibility(View.INVISIBLE);
			}
		}
			
	}

	/**
	 * Hides the silenced text. 
	 */
	@Override
	protected final void hideSilencedText() {
		// GONE also frees the text's space in the layout, unlike INVISIBLE.
		findViewById(R.id.silencedText).setVisibility(View.GONE);
	}

}
