/*
 * Tests of the main preference screen: the time-window picker, the entries that open other
 * screens, the notice shown on leaving the phone's alarm clock, and the powerpack gate on the day
 * and night switch. Each test clicks preferences through the screen, so enabling and dependent
 * entries behave as they do for a user.
 */
package org.lansania.kaloerclock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansania.kaloerclock.powerpack.PurchaseCache;
import org.lansania.kaloerclock.powerpack.PurchaseDayDreamActivity;
import org.lansania.kaloerclock.powerpack.PurchasePowerpackActivity;
import org.robolectric.Robolectric;
import org.lansania.kaloerclock.skins.SkinsTest;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainPreferencesActivityTest {
	@Test
	public void timePreferenceStoresHourAndMinutes() {
		MainPreferencesActivity activity = Robolectric.setupActivity(MainPreferencesActivity.class);
		// Start on power and the time window are switched on first, so the startFrom entry can be
		// used.
		click(activity, "startonpower");
		click(activity, "onlyInPeriod");
		TimePickerPreference from = (TimePickerPreference) activity.findPreference("startFrom");
		// 7:05 is set on the preference and then accepted with the dialog's positive button.
		from.setHour(7);
		from.setMinute(5);
		click(activity, "startFrom");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the dialog's click handling finish before the stored values are read.
		shadowOf(Looper.getMainLooper()).idle();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// The hour is stored unpadded, and the untouched end keeps its default of 06:00.
		assertEquals("7:05", prefs.getString("startFrom", ""));
		assertEquals("06:00", prefs.getString("timeTo", ""));
	}

	@Test
	public void entriesOpenThePurchaseScreensAndTheLocationPicker() {
		MainPreferencesActivity activity = Robolectric.setupActivity(MainPreferencesActivity.class);
		click(activity, "purchasePowerpack");
		assertEquals(PurchasePowerpackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		click(activity, "purchaseDayDream");
		assertEquals(PurchaseDayDreamActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// A place is chosen only when the phone's location is not used.
		click(activity, "useLocation");
		click(activity, "locationPicker");
		assertEquals(LocationPicker.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void leavingThePhonesAlarmClockTellsSo() {
		MainPreferencesActivity activity = Robolectric.setupActivity(MainPreferencesActivity.class);
		click(activity, "useDefAlarm");
		// The first click shows no toast. The second click switches the option back off and shows
		// alarmInfo.
		assertEquals(0, ShadowToast.shownToastCount());
		click(activity, "useDefAlarm");
		assertEquals(activity.getString(R.string.alarmInfo), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dayAndNightSwitchNeedsThePowerpack() {
		// Reset so the missing powerpack is seen. A new screen is opened after buying, so
		// ownership is looked up again.
		PurchaseCache.powerpackCheckedAt = 0;
		assertFalse(Robolectric.setupActivity(MainPreferencesActivity.class).findPreference("useDayAndNightSettting").isEnabled());
		SkinsTest.ownPowerpack(RuntimeEnvironment.getApplication());
		assertTrue(Robolectric.setupActivity(MainPreferencesActivity.class).findPreference("useDayAndNightSettting").isEnabled());
	}

	private static void click(MainPreferencesActivity activity, String key) {
		activity.findPreference(key).performClick(activity.getPreferenceScreen());
	}
}
