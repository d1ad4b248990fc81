/*
 * Robolectric tests of the day and night preference screens. The night screen must keep every
 * value in the separate nightPreferences file and hand its skin id to the skin screens. It must
 * also turn the results of the skin list and the contacts picker into stored strings. The
 * clock-size editor must write sizes that a skin then reads, and the day screen must keep its dim,
 * screen-lock and backlight options consistent. Preferences are clicked through their screen with
 * the click helper, and started activities and their results are faked through Robolectric
 * shadows.
 */
package org.lansania.kaloerclock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansania.kaloerclock.powerpack.PurchaseCache;
import org.lansania.kaloerclock.skins.DigitalSkin;
import org.lansania.kaloerclock.skins.SkinListActivity;
import org.lansania.kaloerclock.skins.SkinPreferences;
import org.lansania.kaloerclock.skins.SkinsTest;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DayNightPreferencesTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Night settings live in this file, apart from the default shared preferences.
	 */
	private final SharedPreferences night = context.getSharedPreferences("nightPreferences", Context.MODE_PRIVATE);

	@Before
	public void readOwnershipAfresh() {
		// Reset so the powerpack is looked up again in each test; the clock-size test relies on it
		// being unowned at first.
		PurchaseCache.powerpackCheckedAt = 0;
	}

	@Test
	public void nightSettingsWriteToTheNightFile() {
		night.edit().putString("skin", "0").commit();
		NightPreferencesActivity activity = Robolectric.setupActivity(NightPreferencesActivity.class);
		click(activity, "showSMS");
		// One click turns showSMS, true by default, to false, and only in the night file.
		assertFalse(night.getBoolean("showSMS", true));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(context).contains("showSMS"));

		click(activity, "skinPrefs");
		Intent skinSettings = shadowOf(activity).getNextStartedActivity();
		assertEquals(SkinPreferences.class.getName(), skinSettings.getComponent().getClassName());
		// The skin screen is opened for night skin 0, with skinType 1.
		assertEquals(0, skinSettings.getIntExtra("skin_id", -1));
		assertEquals(1, skinSettings.getIntExtra("skinType", -1));

		click(activity, "skin");
		Intent skinList = shadowOf(activity).getNextStartedActivity();
		assertEquals(SkinListActivity.class.getName(), skinList.getComponent().getClassName());
		// A skin list result of 3 is stored as the string "3".
		shadowOf(activity).receiveResult(skinList, Activity.RESULT_OK, new Intent().putExtra("skin_id", 3));
		assertEquals("3", night.getString("skin", null));

		click(activity, "allowedPhoneNumbers");
		Intent picker = shadowOf(activity).getNextStartedActivity();
		assertEquals(AllowedContactsPicker.class.getName(), picker.getComponent().getClassName());
		// Picked contact ids 3 and 17 are stored joined by a semicolon.
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("contacts", new int[] { 3, 17 }));
		assertEquals("3;17", night.getString("allowedPhoneNumbers", null));
	}

	@Test
	public void clockSizeEditorSavesTheSizeTheSkinThenUses() {
		NightPreferencesActivity settings = Robolectric.setupActivity(NightPreferencesActivity.class);
		// Without the powerpack the portrait size entry is disabled.
		assertFalse(settings.findPreference("clockSize_portrait").isEnabled());

		SkinsTest.ownPowerpack(context);
		night.edit().putString("skin", "0").commit();
		settings = Robolectric.setupActivity(NightPreferencesActivity.class);
		click(settings, "clockSize_portrait");
		Intent intent = shadowOf(settings).getNextStartedActivity();
		// The editor is told which preferences file it works for.
		assertEquals("nightPreferences", intent.getStringExtra("prefsName"));
		ClockSizeEditorActivity editor = Robolectric.buildActivity(ClockSizeEditorActivity.class, intent).setup().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, editor.getRequestedOrientation());
		SeekBar bar = editor.findViewById(R.id.clock_size_bar);
		// A bar value of 150 is saved at once as 150f under clockTextSize_p in the night-time file
		// of skin 0.
		editor.onProgressChanged(bar, 150, true);

		SharedPreferences skinFile = context.getSharedPreferences("skin_0_nighttime", Context.MODE_PRIVATE);
		assertEquals(150f, skinFile.getFloat("clockTextSize_p", -1), 0);
		DigitalSkin skin = new DigitalSkin(context);
		// A night-time DigitalSkin picks up that size on its next updateTime.
		skin.setNighttime(true);
		skin.updateTime();
		assertEquals(150f, skin.getCurrentTextSize(), 0);

		editor.findViewById(R.id.clock_size_reset).performClick();
		// Reset writes the skin's default size back and moves the bar to it, rounded to a whole
		// step.
		assertEquals(skin.getDefaultTextSize(), skinFile.getFloat("clockTextSize_p", -1), 0);
		assertEquals(Math.round(skin.getDefaultTextSize()), bar.getProgress());
	}

	/** Dimming needs the screen kept on, and dimming and a fixed backlight exclude each other. */
	@Test
	public void dimBacklightAndScreenLockEnableEachOther() {
		DayPreferencesActivity activity = Robolectric.setupActivity(DayPreferencesActivity.class);
		// Dimming stays disabled until the screen is kept on.
		assertFalse(activity.findPreference("allowDim").isEnabled());
		click(activity, "preventscreenlock");
		assertTrue(activity.findPreference("allowDim").isEnabled());
		assertFalse(activity.findPreference("BacklightValue").isEnabled());
		click(activity, "allowDim");
		assertFalse(activity.findPreference("alwaysBacklight").isEnabled());
		// Dimming is switched off again, so the fixed backlight becomes available.
		click(activity, "allowDim");
		click(activity, "alwaysBacklight");
		assertFalse(activity.findPreference("allowDim").isEnabled());
		assertTrue(activity.findPreference("BacklightValue").isEnabled());

		// Both saved on: dimming and the kept screen are cleared when the screen comes back.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("allowDim", true).commit();
		activity = Robolectric.setupActivity(DayPreferencesActivity.class);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		assertFalse(prefs.getBoolean("allowDim", true));
		assertFalse(prefs.getBoolean("preventscreenlock", true));
		assertFalse(activity.findPreference("allowDim").isEnabled());
	}

	private static void click(PreferenceActivity activity, String key) {
		// Clicks the preference as its screen would, so its change listeners and dependent entries
		// update as they do for a user tap.
		activity.findPreference(key).performClick(activity.getPreferenceScreen());
	}
}
