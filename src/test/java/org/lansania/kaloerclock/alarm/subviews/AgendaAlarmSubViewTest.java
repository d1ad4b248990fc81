/*
 * Checks the agenda panel of the alarm screen against TestCalendarProvider events. load attaches
 * the panel, confirms the loading text, starts loadAgendaEvents and polls the main looper until
 * the info area hides or changes its text. The adapter is then asked for rows directly, once with
 * a recycled row. A standalone adapter shows how a one-day event spanning a month end is labelled.
 */
package org.lansania.kaloerclock.alarm.subviews;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.api.client.util.DateTime;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansania.kaloerclock.R;
import org.lansania.kaloerclock.TestCalendarProvider;
import org.lansania.kaloerclock.calendar.android.model.EventEntry;
import org.lansania.kaloerclock.calendar.android.model.When;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AgendaAlarmSubViewTest {
	private static final long HOUR = 3600000;
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void listsTodaysEventsByStart() throws InterruptedException {
		TestCalendarProvider.install();
		long now = System.currentTimeMillis();
		// Lunch is inserted first but starts later, so the row order can only come from sorting by
		// start time.
		TestCalendarProvider.event("Lunch", "Soup", now + 3 * HOUR, now + 4 * HOUR, 0);
		TestCalendarProvider.event("Breakfast", null, now + HOUR, now + 2 * HOUR, 0);
		AgendaAlarmSubView panel = load();

		ListView list = (ListView) panel.findViewById(R.id.alarm_alert_agenda_list);
		assertEquals(View.GONE, panel.findViewById(R.id.alarm_alert_agenda_list_info).getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Breakfast", text(row, R.id.alarm_alert_agenda_row_title));
		assertEquals("Home", text(row, R.id.alarm_alert_agenda_row_calendar_name));
		// Breakfast has no summary, so its summary view is hidden, which the recycled row must
		// undo for Lunch.
		assertEquals(View.GONE, row.findViewById(R.id.alarm_alert_agenda_row_summary).getVisibility());
		// The row is recycled for the later event, which has a summary.
		row = list.getAdapter().getView(1, row, list);
		assertEquals("Lunch", text(row, R.id.alarm_alert_agenda_row_title));
		assertEquals(View.VISIBLE, row.findViewById(R.id.alarm_alert_agenda_row_summary).getVisibility());
		assertEquals("Soup", text(row, R.id.alarm_alert_agenda_row_summary));
	}

	@Test
	public void showsNoEventsText() throws InterruptedException {
		TestCalendarProvider.install();
		AgendaAlarmSubView panel = load();
		assertEquals(View.VISIBLE, panel.findViewById(R.id.alarm_alert_agenda_list_info).getVisibility());
		// With no events the info area stays visible, now holding the no-events text instead of
		// the loading one.
		assertEquals(activity.getString(R.string.agenda_no_events), text(panel, R.id.alarm_alert_agenda_list_info_text));
	}

	@Test
	public void oneDayEventOnTheLastDayOfAMonthIsAllDay() {
		EventEntry event = new EventEntry();
		event.when = new When();
		// 31 January 2013 to 1 February 2013, as the calendar provider gives an all-day event.
		event.when.startTime = new DateTime(true, 1359590400000L, null);
		// Ends exactly 24 h after it starts, the span an all-day event has.
		event.when.endTime = new DateTime(true, 1359590400000L + 24 * HOUR, null);
		AgendaAlarmSubView panel = new AgendaAlarmSubView(activity);
		// A null parent is enough for the adapter to inflate a fresh row.
		View row = new AgendaListAdapter(panel, activity, Collections.singletonList(event)).getView(0, null, null);
		assertEquals(activity.getString(R.string.agenda_all_day), text(row, R.id.alarm_alert_agenda_row_time));
	}

	/** Starts loading as the hosting screens do and waits for the loader thread's result. */
	private AgendaAlarmSubView load() throws InterruptedException {
		AgendaAlarmSubView panel = new AgendaAlarmSubView(activity);
		activity.setContentView(panel);
		String loading = activity.getString(R.string.loading_agenda);
		assertEquals(loading, text(panel, R.id.alarm_alert_agenda_list_info_text));
		panel.loadAgendaEvents(activity);
		View info = panel.findViewById(R.id.alarm_alert_agenda_list_info);
		// Up to 250 polls of 20 ms, 5 s in all, stopping as soon as the info area hides or its
		// text leaves the loading message, as with the no-events text.
		for (int i = 0; i < 250 && info.getVisibility() == View.VISIBLE && loading.equals(text(panel, R.id.alarm_alert_agenda_list_info_text)); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return panel;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
