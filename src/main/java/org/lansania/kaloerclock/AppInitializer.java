/*
 * Runs at start-up to fill in settings. On the very first start it writes the defaults of both
 * settings screens, and whenever "ampm" is still absent it stores a value derived from the
 * system's 24-hour setting.
 */
package org.lansania.kaloerclock;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

/**
 * The app's start-up setup: stores the settings screens' defaults, so that every reader of a
 * setting, whatever its own fallback, finds the value the screens show.
 */
public final class AppInitializer {
	public static void initialize(Context context) {
		// setDefaultValues marks its work done after the first screen, so each screen reads again,
		// on the first start only; values already stored are kept.
		if (!context.getSharedPreferences(PreferenceManager.KEY_HAS_SET_DEFAULT_VALUES, Context.MODE_PRIVATE)
				.getBoolean(PreferenceManager.KEY_HAS_SET_DEFAULT_VALUES, false)) {
			PreferenceManager.setDefaultValues(context, R.xml.main_preferences, true);
			PreferenceManager.setDefaultValues(context, R.xml.time_preferences, true);
		}
		// Until chosen, the 12-hour clock follows the system, as NightClock reads it. The alarm
		// screen and the widget read the stored choice.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (!prefs.contains("ampm")) {
			// Stores the inverse: a phone set to 24-hour time gets ampm false, and a 12-hour phone
			// gets true; commit writes it before initialize returns.
			prefs.edit().putBoolean("ampm", !DateFormat.is24HourFormat(context)).commit();
		}
	}
}
