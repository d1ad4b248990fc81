/*
 * Shows a checkbox for whether alarms sound in silent mode. It is backed by the STREAM_ALARM bit
 * of the system MODE_RINGER_STREAMS_AFFECTED setting, not by shared preferences, and the box is
 * checked when that bit is clear.
 */
package org.lansania.kaloerclock;

import android.media.AudioManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.provider.Settings;

public class SettingsActivity extends PreferenceActivity {

	private CheckBoxPreference alarmInSilentModePreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.settings);

		alarmInSilentModePreference = (CheckBoxPreference) findPreference("alarm_in_silent_mode");

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume so changes made elsewhere show here; a missing setting counts as 0,
		// which shows the box checked.
		int ringerModeStreamsAffected = android.provider.Settings.System
				.getInt(getContentResolver(),
						Settings.System.MODE_RINGER_STREAMS_AFFECTED,
						0);
		// STREAM_ALARM is 4, so the mask is 16; a stored 38 has that bit clear and shows as
		// checked.
		int mask = 1 << AudioManager.STREAM_ALARM;

		alarmInSilentModePreference
				.setChecked((ringerModeStreamsAffected & mask) == 0);
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		if (preference == alarmInSilentModePreference) {

			int ringerModeStreamsAffected = android.provider.Settings.System
					.getInt(getContentResolver(),
							Settings.System.MODE_RINGER_STREAMS_AFFECTED,
							0);
			
			int mask = 1 << AudioManager.STREAM_ALARM;
			
			// The checkbox has already toggled, so checked clears the bit and unchecked sets it;
			// starting from 38, unchecking writes 54.
			if (alarmInSilentModePreference.isChecked())
			{
				ringerModeStreamsAffected =	ringerModeStreamsAffected   & ~mask  ;
				
			}
			else
			      ringerModeStreamsAffected = ringerModeStreamsAffected  | mask;
		
			android.provider.Settings.System
					.putInt(getContentResolver(),
							Settings.System.MODE_RINGER_STREAMS_AFFECTED,
							ringerModeStreamsAffected);
			// Returns without calling super, because the click is fully handled here.
			return true;
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

}
