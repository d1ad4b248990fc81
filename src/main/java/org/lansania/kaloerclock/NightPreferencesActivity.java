/*
 * Reuses the day settings screen and changes only the file it reads and writes and the skin
 * screens it opens. Intent extras tell those screens that the night settings are meant.
 */
package org.lansania.kaloerclock;

import android.content.Intent;

import org.lansania.kaloerclock.skins.SkinPreferences;

/**
 * The day settings screen on the night file "nightPreferences", which NightClock reads at night
 * when day and night settings are used. The skin settings and the clock size are the skin's night
 * ones.
 */
public class NightPreferencesActivity extends DayPreferencesActivity {

	@Override
	public void setupPreferences() {
		// All preferences of this screen then read and write the night file instead of the default
		// one.
		getPreferenceManager().setSharedPreferencesName("nightPreferences");
	}

	@Override
	public void openSkinPreferences() {
		Intent i = new Intent(this, SkinPreferences.class);
		i.putExtra("skin_id", Integer.parseInt(getPreferenceManager().getSharedPreferences().getString("skin", Integer.toString(1))));
		i.putExtra("skinType", 1);
		startActivity(i);
	}

	@Override
	public void openClockSizeEditor(int orientation) {
		Intent i = new Intent(this, ClockSizeEditorActivity.class);
		i.putExtra("skin_id", Integer.parseInt(getPreferenceManager().getSharedPreferences().getString("skin", Integer.toString(1))));
		i.putExtra("orientation", orientation);
		i.putExtra("type", 1);
		// The size editor loads this same night file for its preview.
		i.putExtra("prefsName", getPreferenceManager().getSharedPreferencesName());
		startActivity(i);
	}
}
