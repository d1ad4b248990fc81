/*
 * Tests the activity that answers the platform's set-alarm intent. With an hour it stores an
 * enabled alarm, arms it and finishes; without one it opens the app's alarm list.
 */
package org.lansania.kaloerclock;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HandleSetAlarmTest {
	@Test
	public void createsAnEnabledScheduledAlarm() {
		Intent intent = new Intent(android.provider.AlarmClock.ACTION_SET_ALARM)
				.putExtra(android.provider.AlarmClock.EXTRA_HOUR, 5)
				.putExtra(android.provider.AlarmClock.EXTRA_MINUTES, 20)
				.putExtra(android.provider.AlarmClock.EXTRA_MESSAGE, "Train")
				.putExtra(android.provider.AlarmClock.EXTRA_SKIP_UI, true);
		// With skip-UI set, the alarm must be saved and armed during setup alone.
		HandleSetAlarm handler = Robolectric.buildActivity(HandleSetAlarm.class, intent).setup().get();

		// The new alarm is stored under id 2, and the armed alarm intent names the same id.
		Alarm alarm = new AlarmReader(handler.getContentResolver()).read(2);
		assertEquals(5, alarm.hour);
		assertEquals(20, alarm.minutes);
		assertEquals("Train", alarm.message);
		assertTrue(alarm.enabled);
		assertEquals(2, AlarmHelperTest.armedIntent(handler).getIntExtra("alarm_id", -1));
		assertTrue(handler.isFinishing());
	}

	@Test
	public void withoutAnHourOpensTheAlarmList() {
		// With no EXTRA_HOUR, the alarm list is opened instead.
		Intent intent = new Intent(android.provider.AlarmClock.ACTION_SET_ALARM);
		HandleSetAlarm handler = Robolectric.buildActivity(HandleSetAlarm.class, intent).setup().get();
		assertEquals(AlarmClock.class.getName(), shadowOf(handler).getNextStartedActivity().getComponent().getClassName());
	}
}
