/*
 * Builds the settings screen from the preferences XML and keeps dependent preferences enabled or
 * disabled to match the options they depend on. Each dependency is applied twice: once from the
 * stored values when the screen opens, and again in a change listener. That listener reads the
 * incoming value, because the stored value still holds the old state while the listener runs. The
 * alarm sound picker writes to a separate private store instead of the default preferences, and
 * the period time pickers are seeded from stored "HH:MM" strings.
 */
package org.lansania.kaloerclock;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.widget.Toast;

public class SettingsIntent extends PreferenceActivity {
	
	String alarmSound;
	int SnoozeTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);

	    SharedPreferences defPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		ListPreference skinPref = (ListPreference) findPreference("skin");
	    final ColorPickerPreference colorPref = (ColorPickerPreference) findPreference("fontColor");

	    // The skin list stores its entries as strings, so the value is parsed here. With nothing
	    // stored it falls back to "0", which leaves the font colour picker disabled; only skin 5
	    // enables it.
	    int skin = Integer.parseInt(defPrefs.getString("skin", "0"));
	    if(skin == 5) colorPref.setEnabled(true);
	    else colorPref.setEnabled(false);
	    
	    skinPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				
				// newValue is the list's string entry value, so it is compared with "5" rather
				// than with the number 5.
				if(newValue.equals("5")) colorPref.setEnabled(true);
				else colorPref.setEnabled(false);
				
				return true;
			}
	    });
	    
		final CheckBoxPreference useDefAlarm = (CheckBoxPreference) findPreference("useDefAlarm");
		useDefAlarm.setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				
				boolean value;
				
				// Checked means the built-in alarm is used, so checkAlarmSettings disables the
				// custom alarm options; unchecking also shows the alarm info toast.
				if(newValue.equals(true)) value = true;
				else {
					value = false;
					Toast.makeText(getApplicationContext(),R.string.alarmInfo, Toast.LENGTH_LONG).show();
				}
				checkAlarmSettings(value);
			return true;
			}   		
		});
		
		// Applies the same enabling once, from the saved checkbox state, when the screen opens.
		checkAlarmSettings(useDefAlarm.isChecked());
		
		EditTextPreference etp = (EditTextPreference) findPreference ("snoozeTime");
		etp.setDialogMessage(R.string.snoozeTimeDialog_message);
		etp.setDialogTitle (R.string.snoozeTimeDialog_title);
		
		final RingtonePreference alm = (RingtonePreference) findPreference("AlarmSound");
		alm.setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				
				// The chosen ringtone is stored under SoundUrl in the separate "alarmsoundpref"
				// file.
				SharedPreferences customSharedPreference = SettingsIntent.this.getSharedPreferences("alarmsoundpref",Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = customSharedPreference.edit();
				editor.putString("SoundUrl", (String)newValue);
				editor.commit();
				// Returning false rejects the change, so the default preferences never save the
				// ringtone value; only the copy written above is kept.
				return false;
			}   		
		});
		
		CheckBoxPreference alwaysBacklight = (CheckBoxPreference)findPreference("alwaysBacklight");
		SeekBarPreference backAmount = (SeekBarPreference)findPreference("BacklightValue");
		if(alwaysBacklight.isChecked()) backAmount.setEnabled(true);
		else backAmount.setEnabled(false);
		alwaysBacklight.setOnPreferenceChangeListener(new OnPreferenceChangeListener(){

			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				
				// Looked up again by key because the outer backAmount local is not final, so the
				// anonymous class cannot capture it.
				SeekBarPreference backAmount = (SeekBarPreference)findPreference("BacklightValue");
				if(newValue.equals(true)) backAmount.setEnabled(true);
				else backAmount.setEnabled(false);
				
				return true;
			}

		});
		
		final CheckBoxPreference startOnPower = (CheckBoxPreference) findPreference("startonpower");
		final CheckBoxPreference onlyInPeriod = (CheckBoxPreference) findPreference("onlyInPeriod");
		final TimePickerPreference fromTime = (TimePickerPreference) findPreference("startFrom");
		final TimePickerPreference toTime = (TimePickerPreference) findPreference ("timeTo");
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Stored times are "HH:MM" strings. With nothing saved, "22:00" splits into "22" and "00",
        // giving hour 22 and minute 0.
        String fromTimeString = prefs.getString("startFrom","22:00");
        String toTimeString = prefs.getString("timeTo","06:00");
        
		String[] fromTimeArray = fromTimeString.split(":");
		String[] toTimeArray = toTimeString.split(":");
		
		int fromHour = Integer.parseInt(fromTimeArray[0]);
		int fromMinute = Integer.parseInt(fromTimeArray[1]);
		int toHour = Integer.parseInt(toTimeArray[0]);
		int toMinute = Integer.parseInt(toTimeArray[1]);
		
		fromTime.setHour(fromHour);
		fromTime.setMinute(fromMinute);
		
		toTime.setHour(toHour);
		toTime.setMinute(toMinute);
		
		// onlyInPeriod and its times are usable only while startOnPower is checked.
		if(startOnPower.isChecked()) onlyInPeriod.setEnabled(true);
		else  onlyInPeriod.setEnabled(false);
		
		if(startOnPower.isChecked() && onlyInPeriod.isChecked()) {
			fromTime.setEnabled(true);
			toTime.setEnabled(true);
		}
		else {
			fromTime.setEnabled(false);
			toTime.setEnabled(false);
		}
		
		startOnPower.setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
			public boolean onPreferenceChange(Preference preference, Object newValue) {

				// Turning the option on re-enables the time pickers only if onlyInPeriod is
				// already checked, which matches the startup rule. Turning it off disables all
				// three regardless.
				if(newValue.equals(true)) {
					onlyInPeriod.setEnabled(true);
					if(onlyInPeriod.isChecked()) {
						fromTime.setEnabled(true);
						toTime.setEnabled(true);
					}
				}
				else {
					onlyInPeriod.setEnabled(false);
					fromTime.setEnabled(false);
					toTime.setEnabled(false);
				}
				
				return true;
			}

		});
		
		onlyInPeriod.setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				
				if(newValue.equals(true)) {
					fromTime.setEnabled(true);
					toTime.setEnabled(true);
				}
				else  {
					fromTime.setEnabled(false);
					toTime.setEnabled(false);
				}
				return true;
			}

		});
	}
	
	/**
	 * Disables the four custom alarm options when the built-in alarm is on and enables them when
	 * it is off. It looks them up with findPreference, so it must run after
	 * addPreferencesFromResource.
	 */
	private void checkAlarmSettings(boolean isChecked){
	    
		EditTextPreference etp = (EditTextPreference) findPreference("snoozeTime");
		CheckBoxPreference playAlarmSoundPref = (CheckBoxPreference) findPreference("playAlarmSound");
		CheckBoxPreference vibOnAlarm = (CheckBoxPreference) findPreference("VibrateOnAlarm");
		RingtonePreference ringPref = (RingtonePreference) findPreference("AlarmSound");
		
		if(isChecked)
		{
			etp.setEnabled(false);
			playAlarmSoundPref.setEnabled(false);
			vibOnAlarm.setEnabled(false);
			ringPref.setEnabled(false);
		}
		else
		{
			etp.setEnabled(true);
			playAlarmSoundPref.setEnabled(true);
			vibOnAlarm.setEnabled(true);
			ringPref.setEnabled(true);
		}
	
	}

}
