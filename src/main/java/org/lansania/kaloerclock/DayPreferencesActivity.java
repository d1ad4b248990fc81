/*
 * Settings screen for the clock's day mode: it loads preferences from R.xml.time_preferences, then
 * on every resume re-applies enabled states, summaries and click listeners according to API level,
 * stored values and whether the power pack is owned. The screen-lock, dimming and backlight
 * checkboxes keep one another consistent both when the screen is shown and when one of them
 * changes. Clicking some entries opens other activities: the contacts picker with request code 1
 * and the skin list with request code 2. onActivityResult writes their results back into the same
 * shared preferences. onPause tells the backup service that the data may have changed.
 */
package org.lansania.kaloerclock;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import java.lang.reflect.Method;

import org.lansania.kaloerclock.powerpack.PurchaseCache;
import org.lansania.kaloerclock.skins.SkinFactory;
import org.lansania.kaloerclock.skins.SkinListActivity;
import org.lansania.kaloerclock.skins.SkinPreferences;
import org.lansania.kaloerclock.skins.TextSizeHolder;

public class DayPreferencesActivity extends PreferenceActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setupPreferences has an empty body, so loading the XML resource is the only real setup
		// here.
		setupPreferences();
		addPreferencesFromResource(R.xml.time_preferences);
	}
	
	public void setupPreferences() {		
	}	

	/**
	 * Request code 1 comes from the allowed-contacts picker and 2 from the skin list; any other
	 * code, or a result other than RESULT_OK, only reaches the superclass.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK) {
			int[] selectedContacts = data.getIntArrayExtra("contacts");
			String ids = "";
			// Joins the returned contact ids with ';', for example {12, 7, 30} becomes "12;7;30";
			// an empty array leaves ids as "".
			for (int i = 0; i < selectedContacts.length; i++){
				if (i == 0){
					ids = Integer.toString(selectedContacts[i]);
				} else {
					ids = ids +';'+Integer.toString(selectedContacts[i]);
				}
			}
			// commit() writes synchronously, so the value is stored before onResume runs again and
			// the contacts listener reads it back.
			getPreferenceManager().getSharedPreferences().edit().putString("allowedPhoneNumbers", ids).commit();
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			// The chosen skin id is stored as a string, which is why every reader passes it
			// through Integer.parseInt.
			getPreferenceManager().getSharedPreferences().edit().putString("skin", Integer.toString(data.getIntExtra("skin_id", 6))).commit();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() { 
		// Build.VERSION.SDK is the API level as a string; greater than 4 means API 5 or newer.
		if (Integer.parseInt(Build.VERSION.SDK)>4){
			CheckBoxPreference speechOnClickPref = (CheckBoxPreference) findPreference("speechOnClick");
			speechOnClickPref.setEnabled(true);
		}
		else{
			CheckBoxPreference speechOnClickPref = (CheckBoxPreference) findPreference("speechOnClick");
			speechOnClickPref.setSummary(R.string.preferences_autostart_closeAfterPower_sum_sdk3);
		}
		final CheckBoxPreference preventScreenLockPref = (CheckBoxPreference) findPreference("preventscreenlock");
		final CheckBoxPreference allowDimPref = (CheckBoxPreference) findPreference("allowDim");
		final CheckBoxPreference alwaysBacklightPref = (CheckBoxPreference) findPreference("alwaysBacklight");
		final SeekBarPreference backlightValuePref = (SeekBarPreference) findPreference("BacklightValue");
		// Always-backlight and allow-dim are treated as exclusive; if both were stored as checked,
		// allow-dim and prevent-screen-lock are cleared to restore a valid combination.
		if (alwaysBacklightPref.isChecked() && allowDimPref.isChecked()) {
            preventScreenLockPref.setChecked(false);
            allowDimPref.setChecked(false);
        }
        // Same rules as the listeners below, applied to the stored values: allow-dim is usable
        // only while screen lock is prevented, and the backlight level only while always-backlight
        // is on.
        if (preventScreenLockPref.isChecked()) {
            if (allowDimPref.isChecked()) {
                alwaysBacklightPref.setEnabled(false);
                backlightValuePref.setEnabled(false);
            } else {
                alwaysBacklightPref.setEnabled(true);
                backlightValuePref.setEnabled(true);
            }
            if (alwaysBacklightPref.isChecked()) {
                allowDimPref.setEnabled(false);
                backlightValuePref.setEnabled(true);
            } else {
                allowDimPref.setEnabled(true);
                backlightValuePref.setEnabled(false);
            }
        } else {
            allowDimPref.setEnabled(false);
            if (alwaysBacklightPref.isChecked()){
            	backlightValuePref.setEnabled(true);
            }
        }
        // Each listener reads the other checkboxes' current state, while the changed box's new
        // state arrives only as newValue. Returning true lets the change be saved.
        preventScreenLockPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // newValue is a Boolean for a CheckBoxPreference, so equals(true) compares against
                // an autoboxed TRUE.
                if (newValue.equals(true)) {
                    if (allowDimPref.isChecked()) {
                        alwaysBacklightPref.setEnabled(false);
                    } else if (!allowDimPref.isChecked()) {
                        alwaysBacklightPref.setEnabled(true);
                    }
                    if (alwaysBacklightPref.isChecked()) {
                        allowDimPref.setEnabled(false);
                        backlightValuePref.setEnabled(true);
                    } else if (!alwaysBacklightPref.isChecked()) {
                        allowDimPref.setEnabled(true);
                        backlightValuePref.setEnabled(false);
                    }
                } else {
                    allowDimPref.setEnabled(false);
                }
                return true;
            }
        });
        allowDimPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (newValue.equals(true)) {
                    alwaysBacklightPref.setEnabled(false);
                    backlightValuePref.setEnabled(false);
                } else {
                    alwaysBacklightPref.setEnabled(true);
                    backlightValuePref.setEnabled(false);
                }
                return true;
            }
        });
        alwaysBacklightPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (newValue.equals(true)) {
                    allowDimPref.setEnabled(false);
                    backlightValuePref.setEnabled(true);
                } else {
                    allowDimPref.setEnabled(true);
                    backlightValuePref.setEnabled(false);
                }
                return true;
            }			
		}); 
        
        
        final CheckBoxPreference disableButtonBacklightPref = (CheckBoxPreference) findPreference("disablebuttonbacklight");
        // API 8 and above can use the button-backlight option; older levels disable it and show a
        // summary explaining why.
        if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
            disableButtonBacklightPref.setEnabled(true);
        } else {
            disableButtonBacklightPref.setEnabled(false);
            disableButtonBacklightPref.setSummary(R.string.preferences_disable_button_backlight_sum_under_froyo);
        }
        
        // Unmutes the notification stream, sets it again to its own current volume with
        // FLAG_SHOW_UI so the volume panel appears, turns notification vibration on, and unchecks
        // muteNot_start.
        findPreference("fixNotificationVolume").setOnPreferenceClickListener(new OnPreferenceClickListener(){
			public boolean onPreferenceClick(Preference arg0) {
				AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
				audio.setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
				audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION), AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_VIBRATE);
				audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);
				CheckBoxPreference muteNot = (CheckBoxPreference)findPreference("muteNot_start");
				muteNot.setChecked(false);
				return true;
			}        	
        });
        
        PreferenceScreen handleCalls = (PreferenceScreen) findPreference("handleCallsScreen");
        final Preference allowedPhoneNumbers = findPreference("allowedPhoneNumbers");
        if (Integer.parseInt(Build.VERSION.SDK) <= 4){
        	handleCalls.setEnabled(false);
        	handleCalls.setSummary(R.string.preferences_handleCalls_sum_sdk5);
        }
        else{
        	handleCalls.setEnabled(true);
        }
        
		allowedPhoneNumbers
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {

					public boolean onPreferenceClick(Preference arg0) {
						Intent intent;
						// Chooses the contacts picker that matches the platform,
						// AllowedContactsPicker from API 5 and AllowedContactsPickerOld below
						// that.
						if (Integer.parseInt(Build.VERSION.SDK) >= 5) {
							intent = new Intent(DayPreferencesActivity.this,
									AllowedContactsPicker.class);							
						} else {
							intent = new Intent(DayPreferencesActivity.this,
									AllowedContactsPickerOld.class);
						}
						String allowedNumbers = getPreferenceManager()
								.getSharedPreferences().getString(
										"allowedPhoneNumbers", "");
						// Parses the ';'-joined ids written by onActivityResult. An empty stored
						// string splits into one empty element, so parsing is skipped and the
						// array keeps its default zeros.
						String[] splitedNumbers = allowedNumbers.split(";");
						int[] transIds = new int[splitedNumbers.length];
						if (splitedNumbers.length > 0 && !splitedNumbers[0].equals("")){
							for (int i = 0; i < splitedNumbers.length; i++) {
								// A stored entry that isn't a number makes Integer.parseInt throw.
								transIds[i] = Integer.parseInt(splitedNumbers[i]);
							}
						}
						intent.putExtra("contacts", transIds);
						startActivityForResult(intent, 1);
						return true;
					}
				});
		findPreference("skin")
			.setOnPreferenceClickListener(new OnPreferenceClickListener(){
				public boolean onPreferenceClick(Preference arg0) {				
					openSkinList();
					return true;
				}
			});
		// The stored skin id defaults to "1" here and in every open* helper below.
		int skinID = Integer.parseInt(getPreferenceManager().getSharedPreferences().getString("skin", Integer.toString(1)));
		// The per-skin settings entry is enabled, and gets a click listener, only when the current
		// skin reports that it has its own preferences.
		if (SkinFactory.create(this, skinID).hasPrefs())
		{
			findPreference("skinPrefs").setEnabled(true);	
			findPreference("skinPrefs").setOnPreferenceClickListener(new OnPreferenceClickListener(){
				public boolean onPreferenceClick(Preference arg0) {				
					openSkinPreferences();
					return true;
				}
			});
		}
		else 
		{
			findPreference("skinPrefs").setEnabled(false);
		}
		
		final Preference clockSizePortrait = findPreference("clockSize_portrait");
		final Preference clockSizeLandscape = findPreference("clockSize_landscape");
		// Clock size editing depends on two conditions. Without the power pack both entries are
		// disabled and show the power-pack-only summary. With it, they are enabled only when the
		// current skin implements TextSizeHolder.
		if(!PurchaseCache.isPowerpackOwned(this))
		{
			clockSizePortrait.setEnabled(false);
			clockSizeLandscape.setEnabled(false);
			clockSizePortrait.setSummary(R.string.powerpack_only);
			clockSizeLandscape.setSummary(R.string.powerpack_only);
		}
		else
		{
			// SkinFactory.create is called again here for the same id instead of reusing the
			// earlier instance.
			if (SkinFactory.create(this, skinID) instanceof TextSizeHolder)
			{
				clockSizePortrait.setEnabled(true);
				clockSizeLandscape.setEnabled(true);
				clockSizePortrait.setOnPreferenceClickListener(new OnPreferenceClickListener(){
					public boolean onPreferenceClick(Preference arg0) {				
						openClockSizeEditor(Configuration.ORIENTATION_PORTRAIT);
						return true;
					}
				});
				clockSizeLandscape.setOnPreferenceClickListener(new OnPreferenceClickListener(){
					public boolean onPreferenceClick(Preference arg0) {				
						openClockSizeEditor(Configuration.ORIENTATION_LANDSCAPE);
						return true;
					}
				});
			}
			else
			{
				clockSizePortrait.setEnabled(false);
				clockSizeLandscape.setEnabled(false);
			}			
		}
		
		// From Jelly Bean on, the airplane mode entries are removed from the screen. The null
		// check stops a later resume from removing them a second time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			Preference airplaneStart = findPreference("startAirplaneMode");
			Preference airplaneExit = findPreference("exitAirplaneMode");
			if(airplaneStart != null) { 
				getPreferenceScreen().removePreference(airplaneStart);  
				getPreferenceScreen().removePreference(airplaneExit);  
			}
		}
		
		super.onResume();
	}
	
	/**
	 * Passes the current skin id so the list can show it, and waits for the new choice under
	 * request code 2.
	 */
	public final void openSkinList()
	{
		Intent i = new Intent(this, SkinListActivity.class);
        i.putExtra("skin_id", Integer.parseInt(getPreferenceManager().getSharedPreferences().getString("skin", Integer.toString(1))));
        startActivityForResult(i,2);
	}
	
	public void openSkinPreferences(){
		Intent i = new Intent(this, SkinPreferences.class);
		i.putExtra("skin_id", Integer.parseInt(getPreferenceManager().getSharedPreferences().getString("skin", Integer.toString(1))));
		// skinType 0 and type 0 are the values this day-mode screen passes to the skin editors.
		i.putExtra("skinType", 0);
		startActivity(i);
	}
		
	public void openClockSizeEditor(int orientation)
	{
		Intent i = new Intent(this, ClockSizeEditorActivity.class);
		i.putExtra("skin_id", Integer.parseInt(getPreferenceManager().getSharedPreferences().getString("skin", Integer.toString(1))));
		i.putExtra("orientation", orientation);
		i.putExtra("type", 0);
		// Passing the name of this screen's preference file lets the size editor write to the same
		// store.
		i.putExtra("prefsName", this.getPreferenceManager().getSharedPreferencesName());
		startActivity(i);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// notify via BackupManager that shared preferences may have changed
		// for BackupAgent
		try {
			// Loading BackupManager by reflection, and only on API 8 or newer, keeps the class out
			// of the direct linkage on older platforms. Any reflection or invocation failure is
			// silently ignored.
			if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
				Class<?> backupManagerClass = Class
						.forName("android.app.backup.BackupManager");
				Object backupManager = backupManagerClass.getConstructor(
						Context.class).newInstance(this);
				Method dataChanged = backupManagerClass.getMethod("dataChanged");
				dataChanged.invoke(backupManager);
			}

		} catch (Exception e) {
		}
	}
	
}
