/*
 * Drives the alarm list activity under Robolectric against the real alarm provider. Each test
 * inserts an alarm through AlarmHelperTest.insertAlarm, builds the activity and reads the list's
 * second row. It then checks the row's text and what acting on the row does to the stored alarm,
 * the scheduled AlarmManager intent, the system next-alarm string and the notifications.
 */
package org.lansania.kaloerclock;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmClockTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Two rows are expected: the inserted alarm plus the one the provider already holds, just as
	 * AlarmProviderTest counts two rows after a single insert. The main looper is idled first so
	 * the list has loaded before the count.
	 */
	private View secondRow(AlarmClock clock) {
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) clock.findViewById(R.id.alarms_list);
		assertEquals(2, list.getChildCount());
		return list.getChildAt(1);
	}

	@Test
	public void listsTwoAlarmsAndSwitchesOneOn() {
		// Mask 0x15 sets bits 0, 2 and 4. With Monday as bit 0, the row renders those bits as Mon,
		// Wed and Fri.
		int id = AlarmHelperTest.insertAlarm(context, AlarmHelperTest.inHours(1), 0x15, false);
		View row = secondRow(Robolectric.buildActivity(AlarmClock.class).setup().get());
		assertEquals("Mon, Wed and Fri", ((TextView) row.findViewById(R.id.alarmListItem_AlarmWeekdaysText)).getText().toString());

		// Tapping the indicator enables the alarm in the provider and arms it, so the next
		// scheduled intent carries this alarm's id.
		row.findViewById(R.id.indicator).performClick();
		assertTrue(new AlarmReader(context.getContentResolver()).read(id).enabled);
		assertEquals(id, AlarmHelperTest.armedIntent(context).getIntExtra("alarm_id", -1));
	}

	@Test
	public void addsAnArmedAlarmAndShowsMidnightAs12Am() {
		// Setting TIME_12_24 to 12 makes an alarm at 0:05 display as 12:05.
		Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "12");
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 5);
		AlarmHelperTest.insertAlarm(context, midnight, 0, false);
		AlarmClock clock = Robolectric.buildActivity(AlarmClock.class).setup().get();
		assertEquals("12:05", ((TextView) secondRow(clock).findViewById(R.id.alarmListItem_AlarmTimeText)).getText().toString());

		// Adding an alarm opens its editor with the new id and arms that same id straight away.
		shadowOf(clock).clickMenuItem(R.id.menu_item_alarms_add);
		int id = shadowOf(clock).getNextStartedActivity().getIntExtra("alarm_id", -1);
		assertEquals(id, AlarmHelperTest.armedIntent(context).getIntExtra("alarm_id", -1));
	}

	@Test
	public void disablingTemporarilyArmsTheAlarmToBeSkipped() {
		// With showAlarmInNot on, scheduling an enabled alarm posts one notification. The test
		// then watches that notification disappear and come back.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("showAlarmInNot", true).commit();
		int id = AlarmHelperTest.insertAlarm(context, AlarmHelperTest.inHours(1), 0, true);
		AlarmHelper.scheduleNextAlarm(context);
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).size());
		AlarmClock clock = Robolectric.buildActivity(AlarmClock.class).setup().get();
		secondRow(clock).createContextMenu(new ContextMenuBuilder(clock));
		// The first toggle marks the alarm temporarily disabled: it stays armed with
		// temporary_disabled set, while the next-alarm text empties and the notification goes. The
		// second toggle brings both back.
		clock.onContextItemSelected(clock.toggleMenuItem);
		assertTrue(new AlarmReader(context.getContentResolver()).read(id).temporarilyDisabled);
		assertTrue(AlarmHelperTest.armedIntent(context).getBooleanExtra("temporary_disabled", false));
		assertEquals("", Settings.System.getString(context.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED));
		assertEquals(0, shadowOf(notifications).size());

		clock.onContextItemSelected(clock.toggleMenuItem);
		assertFalse(Settings.System.getString(context.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED).isEmpty());
		assertEquals(1, shadowOf(notifications).size());
	}
}
