/*
 * Robolectric tests for the SetAlarm editor, run against alarm row 1 of the app's provider, which
 * the tests expect to exist. Each edit goes through the editor's own dialogs or preference clicks.
 * The saved row is then read back through AlarmHelper, AlarmReader or a raw query, and checked
 * together with the summaries the screen shows.
 */
package org.lansania.kaloerclock;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetAlarmTest {
	@Test
	public void savesAChangedTimeAndRepeatDays() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetAlarm.class).putExtra("alarm_id", 1);
		SetAlarm editor = Robolectric.buildActivity(SetAlarm.class, intent).setup().get();

		// The time entry is opened through onPreferenceTreeClick, the path the preference screen
		// takes on a tap, so the editor's own click handling shows the picker.
		editor.onPreferenceTreeClick(editor.getPreferenceScreen(), editor.findPreference("time"));
		TimePickerDialog timeDialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		timeDialog.updateTime(6, 45);
		timeDialog.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();

		editor.findPreference("setRepeat").performClick(editor.getPreferenceScreen());
		// The repeat dialog is shown through posted work, so the main looper is idled before the
		// latest dialog is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog daysDialog = ShadowAlertDialog.getLatestAlertDialog();
		// Items 0 and 2 set bits 0 and 2 of the repeat mask, which is 1 + 4 = 5. The summary check
		// below shows that item 0 is Monday and item 2 is Wednesday.
		shadowOf(daysDialog).clickOnItem(0);
		shadowOf(daysDialog).clickOnItem(2);
		daysDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		AlarmTimeReader row = new AlarmTimeReader();
		AlarmHelper.readAlarm(editor.getContentResolver(), row, 1);
		assertEquals(6, row.hour);
		assertEquals(45, row.minutes);
		assertEquals(5, row.daysOfWeek.days);
		// Saving a changed time leaves the alarm enabled.
		assertTrue(new AlarmReader(editor.getContentResolver()).read(1).enabled);
		assertEquals("Mon and Wed", editor.findPreference("setRepeat").getSummary().toString());
	}

	@Test
	public void showsAndKeepsTheRowsForceVolumeWhenAnotherSettingIsSaved() {
		ContentValues forced = new ContentValues();
		forced.put("forcevolume", 1);
		Context context = RuntimeEnvironment.getApplication();
		// The flag is written straight into row 1 before the editor opens, so the checked box can
		// only come from the editor loading the row.
		context.getContentResolver().update(ContentUris.withAppendedId(AlarmContract.CONTENT_URI, 1), forced, null, null);
		Intent intent = new Intent(context, SetAlarm.class).putExtra("alarm_id", 1);
		SetAlarm editor = Robolectric.buildActivity(SetAlarm.class, intent).setup().get();
		assertTrue(((CheckBoxPreference) editor.findPreference("forceVolume")).isChecked());

		// Saving an unrelated setting rewrites the row. The query below checks that forcevolume
		// stays 1 and is not reset by that save.
		editor.onPreferenceTreeClick(editor.getPreferenceScreen(), editor.findPreference("vibrate"));
		Cursor row = context.getContentResolver().query(ContentUris.withAppendedId(AlarmContract.CONTENT_URI, 1),
				new String[] { "forcevolume" }, null, null, null);
		row.moveToFirst();
		assertEquals(1, row.getInt(0));
		row.close();
	}

	@Test
	public void snoozeLengthPickerStepsBothWaysAndTakesALoneSignAsEmpty() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetAlarm.class).putExtra("alarm_id", 1);
		SetAlarm editor = Robolectric.buildActivity(SetAlarm.class, intent).setup().get();
		NumberPickerPreference snooze = (NumberPickerPreference) editor.findPreference("snooze_duration");
		snooze.performClick(editor.getPreferenceScreen());
		AlertDialog dialog = (AlertDialog) snooze.getDialog();
		EditText text = (EditText) dialog.findViewById(R.id.numberPicker_editText);
		NumberPicker picker = (NumberPicker) text.getParent();
		// The picker starts at 10: one step up gives 11 and one step down returns to 10, and the
		// preference value follows each step.
		new NumberPickerIncrementListener(picker).onClick(picker);
		assertEquals(11, snooze.getValue());
		new NumberPickerDecrementListener(picker).onClick(picker);
		assertEquals(10, snooze.getValue());

		// A lone minus sign has no digits. On confirming, it is taken as empty, and the value
		// falls to 1.
		text.setText("-");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, snooze.getValue());
	}

	@Test
	public void defaultSettingsShowAndKeepTheStoredDefaults() {
		// With extra_is_default and no alarm_id, the editor edits the stored defaults, whose
		// vibrate starts checked.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetAlarm.class).putExtra("extra_is_default", true);
		CheckBoxPreference vibrate = (CheckBoxPreference) Robolectric.buildActivity(SetAlarm.class, intent).setup().get()
				.findPreference("vibrate");
		assertTrue(vibrate.isChecked());
		vibrate.setChecked(false);
		// A second editor, opened with the same intent, reads back the unchecked state, so
		// setChecked on the first editor stored it.
		vibrate = (CheckBoxPreference) Robolectric.buildActivity(SetAlarm.class, intent).setup().get().findPreference("vibrate");
		assertFalse(vibrate.isChecked());
	}
}
