/*
 * Robolectric tests of the night clock activity, from launch to the switch into the night set.
 * Each test seeds default or night preferences, and where needed fake sms and call-log tables,
 * then starts the clock with the launcher intent. It drives the clock by sending broadcasts,
 * clicking views and menu items, and moving the main looper on by seconds or minutes. Times are
 * built relative to now with at(), so a window such as five minutes either side of now holds
 * whatever the real time is, even across midnight.
 */
package org.lansania.kaloerclock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansania.kaloerclock.powerpack.PurchaseCache;
import org.lansania.kaloerclock.skins.InformationSkin;
import org.lansania.kaloerclock.skins.SkinsTest;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NightClockTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	/**
	 * prefs is the default file, and night holds the set used at night when day and night settings
	 * are on.
	 */
	private final SharedPreferences night = context.getSharedPreferences("nightPreferences", Context.MODE_PRIVATE);

	/** The device's messages (content://sms) and call log. */
	public static class Sms extends TestTableProvider {
		/**
		 * A table named sms with address, body and read columns, served at the authority each test
		 * registers.
		 */
		public Sms() {
			super("sms", "_id INTEGER PRIMARY KEY, address TEXT, body TEXT, read INTEGER");
		}
	}

	/**
	 * A call counts only when its type is MISSED and new is 1, as the last test shows.
	 */
	public static class Calls extends TestTableProvider {
		public Calls() {
			super("calls", "_id INTEGER PRIMARY KEY, number TEXT, type INTEGER, new INTEGER");
		}
	}

	@Before
	public void setUp() {
		// Reset so each test's powerpack ownership is looked up again.
		PurchaseCache.powerpackCheckedAt = 0;
	}

	/** Starts the clock with the intent the launcher uses. */
	private NightClock start() {
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Checks that the package's launcher entry leads to NightClock.
		assertEquals(NightClock.class.getName(), launcher.getComponent().getClassName());
		NightClock clock = Robolectric.buildActivity(NightClock.class, launcher).setup().get();
		// Runs the work the clock posted during setup before the test inspects it.
		shadowOf(Looper.getMainLooper()).idle();
		return clock;
	}

	private static void idle(int minutes) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
	}

	/** The time "H:MM" the given minutes from now. */
	private static String at(int minutes) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, minutes);
		// The offset may cross midnight: at 00:02, at(-5) gives 23:57.
		return String.format("%d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
	}

	private static int image(View view) {
		// The resource id the drawable was made from, compared with R.drawable constants.
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	private String startedActivity(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void launcherShowsTheTimeTheNextAlarmAndTheBatteryAndKeepsThemCurrent() {
		prefs.edit().putBoolean("ampm", false).putBoolean("showBatIcon", true).commit();
		// An enabled alarm one hour ahead makes the skin show the large alarm icon.
		AlarmHelperTest.insertAlarm(context, AlarmHelperTest.inHours(1), 0, true);
		String before = at(0);
		NightClock clock = start();
		TextView time = clock.findViewById(R.id.clock_text);
		// Either the minute when the test began or the current one is accepted, in case a minute
		// ends during startup.
		assertTrue(time.getText().toString(), time.getText().toString().equals(before) || time.getText().toString().equals(at(0)));
		assertEquals(R.drawable.large_alarm_icon, image(clock.skin.getClockAlarmView()));

		// Blanking the time lets the tick below show that the clock redraws.
		time.setText("");
		context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		// Level 40 of scale 50 is 80 percent, and status 3 is BatteryManager's discharging state,
		// which must show battery_three.
		context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 40).putExtra("scale", 50).putExtra("status", 3));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(at(0), time.getText().toString());
		assertEquals(R.drawable.battery_three, image(clock.findViewById(R.id.batteryIcon)));
	}

	/** The chooser lists main and day settings, and night settings too for an owner with day/night on. */
	@Test
	public void menuOpensAlarmsAboutSleepTimerAndTheSettingsChooser() {
		NightClock clock = start();
		RoboMenu menu = new RoboMenu(clock);
		clock.onCreateOptionsMenu(menu);
		// The sleep timer is hidden until the powerpack is owned and day and night is on.
		assertFalse(menu.findItem(R.id.menu_item_sleep).isVisible());
		shadowOf(clock).clickMenuItem(R.id.menu_item_alarm);
		assertEquals(AlarmClock.class.getName(), startedActivity(clock));
		shadowOf(clock).clickMenuItem(R.id.menu_item_about);
		assertEquals(AboutActivity.class.getName(), startedActivity(clock));

		shadowOf(clock).clickMenuItem(R.id.menu_item_preferences);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		// At first the chooser offers two items: main settings and day settings.
		assertEquals(2, chooser.getListView().getCount());
		shadowOf(chooser).clickOnItem(0);
		assertEquals(MainPreferencesActivity.class.getName(), startedActivity(clock));
		shadowOf(clock).clickMenuItem(R.id.menu_item_preferences);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(DayPreferencesActivity.class.getName(), startedActivity(clock));

		SkinsTest.ownPowerpack(context);
		prefs.edit().putBoolean("useDayAndNightSettting", true).commit();
		shadowOf(clock).clickMenuItem(R.id.menu_item_preferences);
		chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(3, chooser.getListView().getCount());
		shadowOf(chooser).clickOnItem(2);
		assertEquals(NightPreferencesActivity.class.getName(), startedActivity(clock));

		clock.onCreateOptionsMenu(menu = new RoboMenu(clock));
		assertTrue(menu.findItem(R.id.menu_item_sleep).isVisible());
		shadowOf(clock).clickMenuItem(R.id.menu_item_sleep);
		shadowOf(Looper.getMainLooper()).idle();
		// The sleep timer opens as a dialog fragment tagged sleepDialog.
		assertNotNull(clock.getSupportFragmentManager().findFragmentByTag("sleepDialog"));
	}

	@Test
	public void iconsOpenTheAlarmsTheCallLogAndTheNewestMessage() {
		// One unread message is stored before the clock starts, so its sms icon has something to
		// show.
		Robolectric.setupContentProvider(Sms.class, "sms");
		ContentValues sms = new ContentValues();
		sms.put("address", "5550100");
		sms.put("body", "See you at eight");
		sms.put("read", 0);
		context.getContentResolver().insert(Uri.parse("content://sms"), sms);
		NightClock clock = start();

		clock.skin.getClockAlarmView().performClick();
		assertEquals(AlarmClock.class.getName(), startedActivity(clock));
		clock.skin.getMissedCallView().performClick();
		// The missed-call icon opens the call log by its MIME type rather than by a named
		// activity.
		assertEquals("vnd.android.cursor.dir/calls", shadowOf(clock).getNextStartedActivity().getType());
		// No messaging app here: the skin's panel shows the message.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		clock.skin.getSmsIconView().performClick();
		assertEquals(View.VISIBLE, clock.findViewById(R.id.smsLl).getVisibility());
		assertEquals("See you at eight", ((TextView) clock.findViewById(R.id.smsMsgText)).getText().toString());
	}

	/** Auto mode enters the screensaver after 30 s; a tap brings back the bar whose menu item leaves it. */
	@Test
	public void screensaverSwapsTheLayoutAndATapLeadsOutOfIt() {
		prefs.edit().putBoolean("startInScreensaverModeAuto", true).commit();
		NightClock clock = start();
		// The normal layout has no saver view before the 30 seconds pass.
		assertNull(clock.findViewById(R.id.saver_view));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(clock.screensaverMode);
		View saver = clock.findViewById(R.id.saver_view);
		assertNotNull(saver);
		// The saver first moves a minute after it appears.
		ViewGroup.LayoutParams placed = saver.getLayoutParams();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
		assertSame(placed, saver.getLayoutParams());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertNotSame(placed, saver.getLayoutParams());

		// Taps toggle the status and action bar; the saver's first tap hides what is hidden already.
		clock.findViewById(R.id.LinearLayout).performClick();
		clock.findViewById(R.id.LinearLayout).performClick();
		// After two taps the action bar is showing again.
		assertTrue(clock.getActionBar().isShowing());
		RoboMenu menu = new RoboMenu(clock);
		clock.onCreateOptionsMenu(menu);
		clock.onPrepareOptionsMenu(menu);
		// While the saver runs, the menu item carries the menu_itemSaveScreen_on title, and
		// clicking it leaves the saver.
		assertEquals(clock.getString(R.string.menu_itemSaveScreen_on), menu.findItem(R.id.menu_item_screensaver).getTitle());
		shadowOf(clock).clickMenuItem(R.id.menu_item_screensaver);
		assertFalse(clock.screensaverMode);
		assertNull(clock.findViewById(R.id.saver_view));
		// Leaving brings back the normal layout, weather view included.
		assertNotNull(clock.findViewById(R.id.weatherSurfaceView));
	}

	@Test
	public void longPressSpeaksTheTime() {
		// At night with day/night on: the night set turns speech on, the 24-hour setting stays the main one.
		night.edit().putBoolean("speechOnClick", true).commit();
		prefs.edit().putBoolean("ampm", false).putBoolean("useDayAndNightSettting", true)
				.putString("nightStart", at(-5)).putString("nightEnd", at(5)).commit();
		NightClock clock = start();
		ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// Success is reported to the clock's init listener by hand, so the long press can speak.
		speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		Calendar now = Calendar.getInstance();
		clock.findViewById(R.id.LinearLayout).performLongClick();
		int minute = now.get(Calendar.MINUTE);
		// Hour and minute are spoken with a space between them, and a 0 goes before minutes 1 to 9
		// only: 7:05 is "7 05", 7:00 is "7 0", 7:15 is "7 15".
		assertEquals(now.get(Calendar.HOUR_OF_DAY) + " " + (minute > 0 && minute < 10 ? "0" : "") + minute, speech.getLastSpokenText());
		// Entering the screensaver starts a new engine and shuts this one down.
		shadowOf(clock).clickMenuItem(R.id.menu_item_screensaver);
		assertTrue(speech.isShutdown());
	}

	/** Paused, the clock lets the screen go; resumed, it holds the screen again. */
	@Test
	public void pauseReleasesTheDimWakeLockAndResumeTakesItAgain() {
		// Dimming needs the screen kept on, so both are saved on.
		prefs.edit().putBoolean("allowDim", true).putBoolean("preventscreenlock", true).commit();
		ActivityController<NightClock> controller = Robolectric.buildActivity(NightClock.class).setup();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.pause();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void unpaidInformationSkinFallsBackToTheLargeSkin() {
		prefs.edit().putString("skin", "4").commit();
		// Skin 4 needs the powerpack; unpaid, the clock uses skin 1 instead.
		assertEquals(1, start().skin.getSkinId());
		SkinsTest.ownPowerpack(context);
		assertTrue(start().skin instanceof InformationSkin);
	}

	@Test
	public void chargerStartsTheClockInsideItsWindowOnlyAndUnpluggingClosesIt() {
		// A charger may start the clock only inside a window from 5 minutes ago to 5 minutes
		// ahead.
		prefs.edit().putBoolean("startonpower", true).putBoolean("onlyInPeriod", true)
				.putString("startFrom", at(-5)).putString("timeTo", at(5)).commit();
		context.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NightClock.class.getName(), started.getComponent().getClassName());
		// Started from a broadcast rather than from an activity, the clock needs
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// Across midnight, from 5 minutes ahead to 5 minutes ago: now is outside.
		prefs.edit().putString("startFrom", at(5)).putString("timeTo", at(-5)).commit();
		context.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// With closeAfterPower on, unplugging finishes a running clock.
		prefs.edit().putBoolean("closeAfterPower", true).commit();
		NightClock clock = start();
		context.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(clock.isFinishing());
	}

	/**
	 * With day/night on, the night set (here skin 0) rules between nightStart and nightEnd, a window
	 * that may wrap past midnight; the clock switches sets at both ends, muting the ringer for the
	 * night and giving it back in the morning.
	 */
	@Test
	public void nightSetRulesInsideItsWindowAcrossMidnightAndSwitchesAtItsEnds() {
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// The ring volume is set to 5, so the morning step can show that it is given back.
		audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		night.edit().putString("skin", "0").putBoolean("muteOnStart", true).putBoolean("muteOffOnEnd", true).commit();
		// From 5 minutes ahead round midnight to 5 minutes ago: now is day, the ringer stays as it is.
		prefs.edit().putString("skin", "2").putBoolean("useDayAndNightSettting", true)
				.putString("nightStart", at(5)).putString("nightEnd", at(-5)).commit();
		NightClock clock = start();
		assertEquals(2, clock.skin.getSkinId());
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));

		// Night begins in 5 minutes: then the window from a minute ago round to 2 minutes ago holds now.
		prefs.edit().putString("nightStart", at(-1)).putString("nightEnd", at(-2)).commit();
		// Six minutes pass the switch due at the earlier nightStart, 5 minutes ahead. Under the
		// window saved above, now is night, so the night set takes over.
		idle(6);
		assertEquals(0, clock.skin.getSkinId());
		// muteOnStart silences the ringer as night begins.
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

		// Day comes back at nightEnd, nearly a day later.
		prefs.edit().putString("nightStart", at(5)).putString("nightEnd", at(-5)).commit();
		idle(24 * 60);
		assertEquals(2, clock.skin.getSkinId());
		// muteOffOnEnd restores normal ringing and the earlier ring volume.
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
	}

	@Test
	public void skinShowsUnreadMessagesAndNewMissedCalls() {
		Robolectric.setupContentProvider(Sms.class, "sms");
		Robolectric.setupContentProvider(Calls.class, CallLog.AUTHORITY);
		NightClock clock = start();
		assertEquals(View.INVISIBLE, clock.skin.getSmsIconView().getVisibility());
		// With empty tables, both icons are hidden.
		assertEquals(View.INVISIBLE, clock.skin.getMissedCallView().getVisibility());

		ContentValues call = new ContentValues();
		call.put("type", CallLog.Calls.INCOMING_TYPE);
		call.put("new", 1);
		context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
		call.put("type", CallLog.Calls.MISSED_TYPE);
		call.put("new", 0);
		// A new call that was not missed, a missed call already seen and a read message still show
		// nothing.
		context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
		ContentValues sms = new ContentValues();
		sms.put("read", 1);
		context.getContentResolver().insert(Uri.parse("content://sms"), sms);
		// A fresh clock is started each time, so it counts the tables again.
		clock = start();
		assertEquals(View.INVISIBLE, clock.skin.getSmsIconView().getVisibility());
		assertEquals(View.INVISIBLE, clock.skin.getMissedCallView().getVisibility());

		call.put("new", 1);
		context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
		sms.put("read", 0);
		// Only a missed call that is still new and an unread message make the icons appear.
		context.getContentResolver().insert(Uri.parse("content://sms"), sms);
		clock = start();
		assertEquals(View.VISIBLE, clock.skin.getSmsIconView().getVisibility());
		assertEquals(View.VISIBLE, clock.skin.getMissedCallView().getVisibility());
	}
}
