/*
 * Edits the settings of one alarm as a preference screen, or the shared default settings when
 * started with extra_is_default. onCreate inflates the preferences, makes this activity the
 * listener for most of them and calls AlarmHelper.readAlarm for the alarm. onAlarm then fills
 * every widget, as well as the hour, minute, repeat-day and tone fields, and sets reported. Later
 * edits go from the listeners to persistAlarm, which writes through AlarmHelper.updateAlarm,
 * either through saveAlarm's guard or directly with the current widget values. A tone is chosen
 * from a list dialog, then from a picker activity, and the choice comes back in onActivityResult.
 */
package org.lansania.kaloerclock;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;

import org.lansania.kaloerclock.musicpicker.MusicPickerActivity;

public class SetAlarm extends PreferenceActivity implements
		TimePickerDialog.OnTimeSetListener,
		DialogInterface.OnClickListener,
		Preference.OnPreferenceChangeListener,
		Preference.OnPreferenceClickListener, AlarmRowListener {

	/**
	 * Alarm time in 24-hour form. It is filled by onAlarm, by the time picker or, in default mode,
	 * by the stored hour and minute; updateTimeSummary and every save read it.
	 */
	private int hour, minute;
	/**
	 * Repeat days that are shown and saved; onAlarm copies into this same instance rather than
	 * replacing it.
	 */
	DaysOfWeek repeatDays = new DaysOfWeek();
	/**
	 * Tone string passed to every save. It stays empty if onAlarm gets no tone and RingtoneManager
	 * has no alarm tone, and it becomes the literal "-1" when the third entry of the tone list is
	 * chosen.
	 */
	private String alarmTone = "";
	/**
	 * Set only by onAlarm; until then saveAlarmWithLabel writes nothing, so widget defaults cannot
	 * overwrite the stored alarm before it is loaded.
	 */
	private boolean reported;
	private EditTextPreference labelPreference;
	private CheckBoxPreference onPreference;
	private Preference timePreference;
	private Preference alarmTonePreference;
	private CheckBoxPreference vibratePreference;
	private RepeatPreference repeatPreference;
	private NumberPickerPreference fadeInDurationPreference;
	private CheckBoxPreference fadeInPreference;
	private MaxVolumePreference maxVolumePreference;
	/**
	 * Alarm row being edited. If the alarm_id extra is absent it keeps the int default 0, and only
	 * an explicit -1 skips the read in onCreate.
	 */
	int alarmId;
	private NumberPickerPreference maxAlarmDurationPreference;
	private CheckBoxPreference forceVolumePreference;
	private CheckBoxPreference temporaryDisabledPreference;
	private NumberPickerPreference snoozeDurationPreference;
	/**
	 * True when editing the default settings: the preferences then live in defaultAlarmPreferences
	 * and saveAlarmWithLabel never writes.
	 */
	private boolean isDefault = false ;
	
	/**
	 * Registered in onCreate on the alarm content URI and its descendants, and unregistered in
	 * onDestroy.
	 */
	private ContentObserver alarmObserver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		if(i.hasExtra("extra_is_default")) {
			isDefault = i.getBooleanExtra("extra_is_default", false);
		}
		if(isDefault) {
			// From here on, getSharedPreferences() and the inflated preferences use the
			// "defaultAlarmPreferences" file. The hour, minute and "alert" reads and writes below
			// depend on that.
			getPreferenceManager().setSharedPreferencesName("defaultAlarmPreferences");
		}

		// Load the preferences from an XML resource
		addPreferencesFromResource(R.xml.alarm_prefs);

		labelPreference = (EditTextPreference) findPreference("label");
		labelPreference
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						preference.setSummary((String) newValue);
						// The new text is passed explicitly because the preference only stores it
						// after this listener returns true, so labelPreference.getText() would
						// still give the old label.
						saveAlarmWithLabel(false, (String) newValue);
						return true;
					}
				});
		onPreference = (CheckBoxPreference) findPreference("on");
		onPreference.setOnPreferenceChangeListener(this);

		timePreference = findPreference("time");
		alarmTonePreference = findPreference("alarm");
		vibratePreference = (CheckBoxPreference) findPreference("vibrate");
		repeatPreference = (RepeatPreference) findPreference("setRepeat");
		fadeInPreference = (CheckBoxPreference) findPreference("fadeIn");
		fadeInDurationPreference = (NumberPickerPreference) findPreference("fadeInDuration");
		maxAlarmDurationPreference = (NumberPickerPreference) findPreference("maxalarmduration");
		maxVolumePreference = (MaxVolumePreference) findPreference("maxVol");
		forceVolumePreference = (CheckBoxPreference) findPreference("forceVolume");
		snoozeDurationPreference = (NumberPickerPreference) findPreference("snooze_duration") ;
		temporaryDisabledPreference = (CheckBoxPreference) findPreference("temporaryDisabled");
		maxVolumePreference.setOnPreferenceChangeListener(this);
		fadeInDurationPreference.setOnPreferenceChangeListener(this);
		maxAlarmDurationPreference.setOnPreferenceChangeListener(this);
		snoozeDurationPreference.setOnPreferenceChangeListener(this);
		forceVolumePreference.setOnPreferenceChangeListener(this);
		// The duration picker starts enabled only if fade-in was already checked in the stored
		// preferences; onPreferenceChange keeps the two in step afterwards.
		fadeInDurationPreference.setEnabled(fadeInPreference.isChecked());
		fadeInPreference.setOnPreferenceChangeListener(this);
		temporaryDisabledPreference.setOnPreferenceChangeListener(this);
		if(i.hasExtra("alarm_id")) {
			alarmId = i.getIntExtra("alarm_id", -1);
		}
		// Cleared before the read, so the check below tells whether onAlarm ran during readAlarm.
		reported = false;
		if (alarmId != -1) {
			AlarmHelper.readAlarm(getContentResolver(), SetAlarm.this, alarmId);
		}
		// A normal edit with no loaded alarm closes the activity; finish only schedules that, so
		// the rest of onCreate still runs.
		if (!reported && !isDefault) {
			Log.e("KaloerClock", "reportAlarm never called!");
			finish();
		} else if(isDefault) {
			setTitle(R.string.alarms_edit_default_settings);
		}
		
		alarmObserver = new AlarmSettingsObserver(SetAlarm.this);
		getContentResolver().registerContentObserver(AlarmContract.CONTENT_URI, true, alarmObserver);

		
		repeatPreference.setSettingsAccessor(new AlarmSettingsAccessorImpl(this));
		alarmTonePreference.setOnPreferenceClickListener(this);
		// In default mode the time comes from the stored hour and minute, 8:00 when none are
		// stored, and the summary is refreshed from them.
		if(isDefault) {
			hour = getPreferenceManager().getSharedPreferences().getInt("hour",8) ;
			minute = getPreferenceManager().getSharedPreferences().getInt("minute",0) ;
			updateTimeSummary() ;
			
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy() ;
		// Pairs with the registration in onCreate so the observer does not outlive the activity.
		getContentResolver().unregisterContentObserver(alarmObserver) ;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog 0 is the time picker. It is built at 00:00 because onPrepareDialog sets the real
		// time each time it is shown.
		switch (id) {
		case 0:
			TimePickerDialog t = new TimePickerDialog(SetAlarm.this, this, 0, 0,
					DateFormat.is24HourFormat(this));

			t.setTitle(getResources().getString(R.string.time));
			return t;

		default:
			break;
		}
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case 0:
			((TimePickerDialog) dialog).updateTime(hour, minute);
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		// The checkbox has already toggled when this runs, so saveAlarm reads the new state.
		// Passing true for the on switch asks for the time-until-alarm toast; passing false for
		// vibrate does not.
		if (preference == timePreference) {
			showDialog(0);
		} else if (preference == onPreference) {
			saveAlarm(true);
		} else if (preference == vibratePreference) {
			saveAlarm(false);
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
		if(isDefault) {
			// Default mode keeps the time only in its shared preferences, because saveAlarm below
			// writes nothing in that mode.
			getPreferenceManager().getSharedPreferences().edit().putInt("hour", hourOfDay).putInt("minute", minute).commit() ;
		}
		this.hour = hourOfDay;
		this.minute = minute;
		// Picking a time also switches the alarm on, so the save below both stores it and, through
		// readjust, shows the toast.
		onPreference.setChecked(true);
		updateTimeSummary();
		saveAlarm(true);
	}

	@Override
	public final void onAlarm(int alarmId, boolean on, int hour, int minute,
			DaysOfWeek daysOfWeek, boolean vibrate, boolean fadeIn,
			int fadeInDuration, String label, String tone, int maxVolume,
			int snoozeBehaviour, int dismissBehaviour,
			int maxAlarmDuration, int snooze_duration, boolean forceVolume,
			boolean temporaryDisabled) {

		// A missing or empty label is replaced by the default string, which later saves then also
		// write.
		if (label == null || label.length() == 0) {
			label = getString(R.string.default_label);
		}

		labelPreference.setText(label);
		labelPreference.setSummary(label);
		this.hour = hour;
		this.minute = minute;
		onPreference.setChecked(on);
		repeatDays.copyFrom(daysOfWeek);

		// The repeat preference takes the day bits as their decimal string.
		repeatPreference.setValue(Integer.toString(repeatDays.days));
		vibratePreference.setChecked(vibrate);
		fadeInPreference.setChecked(fadeIn);
		fadeInDurationPreference.setValue(fadeInDuration);
		fadeInDurationPreference.setSummary(Integer.toString(fadeInDuration));
		maxVolumePreference.setValue(maxVolume);
		forceVolumePreference.setChecked(forceVolume);
		if (forceVolumePreference.isChecked()) {
			forceVolumePreference.setSummary(R.string.alarm_force_vol_checkedSum);
		} else {
			forceVolumePreference.setSummary(R.string.alarm_force_vol_uncheckedSum);
		}
		temporaryDisabledPreference.setChecked(temporaryDisabled);
		maxAlarmDurationPreference.setValue(maxAlarmDuration);
		snoozeDurationPreference.setValue(snooze_duration);
		snoozeDurationPreference.setSummary(getString(R.string.minutes, snooze_duration));

		// With no stored tone, the first alarm-type ringtone becomes the tone. If there is none,
		// alarmTone keeps whatever it held, which is empty on the first load.
		if (tone == null || tone.length() == 0) {
			RingtoneManager r = new RingtoneManager(this);
			r.setType(RingtoneManager.TYPE_ALARM);
			Uri u = r.getRingtoneUri(0);
			if (u == null) {
				Log.e("KaloerClock", "****** Default Alarm null");

			} else
				alarmTone = u.toString();
		} else {
			alarmTone = tone;
		}

		updateTimeSummary();

		repeatPreference.setSummary(repeatDays.describeDays(SetAlarm.this));
		// Set last, so saving is enabled only once every widget and field holds the loaded values.
		reported = true;
	}

	/**
	 * Saves the repeat days the repeat preference set, and shows them and the next time they give.
	 */
	final void saveSettings() {
		repeatPreference.setSummary(repeatDays.describeDays(SetAlarm.this));
		updateTimeSummary();
		saveAlarm(false);
	}

	private void updateTimeSummary() {
		// The summary shows the next occurrence worked out from hour, minute and repeatDays, so it
		// must be refreshed after any of them changes.
		Calendar nextTime = AlarmHelper.computeNextTime(hour, minute, repeatDays);
		timePreference.setSummary(AlarmHelper.formatTime(SetAlarm.this, nextTime));
	}

	final void saveAlarm(boolean on) {
		saveAlarmWithLabel(on, labelPreference.getText());

	}

	private void saveAlarmWithLabel(boolean on, String label) {
		// Nothing is written in default mode, before onAlarm has run, or with a null tone. The
		// direct persistAlarm calls elsewhere in this class do not pass through this check.
		if (isDefault || reported == false || alarmTone == null) {
			return;
		}
		String ringTone = alarmTone;

		int fadeInDuration = fadeInDurationPreference.getValue();
		// The checkbox state is saved as the on flag, while this method's on argument becomes
		// readjust and only decides whether the toast is shown.
		persistAlarm(SetAlarm.this, alarmId, onPreference.isChecked(), hour,
				minute, repeatDays, vibratePreference.isChecked(), label,
				ringTone, maxVolumePreference.getValue(),
				fadeInPreference.isChecked(), fadeInDuration, on,
				maxAlarmDurationPreference.getValue(),
				snoozeDurationPreference.getValue(),
				forceVolumePreference.isChecked(),
				temporaryDisabledPreference.isChecked());

	}

	private static void persistAlarm(Context context, int alarmId, boolean on,
			int hour, int minute, DaysOfWeek daysOfWeek, boolean vibrate,
			String label, String alarmTone, int maxVolume, boolean fadeIn,
			int fadeInDuration, boolean readjust, int maxAlarmDuration,
			int snoozeDuration, boolean forceVolume,
			boolean temporaryDisabled) {
		
		AlarmHelper.updateAlarm(context, alarmId, on,
				hour, minute, daysOfWeek, vibrate, fadeIn, fadeInDuration, label, alarmTone,
				maxVolume, maxAlarmDuration, snoozeDuration, forceVolume,
				temporaryDisabled);
		
		// The toast appears only when the alarm is enabled and the caller asked for it; every
		// direct persistAlarm call in this class passes false.
		if (on && readjust) {
			 showTimeUntilAlarm(context, hour, minute,
							daysOfWeek);
			 

		}
	}

	


	/**
	 * display a toast that tells the user how long until the alarm goes off
	 */
	static void showTimeUntilAlarm(Context context, int hour, int minute, DaysOfWeek daysOfWeek) {
		
		
		// Splits the time until the next alarm into days, hours and minutes by integer division,
		// rounding down. Example: 93,900,000 ms is 26 hours and 1565 minutes, which gives 1 day, 2
		// hours and 5 minutes.
		long alarmTime = AlarmHelper
				.computeNextTime(hour, minute, daysOfWeek).getTimeInMillis();

		long delta = alarmTime - System.currentTimeMillis();
		long hours = delta / (1000 * 60 * 60);
		long minutes = delta / (1000 * 60) % 60;
		long days = hours / 24;
		long hoursRemaining = hours % 24;

		// Each part is empty when its count is zero, uses the singular string for one, and the
		// plural format with the count otherwise.
		String daySeq = days == 0 ? "" : (days == 1 ? context.getString(R.string.day)
				: context.getString(R.string.days, Long.toString(days)));

		String minuteSeq = minutes == 0 ? "" : (minutes == 1 ? context
				.getString(R.string.minute) : context.getString(R.string.minutes, Long.toString(minutes)));
		String hourSeq = hoursRemaining == 0 ? "" : (hoursRemaining == 1 ? context.getString(R.string.hour)
				: context.getString(R.string.hours, Long.toString(hoursRemaining)));

		boolean showHour = hoursRemaining > 0;
		boolean showMinutes = minutes > 0;
		// When all three parts are zero, the sub-minute string is shown. Otherwise the first
		// separator is the space string when days are followed by both hours and minutes, the and
		// string when only one of them follows, and empty without days. The second separator is
		// and only when both hours and minutes are present. For 1 day, 2 hours and 5 minutes the
		// pieces are days, space, hours, and, minutes.
		boolean showDays = days > 0;

		// combiner takes: days, separator, hours, separator, minutes
		String displayTime = !showDays && !showHour && !showMinutes ? context.getString(R.string.subminute)
				: context.getString(R.string.combiner, new Object[] { daySeq,
						!showDays ? "" : (showHour && showMinutes ? context.getString(R.string.space)
								: (!showHour && !showMinutes ? "" : context.getString(R.string.and))),
						showHour ? hourSeq : "",
						showHour && showMinutes ? context.getString(R.string.and) : "",
						showMinutes ? minuteSeq : "" });

		Toast toast = Toast.makeText(context, context.getString(R.string.alarm_set, displayTime),
				Toast.LENGTH_LONG);
		
        ToastHelper.show(toast);
        
		toast.show();
	}
	
	static void showAlarmTimeToast(Context context, long time) {
		// Same breakdown as showTimeUntilAlarm, but for an absolute time in milliseconds rather
		// than a computed next alarm.
		long delta = time - System.currentTimeMillis();
		long hours = delta / (1000 * 60 * 60);
		long minutes = delta / (1000 * 60) % 60;
		long days = hours / 24;
		long hoursRemaining = hours % 24;

		String daySeq = days == 0 ? "" : (days == 1 ? context.getString(R.string.day)
				: context.getString(R.string.days, Long.toString(days)));

		String minuteSeq = minutes == 0 ? "" : (minutes == 1 ? context
				.getString(R.string.minute) : context.getString(R.string.minutes, Long.toString(minutes)));
		String hourSeq = hoursRemaining == 0 ? "" : (hoursRemaining == 1 ? context.getString(R.string.hour)
				: context.getString(R.string.hours, Long.toString(hoursRemaining)));

		boolean showHour = hoursRemaining > 0;
		boolean showMinutes = minutes > 0;
		boolean showDays = days > 0;
		
		// Builds a three-bit index into R.array.alarm_set, with days 1, hours 2 and minutes 4, so
		// that array needs eight entries. For example, 1 day 2 hours 5 minutes gives 7 and under a
		// minute gives 0. The chosen pattern is formatted with all three parts, in that order.
		int index = ( showDays ? 0x1 : 0) | (showHour ? 0x2 : 0) | (showMinutes ? 0x4 : 0);
		Toast toast = Toast.makeText(context, String.format(context.getResources().getStringArray(R.array.alarm_set)[index], daySeq, hourSeq, minuteSeq), Toast.LENGTH_LONG);
		
		ToastHelper.show(toast);
		
		toast.show();

}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.alarm_item_menu, menu);
	    return true;
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
	    // Handle item selection
	    if (item.getItemId() == R.id.menu_item_alarm_item_delete) {
	    	// Deletes the alarm row and closes the editor.
	    	AlarmHelper.deleteAlarm(this, alarmId);
	    	finish() ;
	        return true;
	        
	    } else if (item.getItemId() == R.id.menu_item_alarm_item_test) {
	    	// The test entry sends the alarm broadcast one second from now through AlarmManager,
	    	// with isTest set and both behaviours 0. Request code 1 with FLAG_ONE_SHOT makes the
	    	// PendingIntent usable only once.
	    	AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			 Intent intent = new Intent("org.lansania.kaloerclock.ALARM_ALERT");
	         intent.putExtra("alarm_id", alarmId);
	         intent.putExtra("alarm_label", labelPreference.getText());
	         intent.putExtra("alarm_time", System.currentTimeMillis());
	         intent.putExtra("dismiss_behaviour", 0);
	         intent.putExtra("snooze_behaviour", 0);
	         intent.putExtra("snooze_duration", snoozeDurationPreference.getValue());
	         intent.putExtra("isTest", true);
	         PendingIntent sender = PendingIntent.getBroadcast(
	                 this, 1, intent, PendingIntent.FLAG_ONE_SHOT);
	         
			 am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000,
 sender);
	         return true ;
	        
	    }
	    return false;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		
		// Opens a list of tone sources; this activity is the dialog's click listener, so the
		// choice arrives in onClick(DialogInterface, int).
		if (preference.getKey().equals("alarm")) {
			
			AlertDialog.Builder adb = new AlertDialog.Builder(SetAlarm.this);
			
			adb.setItems(R.array.alarm_tone_list, this);
			adb.setTitle(R.string.alarm_tone_picker_dialog_title);
			adb.show();
			return true;
		}
		
		return false;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the position in R.array.alarm_tone_list. 0 opens the music picker (request code
		// 1), 1 opens the system alarm ringtone picker without a silent entry (request code 2),
		// and 2 saves the literal tone "-1" at once.
		switch (which) {
		case 0:
			Intent i = new Intent(SetAlarm.this, MusicPickerActivity.class);
			i.putExtra("com.lansania.AlarmTonePicker.tracks", alarmTone);
			this.startActivityForResult(i,1);
			break;

		case 1:
			Intent ringtonePicker = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
			ringtonePicker.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
			ringtonePicker.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
			// The picker receives the current tone as the existing URI it starts from.
			ringtonePicker.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(alarmTone));
			this.startActivityForResult(ringtonePicker,2);
			break;

		case 2:
			this.alarmTone = "-1";
			SetAlarm.persistAlarm(SetAlarm.this, alarmId, onPreference.isChecked(), hour,
					minute, repeatDays, vibratePreference.isChecked(), labelPreference.getText(),
					alarmTone,
					maxVolumePreference.getValue(), fadeInPreference.isChecked(),
					fadeInDurationPreference.getValue(), false,
					maxAlarmDurationPreference.getValue(),
					snoozeDurationPreference.getValue(),
					forceVolumePreference.isChecked(),
					 temporaryDisabledPreference.isChecked());
			
			
			break;
		default:
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int result, Intent data) {
		super.onActivityResult(requestCode, result, data);
		if (requestCode == 1 && result == RESULT_OK) {
			
			
			// The music picker returns the tone under the same extra name it was given.
			if (data.hasExtra("com.lansania.AlarmTonePicker.tracks") == false) {
				Log.e("KaloerClock", "Data is null");
				return ;
			}
			alarmTone = data.getExtras().getString("com.lansania.AlarmTonePicker.tracks");
			// Default mode also stores the tone under alert in defaultAlarmPreferences.
			if(isDefault) {
				getPreferenceManager().getSharedPreferences().edit().putString("alert", alarmTone).commit() ;
			}
			
			SetAlarm.persistAlarm(SetAlarm.this, alarmId, onPreference.isChecked(), hour,
					minute, repeatDays, vibratePreference.isChecked(), labelPreference.getText(),
					alarmTone,
					maxVolumePreference.getValue(), fadeInPreference.isChecked(),
					fadeInDurationPreference.getValue(), false,
					maxAlarmDurationPreference.getValue(),
					snoozeDurationPreference.getValue(),
					forceVolumePreference.isChecked(),
					 temporaryDisabledPreference.isChecked());
			
			
			Log.e("KaloerClock", alarmTone);
		} else if (requestCode == 2 && result == RESULT_OK) {
			
			try {
				// A missing picked URI makes toString throw, which is caught. The user then sees a
				// toast, and alarmTone keeps its previous value, which is saved again below. The
				// alert key is written in both modes, to whichever shared preferences file this
				// screen uses.
				alarmTone = data.getExtras().getParcelable(RingtoneManager.EXTRA_RINGTONE_PICKED_URI).toString();
				getPreferenceManager().getSharedPreferences().edit().putString("alert", alarmTone).commit() ;
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "Could not load ringtone!", Toast.LENGTH_LONG).show();
			}
			
			SetAlarm.persistAlarm(SetAlarm.this, alarmId, onPreference.isChecked(), hour,
					minute, repeatDays, vibratePreference.isChecked(), labelPreference.getText(),
					alarmTone,
					maxVolumePreference.getValue(), fadeInPreference.isChecked(),
					fadeInDurationPreference.getValue(), false,
					maxAlarmDurationPreference.getValue(),
					snoozeDurationPreference.getValue(),
					forceVolumePreference.isChecked(),
					 temporaryDisabledPreference.isChecked());
			
		} 
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Each branch saves with the incoming value in place of the widget's, because the
		// preference only takes newValue after this returns true. Readjust is false, so no toast
		// is shown.
		if (preference == fadeInPreference) {

			// Parsed through toString, so both a Boolean and its string form work; the duration
			// picker is enabled only while fade-in is on.
			boolean isFade = Boolean.valueOf(newValue.toString());
			fadeInDurationPreference.setEnabled(isFade);
			SetAlarm.persistAlarm(SetAlarm.this, alarmId, onPreference.isChecked(), hour,
					minute, repeatDays, vibratePreference.isChecked(), labelPreference.getText(),
					alarmTone, maxVolumePreference.getValue(), isFade,
					fadeInDurationPreference.getValue(), false,
					maxAlarmDurationPreference.getValue(),
					snoozeDurationPreference.getValue(),
					forceVolumePreference.isChecked(),
					 temporaryDisabledPreference.isChecked());

			return true;
		} else if (preference == fadeInDurationPreference) {

			Integer v = (Integer) newValue;
			// A null duration is stored as 0, both in the picker and in the save.
			if (v == null) {
				fadeInDurationPreference.setValue(0);
				v = 0;
			}
			SetAlarm.persistAlarm(SetAlarm.this, alarmId, onPreference.isChecked(), hour,
					minute, repeatDays, vibratePreference.isChecked(), labelPreference.getText(),
					alarmTone,
					maxVolumePreference.getValue(), fadeInPreference.isChecked(),
					v, false, maxAlarmDurationPreference.getValue(),
					snoozeDurationPreference.getValue(),
					forceVolumePreference.isChecked(),
					 temporaryDisabledPreference.isChecked());

			return true;
		} else if (preference == maxVolumePreference) {
			int volume = (Integer) newValue;
			SetAlarm.persistAlarm(SetAlarm.this, alarmId, onPreference.isChecked(), hour,
					minute, repeatDays, vibratePreference.isChecked(), labelPreference.getText(),
					alarmTone,
					volume, fadeInPreference.isChecked(),
					fadeInDurationPreference.getValue(), false,
					maxAlarmDurationPreference.getValue(),
					snoozeDurationPreference.getValue(),
					forceVolumePreference.isChecked(),
					 temporaryDisabledPreference.isChecked());
			return true;


		} else if (preference == maxAlarmDurationPreference) {
			
			int duration = (Integer) newValue;
			// Zero or negative durations are not saved, yet returning true still lets the picker
			// keep them.
			if (duration > 0){
				SetAlarm.persistAlarm(SetAlarm.this, alarmId, onPreference.isChecked(), hour,
						minute, repeatDays, vibratePreference.isChecked(), labelPreference.getText(),
						alarmTone,
						maxVolumePreference.getValue(), fadeInPreference.isChecked(),
						fadeInDurationPreference.getValue(), false,
						duration, snoozeDurationPreference.getValue(),
						forceVolumePreference.isChecked(),
						 temporaryDisabledPreference.isChecked());
			}
			return true;
		} else if (preference == snoozeDurationPreference) {
			
			int duration = (Integer) newValue;
			// Same rule as the maximum alarm duration: only positive snooze lengths are saved.
			if (duration > 0){
				SetAlarm.persistAlarm(SetAlarm.this, alarmId, onPreference.isChecked(), hour,
						minute, repeatDays, vibratePreference.isChecked(), labelPreference.getText(),
						alarmTone,
						maxVolumePreference.getValue(), fadeInPreference.isChecked(),
						fadeInDurationPreference.getValue(), false,
						maxAlarmDurationPreference.getValue(), duration,
						forceVolumePreference.isChecked(),
						 temporaryDisabledPreference.isChecked());
			}
			return true;
			
		} else if (preference == forceVolumePreference) {
			
			boolean value = (Boolean) newValue;
			SetAlarm.persistAlarm(SetAlarm.this, alarmId, onPreference.isChecked(), hour,
					minute, repeatDays, vibratePreference.isChecked(), labelPreference.getText(),
					alarmTone, maxVolumePreference.getValue(),
					fadeInPreference.isChecked(), fadeInDurationPreference.getValue(), false,
					maxAlarmDurationPreference.getValue(),
					snoozeDurationPreference.getValue(),
					value,
					 temporaryDisabledPreference.isChecked());
			
			return true;
		} else if (preference == temporaryDisabledPreference) {
			
			boolean value = (Boolean) newValue;
			SetAlarm.persistAlarm(SetAlarm.this, alarmId, onPreference.isChecked(), hour,
					minute, repeatDays, vibratePreference.isChecked(), labelPreference.getText(),
					alarmTone, maxVolumePreference.getValue(),
					fadeInPreference.isChecked(), fadeInDurationPreference.getValue(), false,
					maxAlarmDurationPreference.getValue(),
					snoozeDurationPreference.getValue(),
					forceVolumePreference.isChecked(),
					 value);
			return true;
		} else if (preference == onPreference) {
			// Switching the alarm on or off clears all of this app's notifications; the save
			// itself happens in onPreferenceTreeClick.
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE) ;
			notificationManager.cancelAll() ;
			return true ;
		}
		return false;
	}
}
