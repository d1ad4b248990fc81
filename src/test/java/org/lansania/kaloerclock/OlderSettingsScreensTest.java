/*
 * Robolectric tests for the two preference screens, SettingsIntent and SettingsActivity. Each
 * opens the screen, drives it through its preferences and dialogs, and checks what lands in the
 * default shared preferences or the system ringer settings.
 */
package org.lansania.kaloerclock;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OlderSettingsScreensTest {
	@Test
	public void settingsIntentStartsWithItsDependentEntriesOff() {
		SettingsIntent activity = Robolectric.setupActivity(SettingsIntent.class);
		assertFalse(activity.findPreference("fontColor").isEnabled());
		assertFalse(activity.findPreference("onlyInPeriod").isEnabled());
		assertTrue(activity.findPreference("AlarmSound").isEnabled());
		// Nothing stores BacklightValue before the screen opens, so reading 75 instead of the 0
		// fallback shows that opening the screen writes that default.
		assertEquals(75, PreferenceManager.getDefaultSharedPreferences(activity).getInt("BacklightValue", 0));
	}

	@Test
	public void fontColourStoresTheMixedColour() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// Both values are stored before the activity is built, so the screen reads them at
		// creation. Unlike the first test, where no skin is stored and the colour entry starts
		// disabled, skin "5" is set here.
		prefs.edit().putString("skin", "5").putInt("fontColor", Color.BLUE).commit();
		SettingsIntent activity = Robolectric.setupActivity(SettingsIntent.class);
		activity.findPreference("fontColor").performClick(activity.getPreferenceScreen());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((SeekBar) dialog.findViewById(R.id.color_mixer_red)).setProgress(255);
		// The positive button stores the mixed colour. Starting from Color.BLUE (0xFF0000FF),
		// raising red to 255 gives 0xFFFF00FF, which is Color.MAGENTA.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets any work posted by the button run before the preference is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Color.MAGENTA, prefs.getInt("fontColor", 0));
	}

	@Test
	public void settingsActivityKeepsAlarmsOutOfSilentMode() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// STREAM_ALARM is 4, so the alarm bit is 1 << 4 = 16. Stored with bit 2, the mask is 18,
		// which marks alarms as silenced and leaves the box unchecked.
		int alarm = 1 << AudioManager.STREAM_ALARM;
		Settings.System.putInt(resolver, Settings.System.MODE_RINGER_STREAMS_AFFECTED, alarm | 2);
		SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
		CheckBoxPreference box = (CheckBoxPreference) activity.findPreference("alarm_in_silent_mode");
		assertFalse(box.isChecked());

		box.performClick(activity.getPreferenceScreen());
		// Checking the box clears only the alarm bit, so 18 becomes 2 and the other stream's bit
		// survives.
		assertEquals(2, Settings.System.getInt(resolver, Settings.System.MODE_RINGER_STREAMS_AFFECTED, -1));
	}
}
