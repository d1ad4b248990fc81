package org.lansania.kaloerclock;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import java.util.Calendar;

final class ClockLongClickListener implements View.OnLongClickListener {
	private final NightClock clock;

	ClockLongClickListener(NightClock clock) {
		super();
		this.clock = clock;
	}

	@Override
	public final boolean onLongClick(View view) {
		// Stays silent while speech plays or the engine is not ready. Without a speechHelper the
		// text is built but never spoken.
		if (this.clock.speechHelper != null) {
			if (this.clock.speechHelper.isSpeaking()) {
				return false;
			}
			if (this.clock.speechHelper.isReady() == false) {
				Toast.makeText(this.clock.getApplicationContext(), this.clock.getString(R.string.texToSpeechNotReady), 0).show();
				return false;
			}
		}
		Calendar cal = Calendar.getInstance();
		String announce;
		// "ampm" lives in the default preferences only, where the clock reads it.
		if (PreferenceManager.getDefaultSharedPreferences(view.getContext()).getBoolean("ampm", true)) {
			// Calendar fields 9, 10, 12 and 11 are AM_PM, HOUR, MINUTE and HOUR_OF_DAY.
			String ampm = cal.get(9) == 0 ? "A M" : "P M";
			String hour = Integer.toString(cal.get(10));
			if (hour.equals("0")) {
				hour = "12";
			}
			int minute = cal.get(12);
			String minuteStr = Integer.toString(minute);
			// Pads only 1 to 9, so 7:05 PM reads "7 05 P M" and 7:00 PM reads "7 0 P M".
			if ((minute < 10) && (minute > 0)) {
				minuteStr = "0" + minute;
			}
			announce = hour + " " + minuteStr + " " + ampm;
		} else {
			int minute = cal.get(12);
			String minuteStr = Integer.toString(minute);
			if ((minute < 10) && (minute > 0)) {
				minuteStr = "0" + minute;
			}
			announce = Integer.toString(cal.get(11)) + " " + minuteStr;
		}
		if (this.clock.speechHelper != null) {
			this.clock.speechHelper.speak(announce);
		}
		return false;
	}
}
