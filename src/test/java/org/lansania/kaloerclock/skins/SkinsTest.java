/*
 * Builds each skin from SkinFactory in a plain activity, with the same settings every time, and
 * checks what it shows after refresh: the clock text, the SMS, missed-call and alarm icons, the
 * SMS panel, the Large skin's weekday colours and the Information skin's pages. Time-dependent
 * tests move the default time zone in whole hours until the current time suits them, and the zone
 * is put back after each test. ownPowerpack writes this device's purchase row and zeroes the cache
 * check time, so the Powerpack-only Information skin can be shown. The other helpers read the
 * shown time back for each kind of clock view and run animations to their end.
 */
package org.lansania.kaloerclock.skins;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansania.kaloerclock.AutoResizeTextView;
import org.lansania.kaloerclock.R;
import org.lansania.kaloerclock.alarm.subviews.WeatherAlertSubView;
import org.lansania.kaloerclock.powerpack.PurchaseCache;
import org.lansania.kaloerclock.powerpack.PurchaseDatabase;
import org.lansania.kaloerclock.powerpack.PurchaseState;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SkinsTest {
	private Activity activity;
	/**
	 * Captured when the test instance is made, before any test moves the zone, so restoreTimeZone
	 * can put it back.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void setUp() {
		// Each test starts with ownership unread; no purchase row exists unless ownPowerpack
		// writes one.
		PurchaseCache.powerpackCheckedAt = 0;
		activity = Robolectric.setupActivity(Activity.class);
	}

	/**
	 * Lays the skin out as NightClock does, with NightClock's settings in its order: 24 h, month
	 * first, showSMS, showAlarmIcon, showDate off, showDayOfWeek off, useDefAlarm, sundayStartsWeek,
	 * showMissedCalls, showBatIcon.
	 */
	private Skin show(int id) {
		Skin skin = SkinFactory.create(activity, id);
		skin.applySettings(false, 0, true, true, false, false, false, false, true, false);
		skin.setNighttime(false);
		// The skin's root becomes the content view and the looper is idled, so anything the skin
		// posted runs before the checks.
		activity.setContentView(skin.getRootView());
		shadowOf(Looper.getMainLooper()).idle();
		return skin;
	}

	private static String now() {
		Calendar c = Calendar.getInstance();
		// 24-hour time without a leading zero on the hour, for example 7:05 or 19:30, which is the
		// form every skin is expected to show.
		return String.format("%d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
	}

	private static String shownTime(Skin skin) {
		View clock = skin.getRootView().findViewById(R.id.clock_text);
		if (clock instanceof CustomDigitalTextView)
			return ((CustomDigitalTextView) clock).text;
		if (clock instanceof ModernTextView)
			return ((ModernTextView) clock).text;
		if (clock instanceof TextView)
			return ((TextView) clock).getText().toString();
		// Binary: read the time back from the indicators, bit by bit per digit.
		int[][] columns = { { R.id.binary_hour_1_1, R.id.binary_hour_1_2 },
				{ R.id.binary_hour_2_1, R.id.binary_hour_2_2, R.id.binary_hour_2_4, R.id.binary_hour_2_8 },
				{ R.id.binary_minute_1_1, R.id.binary_minute_1_2, R.id.binary_minute_1_4 },
				{ R.id.binary_minute_2_1, R.id.binary_minute_2_2, R.id.binary_minute_2_4, R.id.binary_minute_2_8 } };
		// Each column's lit indicators add 1 << bit. For example, hour columns {bit 0} and {bit 1}
		// give 1 and 2, and minute columns {bits 0 and 1} and {} give 3 and 0, so the time reads
		// "12:30".
		int[] digits = new int[4];
		for (int d = 0; d < 4; d++)
			for (int bit = 0; bit < columns[d].length; bit++) {
				ImageView indicator = skin.getRootView().findViewById(columns[d][bit]);
				if (shadowOf(indicator.getDrawable()).getCreatedFromResId() == R.drawable.ic_binary_indicator_on)
					digits[d] += 1 << bit;
			}
		// A zero tens-of-hour digit is dropped, so 9:05 reads "9:05" and matches now().
		return (digits[0] == 0 ? "" : digits[0]) + "" + digits[1] + ":" + digits[2] + digits[3];
	}

	@Test
	public void eachFreeSkinLaysOutAndShowsTheTime() {
		for (int id = 0; id < 4; id++) {
			Skin skin = show(id);
			// Taking the time before and after refresh lets the check pass when a minute boundary
			// falls in between.
			String before = now();
			skin.refresh(-1, false, 0);
			String shown = shownTime(skin);
			assertTrue("skin " + id + " shows " + shown, shown.equals(before) || shown.equals(now()));
			assertTrue(skin.getRootView().findViewById(R.id.LinearLayout) != null);
		}
	}

	/** The SMS and missed-call icons follow the counts, the alarm icon showAlarmIcon, the alarm time showAlarmTime, the date showDate. */
	@Test
	public void skinsShowUnreadSmsAndMissedCallsAsNightClockAsks() {
		for (int id = 0; id < 4; id++) {
			Skin skin = show(id);
			// showAlarmTime is written to the skin's own preferences file before the refresh that
			// reads it.
			activity.getSharedPreferences(skin.getPreferencesName(), 0).edit().putBoolean("showAlarmTime", true).commit();
			// An alarm one hour ahead, with the other two arguments set, makes every icon visible;
			// the later refresh with -1, false and 0 hides the SMS and missed-call icons again.
			skin.refresh(System.currentTimeMillis() + 3600000, true, 2);
			if (id != 1) // the Large skin has no alarm time
				assertEquals("skin " + id, View.VISIBLE, skin.getRootView().findViewById(R.id.clock_alarm_time).getVisibility());
			assertEquals("skin " + id, View.VISIBLE, skin.getSmsIconView().getVisibility());
			assertEquals("skin " + id, View.VISIBLE, skin.getMissedCallView().getVisibility());
			assertEquals("skin " + id, View.VISIBLE, skin.getClockAlarmView().getVisibility());
			if (id != 1) // the Large skin always shows its date
				assertEquals("skin " + id, View.GONE, skin.getRootView().findViewById(R.id.clock_dateText).getVisibility());
			skin.refresh(-1, false, 0);
			assertEquals("skin " + id, View.INVISIBLE, skin.getSmsIconView().getVisibility());
			assertEquals("skin " + id, View.INVISIBLE, skin.getMissedCallView().getVisibility());
		}
	}

	/** Text shrunk to fit, down to the minimum here, starts from the view's own size again when a new text follows. */
	@Test
	public void autoResizeTextShrinksLongTextAndStartsAgainFromItsOwnSize() {
		AutoResizeTextView text = new AutoResizeTextView(activity);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60);
		text.setText("A long line of text that cannot fit at its own size");
		// A 10-pixel height cannot fit 60-pixel text, so layout shrinks it to 20.
		text.layout(0, 0, 200, 10);
		assertEquals(20, text.getTextSize(), 0);
		text.setText("12:34");
		assertEquals(60, text.getTextSize(), 0);
	}

	/** Moves the clock to the first whole-hour time zone whose time now passes the test. */
	private static void moveTo(Predicate<Calendar> test) {
		for (int offset = -12; offset <= 14; offset++) {
			// The format gives names such as "GMT-12:00" or "GMT+05:00". If no offset from -12 to
			// +14 passes, the zone is left at GMT+14:00.
			TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
			if (test.test(Calendar.getInstance()))
				return;
		}
	}

	@After
	public void restoreTimeZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void binarySkinShowsTheTwelveOClockHourAs12() {
		// HOUR is 0 for the twelve o'clock hour, morning or evening; 27 consecutive whole-hour
		// zones always include one where it is 0.
		moveTo(c -> c.get(Calendar.HOUR) == 0);
		Skin skin = show(2);
		// show applied 24-hour mode, so 12-hour mode is switched on directly before the refresh.
		skin.twelveHour = true;
		skin.refresh(-1, false, 0);
		assertTrue(shownTime(skin), shownTime(skin).startsWith("12:"));
	}

	/** Sunday's label, lit last Sunday, goes back to the dim weekend colour as Saturday's does. */
	@Test
	public void largeSkinDimsSundayToTheWeekendColour() {
		moveTo(c -> c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY);
		Skin skin = show(1);
		TextView sunday = skin.getRootView().findViewById(R.id.clock_daysOfWeek_large_sun);
		// Sunday's label is set to the lit green as if it were still lit; any day but Sunday is
		// current, so refresh must dim it.
		sunday.setTextColor(activity.getResources().getColor(R.color.large_dayOfWeek_green));
		skin.refresh(-1, false, 0);
		assertEquals(activity.getResources().getColor(R.color.large_dayOfWeek_green_dark), sunday.getCurrentTextColor());
	}

	/** Records this device's Powerpack purchase, as the store would, and reads ownership afresh. */
	public static void ownPowerpack(Context context) {
		// The device id is set before the row is written, so the row counts as this device's
		// purchase.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("this device");
		PurchaseDatabase database = new PurchaseDatabase(context);
		database.updatePurchase("org.lansania.kaloerclock.powerpack.powerpackproduct", PurchaseState.PURCHASED);
		database.close();
		// Zeroed after the write, so the next ownership check reads the new row.
		PurchaseCache.powerpackCheckedAt = 0;
	}

	/** Runs a view's animation to its end, as the frames of the next seconds would. */
	public static void finish(View view) {
		Animation animation = view.getAnimation();
		// The view's own size also serves as the parent size. Sampling at each second from 0 to 4
		// carries any animation of up to four seconds to its end state.
		animation.initialize(view.getWidth(), view.getHeight(), view.getWidth(), view.getHeight());
		long now = AnimationUtils.currentAnimationTimeMillis();
		for (int second = 0; second < 5; second++)
			animation.getTransformation(now + second * 1000, new Transformation());
	}

	@Test
	public void smsPanelSlidesInWithTheMessageAndATapHidesIt() {
		for (int id = 0; id < 4; id++) {
			Skin skin = show(id);
			skin.showSms("Anna", "See you at eight");
			View panel = skin.getRootView().findViewById(R.id.smsLl);
			assertEquals(View.VISIBLE, panel.getVisibility());
			assertEquals("See you at eight", ((TextView) panel.findViewById(R.id.smsMsgText)).getText().toString());
			// The tap starts the panel's hide animation; finish runs it through, and the panel
			// then ends up invisible.
			panel.performClick();
			finish(panel);
			assertEquals("skin " + id, View.INVISIBLE, panel.getVisibility());
		}
	}

	@Test
	public void informationSkinIsPowerpackOnlyAndPagesWithItsDots() {
		Skin skin = SkinFactory.create(activity, 4);
		// Without a purchase row the ownership check fails, which is the gate that keeps the
		// Information skin from being used.
		assertTrue(skin.isPowerPack());
		// NightClock's gate: unpaid, the skin is not used.
		assertFalse(PurchaseCache.isPowerpackOwned(activity));

		ownPowerpack(activity);
		assertTrue(PurchaseCache.isPowerpackOwned(activity));

		InformationSkin information = (InformationSkin) show(4);
		information.refresh(-1, false, 0);
		LinearLayout dots = information.layout.findViewById(R.id.information_skin_dots);
		// Three dots, one per page; clicking the clock area moves to the second page, so dot 1 is
		// enabled and dot 0 disabled.
		assertEquals(3, dots.getChildCount());
		information.layout.findViewById(R.id.clock_ll).performClick();
		assertEquals(R.drawable.gfx_alarm_dot_disabled, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.gfx_alarm_dot_enabled, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
	}

	/** Refreshed again, the skin keeps its date and weather pages; rebuilt, it no longer updates the old date view. */
	@Test
	public void informationSkinRefreshedAgainOrRebuiltKeepsOnlyItsCurrentPages() {
		ownPowerpack(activity);
		InformationSkin information = (InformationSkin) show(4);
		// With the agenda off, only the date and weather pages remain.
		activity.getSharedPreferences(information.getPreferencesName(), 0).edit().putBoolean("information_skin_show_agenda", false).commit();
		information.refresh(-1, false, 0);
		// A second refresh still leaves two pages, so refreshing does not add pages again.
		information.refresh(-1, false, 0);
		assertEquals(2, information.workspace.getPageCount());
		assertTrue(information.workspace.getChildAt(1) instanceof WeatherAlertSubView);

		TextView oldMonth = information.workspace.getChildAt(0).findViewById(R.id.clock_monthText);
		// setNighttime rebuilds the pages. The old month view, emptied afterwards, stays empty
		// through updateTime because the new pages are what get updated.
		information.setNighttime(false);
		information.refresh(-1, false, 0);
		oldMonth.setText("");
		information.updateTime();
		assertEquals("", oldMonth.getText().toString());
	}
}
