/*
 * Speaks the current time on a long press, using 12-hour form with "A M" or "P M", or 24-hour
 * form, depending on the "ampm" preference. When speech is in progress nothing is said. When the
 * engine is not ready a toast is shown instead. With no speechHelper the text is built but not
 * spoken. Every path returns false.
 */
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
		if (this.clock.speechHelper != null) {
			if (this.clock.speechHelper.isSpeaking()) {
				return false;
			}
			if (this.clock.speechHelper.isReady() == false) {
				Toast.makeText(this.clock.getApplicationContext(), this.clock.getString(R.string.texToSpeechNotReady), Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		Calendar cal = Calendar.getInstance();
		String announce;
		// "ampm" lives in the default preferences only, where the clock reads it.
		if (PreferenceManager.getDefaultSharedPreferences(view.getContext()).getBoolean("ampm", true)) {
			String ampm = cal.get(Calendar.AM_PM) == Calendar.AM ? "A M" : "P M";
			String hour = Integer.toString(cal.get(Calendar.HOUR));
			// Calendar.HOUR gives 0 for noon and midnight, so 12:30 becomes "12 30 P M".
			if (hour.equals("0")) {
				hour = "12";
			}
			int minute = cal.get(Calendar.MINUTE);
			String minuteStr = Integer.toString(minute);
			// Minutes 1 to 9 get a leading zero, so 7:05 gives "7 05". Zero stays "0", so 7:00
			// gives "7 0".
			if ((minute < 10) && (minute > 0)) {
				minuteStr = "0" + minute;
			}
			announce = hour + " " + minuteStr + " " + ampm;
		} else {
			int minute = cal.get(Calendar.MINUTE);
			String minuteStr = Integer.toString(minute);
			if ((minute < 10) && (minute > 0)) {
				minuteStr = "0" + minute;
			}
			announce = Integer.toString(cal.get(Calendar.HOUR_OF_DAY)) + " " + minuteStr;
		}
		if (this.clock.speechHelper != null) {
			this.clock.speechHelper.speak(announce);
		}
		return false;
	}
}
