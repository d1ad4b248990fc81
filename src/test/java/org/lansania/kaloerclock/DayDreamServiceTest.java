/*
 * Robolectric tests of the day-dream service: an unpaid dream that only points to the purchase
 * screen, and a paid one that shows the chosen skin and keeps it current. Each test brings the
 * service up through the dream() helper, which runs the window and dreaming callbacks in the order
 * the system uses. It then drives time ticks, battery broadcasts and the main looper by hand. The
 * purchase cache is reset before every test, so ownership comes from what the test itself stores.
 */
package org.lansania.kaloerclock;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansania.kaloerclock.powerpack.PurchaseCache;
import org.lansania.kaloerclock.powerpack.PurchaseDatabase;
import org.lansania.kaloerclock.powerpack.PurchaseDayDreamActivity;
import org.lansania.kaloerclock.powerpack.PurchaseState;
import org.lansania.kaloerclock.skins.CustomDigitalTextView;
import org.lansania.kaloerclock.skins.DigitalSkin;
import org.lansania.kaloerclock.skins.LargeClockSkin;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DayDreamServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void readOwnershipAfresh() {
		// Zeroing both checked-at times lets the next ownership check read the stored purchases
		// again instead of keeping a result from an earlier test.
		PurchaseCache.powerpackCheckedAt = 0;
		PurchaseCache.daydreamCheckedAt = 0;
	}

	/** Starts the dream as the system does: its window is made, attached, then it dreams. */
	private DayDreamService dream() {
		DayDreamService dream = Robolectric.buildService(DayDreamService.class).create().get();
		// A real Activity window is handed to the service, so getWindow() and findViewById() in
		// the assertions have views to search.
		Window window = Robolectric.setupActivity(Activity.class).getWindow();
		ReflectionHelpers.callInstanceMethod(dream, "onWindowCreated", ClassParameter.from(Window.class, window));
		dream.onAttachedToWindow();
		dream.onDreamingStarted();
		// Runs whatever the dream posted to the main thread while starting, so its views and
		// handler are in place before the test looks.
		shadowOf(Looper.getMainLooper()).idle();
		return dream;
	}

	/**
	 * Looks for a BatteryTickReceiver among the receivers registered on the application. It shows
	 * that an unpaid dream registers none and that a stopped dream leaves none behind.
	 */
	private boolean receiverRegistered() {
		for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers())
			if (registered.broadcastReceiver instanceof BatteryTickReceiver)
				return true;
		return false;
	}

	private static String now() {
		Calendar now = Calendar.getInstance();
		// Formats now as the clock shows it with ampm off: 24-hour, hour unpadded, minutes padded,
		// e.g. 7:05 or 19:40.
		return String.format("%d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
	}

	private static void assertShowsTime(CustomDigitalTextView clock, String before) {
		// The drawn text is read from the view's private text field by reflection.
		Object shown = ReflectionHelpers.getField(clock, "text");
		// Either minute is accepted because a minute may end between taking before and drawing,
		// e.g. before is 9:59 and the clock draws 10:00.
		assertTrue("shows " + shown, shown.equals(before) || shown.equals(now()));
	}

	@Test
	public void unpaidDreamShowsNoSkinAndATapOpensThePurchase() {
		DayDreamService dream = dream();
		// Unpaid, no skin is built and no battery receiver is registered.
		assertNull(dream.clockView);
		assertFalse(receiverRegistered());
		// The first child of the content view is the notice saying the dream must be bought, and
		// tapping it starts the purchase screen.
		TextView text = (TextView) ((ViewGroup) dream.getWindow().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(app.getString(R.string.day_dream_is_paid), text.getText().toString());
		text.performClick();
		assertEquals(PurchaseDayDreamActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void paidDreamShowsDayDreamSkinKeepsTimeAndStopsWithTheDream() {
		// Phone-state permission and a device id are put in place before the day-dream product is
		// recorded as purchased.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("this device");
		PurchaseDatabase database = new PurchaseDatabase(app);
		database.updatePurchase("org.lansania.kaloerclock.powerpack.daydreamproduct", PurchaseState.PURCHASED);
		database.close();
		// Skin 4 is tried first. That dream is stopped before the next setup, so its work does not
		// run alongside the second dream.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("skin", "4").putBoolean("ampm", false).commit();
		DayDreamService large = dream();
		assertTrue(large.clockView instanceof LargeClockSkin);
		large.onDreamingStopped();

		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("skin", "0").putBoolean("showBatIcon", true).commit();
		// Skin 0 gets different colors in its daytime and day-dream files. The red am/pm text
		// below shows that the dream reads the day-dream file.
		app.getSharedPreferences("skin_0_daytime", 0).edit().putInt("color", Color.BLUE).commit();
		app.getSharedPreferences("skin_0_day_dream", 0).edit().putInt("color", Color.RED).commit();
		DayDreamService dream = dream();
		assertTrue(dream.clockView instanceof DigitalSkin);
		CustomDigitalTextView clock = dream.getWindow().findViewById(R.id.clock_text);
		assertEquals(Color.RED, ((TextView) dream.getWindow().findViewById(R.id.clock_ampm_text)).getCurrentTextColor());
		// Message 0 on the dream's handler is the pending refresh that the 20-second idle below
		// fires.
		assertTrue(dream.handler.hasMessages(0));

		// A time tick and the 20-second refresh each redraw a blanked clock.
		clock.setText("");
		String before = now();
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
		assertShowsTime(clock, before);
		clock.setText("");
		before = now();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertShowsTime(clock, before);
		// A charging battery at 50 of 100 must show the charging icon, which is drawn because
		// showBatIcon is on.
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS,
				BatteryManager.BATTERY_STATUS_CHARGING).putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100));
		shadowOf(Looper.getMainLooper()).idle();
		ImageView battery = dream.getWindow().findViewById(R.id.batteryIcon);
		assertEquals(R.drawable.battery_charge, shadowOf(battery.getDrawable()).getCreatedFromResId());

		// Stopping and then detaching must unregister the battery receiver and drop the pending
		// refresh, or both would outlive the dream.
		dream.onDreamingStopped();
		dream.onDetachedFromWindow();
		assertFalse(receiverRegistered());
		assertFalse(dream.handler.hasMessages(0));
	}
}
