/*
 * Loads the main settings from XML and greys out the day-and-night switch without the Powerpack.
 * It shows a hint when the phone's alarm clock is switched off, and asks for a backup whenever the
 * screen is left.
 */
package org.lansania.kaloerclock;

import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import org.lansania.kaloerclock.powerpack.PurchaseCache;

/**
 * Preference screen for the settings read from the default preferences only: starting and closing
 * on power, day and night switching, time and date, alarms, weather, and the purchase screens.
 */
public class MainPreferencesActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.main_preferences);
		// NightClock offers the night settings screen only with the Powerpack.
		if (!PurchaseCache.isPowerpackOwned(this)) {
			// The switch stays visible but cannot be changed, and its summary gives the reason.
			findPreference("useDayAndNightSettting").setEnabled(false);
			findPreference("useDayAndNightSettting").setSummary(R.string.powerpack_only);
		}

		findPreference("useDefAlarm").setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Leaving the phone's alarm clock hands the alarms back to this clock.
				if (newValue.equals(false)) {
					Toast.makeText(getApplicationContext(), R.string.alarmInfo, Toast.LENGTH_LONG).show();
				}
				// Always true, so the new value is stored either way and the toast only informs.
				return true;
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The backup API arrived with Froyo, so older releases skip the call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			PreferencesBackupHelper.notifyBackupDataChanged(this);
		}
	}
}
