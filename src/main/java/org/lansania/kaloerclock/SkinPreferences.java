/*
 * Shows the settings screen of one skin, chosen by the skin_id extra, and stores them in that
 * skin's own shared preferences file. The agenda checkbox is turned on only after
 * AgendaAccountListActivity returns success, and pausing the screen notifies backup.
 */
package org.lansania.kaloerclock;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import org.lansania.kaloerclock.skins.Skin;
import org.lansania.kaloerclock.skins.SkinFactory;

public class SkinPreferences extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the extra, the skin with id 6 is used.
		int skinId = getIntent().getIntExtra("skin_id",
				6);
		Skin skin = SkinFactory.create(this, skinId);
		// The night flag is set before the preferences name and XML resource are requested, so
		// both calls see it.
		skin.nighttime = getIntent().getBooleanExtra("is_night_skin", false);
		// Must come before inflation, so the inflated preferences read and write the skin's file.
		getPreferenceManager().setSharedPreferencesName(skin.getPreferencesName());
		// Load the preferences from an XML resource
		addPreferencesFromResource(skin.getPrefsXmlRes());
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only skins whose XML contains the agenda checkbox get the listener.
		if (findPreference("information_skin_show_agenda") != null) 
			findPreference("information_skin_show_agenda").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {

				// Turning it on is refused here and left to the account list's result; turning it
				// off is accepted at once.
				if (newValue.equals(true)) {
					Intent i = new Intent(SkinPreferences.this, AgendaAccountListActivity.class);
					startActivityForResult(i, 2);
					return false;
				}
			
				return true;
				
			}
			
		});
		
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 2) {
			// setChecked does not call the change listener, so this does not relaunch the list;
			// any result other than RESULT_OK leaves the box off.
			if (resultCode == RESULT_OK) {
				((CheckBoxPreference)findPreference("information_skin_show_agenda")).setChecked(true);
			} else {
				((CheckBoxPreference)findPreference("information_skin_show_agenda")).setChecked(false);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onPause() {
		// Build.VERSION.SDK is the API level as a string, and the backup notice is sent only on
		// level 8 and up.
		if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
			PreferencesBackupHelper.notifyBackupDataChanged(this);
		}
		super.onPause();
		
	}

}
