/*
 * Exercises the whole ringing path of an alarm in Robolectric. An alarm row is inserted through
 * the content resolver, AlarmHelper arms it in the shadow AlarmManager, and firing its
 * PendingIntent runs the receiver. ring starts AlarmService and the simple alarm screen, binding
 * them by hand. Tests then follow playback through the shadow MediaPlayer with the main looper's
 * clock, and check what snooze, dismiss, the math question and the powerpack change in the alarm
 * row, the AlarmClock preferences and the next armed alarm.
 */
package org.lansania.kaloerclock.alarm;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansania.kaloerclock.AlarmContract;
import org.lansania.kaloerclock.AlarmHelper;
import org.lansania.kaloerclock.AlarmReader;
import org.lansania.kaloerclock.R;
import org.lansania.kaloerclock.powerpack.PurchaseCache;
import org.lansania.kaloerclock.powerpack.PurchaseDatabase;
import org.lansania.kaloerclock.powerpack.PurchaseState;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmRingingTest {
	/**
	 * Extra key the service reads the alarm id from; it has to match the key the app itself uses.
	 */
	private static final String EXTRA_ALARM_ID = "org.lansania.kaloerclock.Alarm.AlarmService.EXTRA_ALARM_ID";
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by ring and read by the assertions on playback and state that follow it.
	 */
	private AlarmService service;

	@Before
	public void allowCallState() {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Cleared before every test so that a purchase check cached by an earlier test cannot
		// decide which screen opens.
		PurchaseCache.powerpackCheckedAt = 0;
	}

	/** An enabled alarm at this minute (so its next time is tomorrow) with two 20 s tracks. */
	private int insertAlarm(int days, boolean temporarilyDisabled) {
		Calendar now = Calendar.getInstance();
		ContentValues values = new ContentValues();
		values.put("hour", now.get(Calendar.HOUR_OF_DAY));
		values.put("minutes", now.get(Calendar.MINUTE));
		values.put("daysofweek", days);
		values.put("enabled", 1);
		values.put("message", "Wake");
		// Two tracks joined by the ;:; separator, played in this order when shuffle is off.
		values.put("alert", "/music/a.mp3;:;/music/b.mp3");
		// Maximum length 1 and snooze 5 are minutes, as the assertions read them: silenced after 1
		// minute, snooze armed 5 × 60000 ms ahead.
		values.put("maxalarmduration", 1);
		values.put("snoozeduration", 5);
		values.put("temporarydisabled", temporarilyDisabled);
		// Each track is registered with the shadow MediaPlayer as 20000 ms long with no
		// preparation delay.
		for (String track : new String[] { "/music/a.mp3", "/music/b.mp3" })
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(track)),
					new ShadowMediaPlayer.MediaInfo(20000, 0));
		return (int) ContentUris.parseId(app.getContentResolver().insert(AlarmContract.CONTENT_URI, values));
	}

	private ShadowAlarmManager.ScheduledAlarm armed() {
		// Looks at the earliest scheduled alarm without removing it, so repeated calls see the
		// same one.
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
	}

	private Intent armedIntent() {
		return shadowOf(armed().operation).getSavedIntent();
	}

	/** Sends the armed broadcast and waits for the receiver's background task. */
	private void fireArmedAlarm() throws Exception {
		// The first idle delivers the broadcast. The latch then waits up to 10 s for a task posted
		// to AsyncRunner after the receiver's, which assumes AsyncRunner runs posted tasks in
		// order. The last idle runs whatever those tasks posted back to the main thread.
		armed().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		CountDownLatch done = new CountDownLatch(1);
		AsyncRunner.post(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Rings the alarm as the receiver does: the service plays it and the simple screen binds it. */
	private SimpleAlarmAlert ring(int id) {
		Intent start = new Intent(app, AlarmService.class).putExtra(EXTRA_ALARM_ID, id)
				.putExtra("org.lansania.kaloerclock.Alarm.AlarmService.EXTRA_AUTO_START", true);
		// Created and started as the system would, then registered so that the screen's
		// bindService receives this service's binder.
		service = Robolectric.buildService(AlarmService.class, start).create().startCommand(0, 1).get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AlarmService.class),
				service.onBind(start));
		Intent screen = new Intent(app, SimpleAlarmAlert.class).putExtra("alarm_id", id)
				.putExtra("alarm_label", "Wake").putExtra("snooze_duration", 5);
		SimpleAlarmAlert alert = Robolectric.buildActivity(SimpleAlarmAlert.class, screen).setup().get();
		// Idling lets the bind connection and any posted UI work finish before the screen is
		// returned.
		shadowOf(Looper.getMainLooper()).idle();
		return alert;
	}

	/** The next service start but the home widget's redraws, which every alarm change asks for. */
	private Intent nextAlarmServiceStart() {
		Intent started;
		// Consumes the started-service queue, skipping other components, and gives null once the
		// queue is empty.
		do
			started = shadowOf(app).getNextStartedService();
		while (started != null && !started.getComponent().getClassName().equals(AlarmService.class.getName()));
		return started;
	}

	private boolean enabled(int id) {
		return new AlarmReader(app.getContentResolver()).read(id).enabled;
	}

	@Test
	public void armedBroadcastStartsTheServiceAndOpensTheSimpleScreen() throws Exception {
		int id = insertAlarm(0, false);
		AlarmHelper.scheduleNextAlarm(app);
		fireArmedAlarm();
		Intent started = nextAlarmServiceStart();
		assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());
		assertEquals(id, started.getIntExtra(EXTRA_ALARM_ID, -1));
		Intent screen = shadowOf(app).getNextStartedActivity();
		assertEquals(SimpleAlarmAlert.class.getName(), screen.getComponent().getClassName());
		assertEquals("Wake", screen.getStringExtra("alarm_label"));
	}

	@Test
	public void skipOnceAlarmDoesNotRingAndIsArmedAgain() throws Exception {
		// Repeating (days 0x7f) but set to skip once, so firing only clears the flag and arms the
		// next time.
		int id = insertAlarm(0x7f, true);
		AlarmHelper.scheduleNextAlarm(app);
		fireArmedAlarm();
		assertNull(nextAlarmServiceStart());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(new AlarmReader(app.getContentResolver()).read(id).temporarilyDisabled);
		// The default of true makes a missing extra fail the check, so the armed intent must carry
		// false explicitly.
		assertFalse(armedIntent().getBooleanExtra("temporary_disabled", true));
		assertTrue(enabled(id));
	}

	@Test
	public void servicePlaysTheTracksInOrderAndFallsSilentAtTheMaxLength() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("shuffleAlarmPlaylist", false).commit();
		SimpleAlarmAlert alert = ring(insertAlarm(0, false));
		AlarmPlayer player = service.getAlarmController();
		assertTrue(player.isPlaying());
		assertEquals(DataSource.toDataSource(app, Uri.parse("/music/a.mp3")), shadowOf(player.mediaPlayer).getDataSource());
		// Each track is 20 s, so at 25 s the second track has taken over.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
		assertEquals(DataSource.toDataSource(app, Uri.parse("/music/b.mp3")), shadowOf(player.mediaPlayer).getDataSource());
		assertTrue(player.isPlaying());
		// At 65 s in all the one-minute maximum has passed, so playback stops, the service stops
		// itself and the screen shows the silenced text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
		assertFalse(player.isPlaying());
		assertTrue(shadowOf(service).isStoppedBySelf());
		TextView silenced = (TextView) alert.findViewById(R.id.silencedText);
		assertEquals(View.VISIBLE, silenced.getVisibility());
		assertEquals("Alarm silenced after 1 minutes", silenced.getText().toString());
	}

	@Test
	public void aCallPlaysTheQuietToneAndABrokenTrackTheLoopingRing() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("shuffleAlarmPlaylist", false).commit();
		// Every source is reported as 400 ms long.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// An off-hook call when ringing starts selects the quiet, non-looping tone.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		ring(insertAlarm(0, false));
		MediaPlayer player = service.getAlarmController().mediaPlayer;
		assertTrue(player.isPlaying());
		assertEquals(0.125f, shadowOf(player).getLeftVolume(), 0);
		assertFalse(player.isLooping());

		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		// With the call over and the first track made unreadable, the player falls back to the
		// looping ring.
		ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse("/music/a.mp3")), new IOException("unreadable"));
		ring(insertAlarm(0, false));
		player = service.getAlarmController().mediaPlayer;
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());
	}

	@Test
	public void aTrackThatFailsToPrepareGivesWayToTheLoopingRingBothWays() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
		ring(insertAlarm(0, false));
		AlarmPlayer player = service.getAlarmController();
		// A track the device cannot play: every track fails to prepare, the looping ring does not.
		player.mediaPlayer = new MediaPlayer() {
			@Override
			public void prepare() throws IOException {
				if (!isLooping())
					throw new IOException("unreadable");
				super.prepare();
			}
		};
		// Both directions of track change must end on the looping ring, since only a looping
		// player prepares here.
		player.nextTrack();
		assertTrue(player.isPlaying());
		assertTrue(player.mediaPlayer.isLooping());
		player.previousTrack();
		assertTrue(player.isPlaying());
		assertTrue(player.mediaPlayer.isLooping());
	}

	@Test
	public void snoozeIsStoredAndArmedAndItsNotificationCancelsIt() throws Exception {
		int id = insertAlarm(0, false);
		// Left with Back, the screen comes back with only the id when the screen turns on.
		ring(id).finish();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		SimpleAlarmAlert alert = Robolectric.buildActivity(SimpleAlarmAlert.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertEquals("Wake", alert.getTitle().toString());
		// Taken just before snoozing; the armed time is compared to it within 1000 ms.
		long now = System.currentTimeMillis();
		// A long click snoozes, while a plain click dismisses, as the next test uses.
		alert.findViewById(R.id.root).performLongClick();
		assertTrue(alert.isFinishing());
		assertFalse(service.isPlaying());
		assertTrue(enabled(id));
		assertEquals(id, armedIntent().getIntExtra("alarm_id", -1));
		assertEquals(now + 5 * 60000, armed().triggerAtTime, 1000);

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Opening the snooze notification cancels the snooze, clears snooze_id and the
		// notification, and arms the alarm's regular time more than 23 h away.
		shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Snooze cancelled", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, app.getSharedPreferences("AlarmClock", 0).getInt("snooze_id", -1));
		assertEquals(0, shadowOf(notifications).size());
		assertTrue(armed().triggerAtTime > now + 23 * 3600000L);
	}

	@Test
	public void dismissDisablesAOneShotAlarmEvenASilentOneAndArmsARepeatingOneForTomorrow() {
		int oneShot = insertAlarm(0, false);
		int repeating = insertAlarm(0x7f, false);
		ring(oneShot).findViewById(R.id.root).performClick();
		assertFalse(service.isPlaying());
		assertFalse(enabled(oneShot));
		ContentValues silent = new ContentValues();
		// Alert "-1" makes the alarm silent, and the row is enabled again so dismissing can be
		// checked a second time.
		silent.put("alert", "-1");
		silent.put("enabled", 1);
		app.getContentResolver().update(ContentUris.withAppendedId(AlarmContract.CONTENT_URI, oneShot), silent, null, null);
		ring(oneShot).findViewById(R.id.root).performClick();
		assertFalse(enabled(oneShot));

		// A pending snooze for the repeating alarm, which dismissing must clear.
		AlarmHelper.saveSnooze(app, repeating, System.currentTimeMillis(), "Wake", 5);
		ring(repeating).findViewById(R.id.root).performClick();
		assertTrue(enabled(repeating));
		assertEquals(-1, app.getSharedPreferences("AlarmClock", 0).getInt("snooze_id", -1));
		assertEquals(repeating, armedIntent().getIntExtra("alarm_id", -1));
		// Dismissed at its own minute, the repeating alarm is next armed for tomorrow, more than
		// 23 h ahead.
		assertTrue(armed().triggerAtTime > System.currentTimeMillis() + 23 * 3600000L);
	}

	@Test
	public void onlyTheRightMathAnswerDismisses() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("mathOnDismiss", true).commit();
		int id = insertAlarm(0, false);
		SimpleAlarmAlert alert = ring(id);
		alert.findViewById(R.id.root).performClick();
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(question).getView()).setText("-1");
		// A wrong answer keeps the screen open and the alarm playing, and shows a toast.
		question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(alert.isFinishing());
		assertTrue(service.isPlaying());
		assertTrue(ShadowToast.showedToast("Wrong answer"));

		alert.findViewById(R.id.root).performClick();
		question = ShadowAlertDialog.getLatestAlertDialog();
		// The title is read as two operands separated by spaces; for example "12 + 30" gives 12
		// and 30, answered with 42.
		String[] sum = shadowOf(question).getTitle().toString().split(" ");
		((EditText) shadowOf(question).getView()).setText(
				Integer.toString(Integer.parseInt(sum[0]) + Integer.parseInt(sum[2])));
		question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(alert.isFinishing());
		assertFalse(enabled(id));
	}

	@Test
	public void advancedScreenOpensOnlyWithThePowerpack() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("useAdvancedAlarmScreen", true).commit();
		insertAlarm(0, false);
		AlarmHelper.scheduleNextAlarm(app);
		fireArmedAlarm();
		// Without a recorded purchase the advanced setting is ignored and the simple screen opens.
		assertEquals(SimpleAlarmAlert.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("this device");
		PurchaseDatabase database = new PurchaseDatabase(app);
		database.updatePurchase("org.lansania.kaloerclock.powerpack.powerpackproduct", PurchaseState.PURCHASED);
		database.close();
		// Reset again so the second firing checks the purchase anew instead of reusing the first
		// firing's result.
		PurchaseCache.powerpackCheckedAt = 0;
		fireArmedAlarm();
		Intent screen = shadowOf(app).getNextStartedActivity();
		assertEquals(AdvancedAlarmAlert.class.getName(), screen.getComponent().getClassName());
		AdvancedAlarmAlert alert = Robolectric.buildActivity(AdvancedAlarmAlert.class, screen).setup().get();
		Workspace workspace = (Workspace) alert.findViewById(R.id.alarm_alert_workspace);
		assertEquals(4, workspace.getPageCount());
		alert.findViewById(R.id.alarm_alert_snooze_btn).performClick();
		assertTrue(alert.isFinishing());
		// Its snooze button stores the alarm's 5-minute snooze length in the AlarmClock
		// preferences.
		assertEquals(5, app.getSharedPreferences("AlarmClock", 0).getInt("snooze_duration", -1));
	}
}
