/*
 * Checks both sources of agenda events. CalendarEvents reads today's events from the calendar
 * provider and maps each one to an EventEntry. GoogleCalendarLoader builds feed URLs for a day and
 * asks a CalendarClient first for calendars and then for their events; the test overrides that
 * client to record the URLs it is asked for.
 */
package org.lansania.kaloerclock;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansania.kaloerclock.calendar.android.model.CalendarClient;
import org.lansania.kaloerclock.calendar.android.model.CalendarEntry;
import org.lansania.kaloerclock.calendar.android.model.CalendarFeed;
import org.lansania.kaloerclock.calendar.android.model.CalendarUrl;
import org.lansania.kaloerclock.calendar.android.model.ColorNode;
import org.lansania.kaloerclock.calendar.android.model.EventEntry;
import org.lansania.kaloerclock.calendar.android.model.EventFeed;
import org.lansania.kaloerclock.calendar.android.model.Link;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CalendarEventsTest {
	private static final long HOUR = 3600000, DAY = 24 * HOUR;
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void todaysEventsComeFromTheCalendarProvider() {
		TestCalendarProvider.install();
		// midnight rounds now down to a whole day of UTC milliseconds, because now % DAY ignores
		// the time zone.
		long now = System.currentTimeMillis(), midnight = now - now % DAY;
		TestCalendarProvider.event("Dentist", "Bring the card", now + HOUR, now + 2 * HOUR, 0);
		// Birthday alone gets 1 as its last argument, and it is the entry the asserts expect to
		// have a date-only start and end.
		TestCalendarProvider.event("Birthday", null, midnight, midnight + DAY, 1);
		// Holiday starts three days out, so it is excluded and the list holds two events.
		TestCalendarProvider.event("Holiday", null, now + 3 * DAY, now + 4 * DAY, 0);

		List<EventEntry> events = new CalendarEvents(context).getEvents(new Date());
		assertEquals(2, events.size());
		EventEntry dentist = events.get(0);
		assertEquals("Dentist", dentist.title);
		assertEquals("Bring the card", dentist.content);
		assertEquals("Home", dentist.calendarName);
		assertEquals(TestCalendarProvider.COLOR, dentist.calendarColor);
		assertEquals(now + HOUR, dentist.when.startTime.getValue());
		assertFalse(dentist.when.startTime.isDateOnly());
		assertTrue(events.get(1).when.startTime.isDateOnly() && events.get(1).when.endTime.isDateOnly());
		// The provider's cursor must already be closed when getEvents returns.
		assertTrue(TestCalendarProvider.lastCursor.isClosed());
	}

	@Test
	public void legacyFeedWindowOnNewYearsEveEndsNextYear() {
		final List<CalendarUrl> asked = new ArrayList<CalendarUrl>();
		GoogleCalendarLoader loader = new GoogleCalendarLoader(context);
		loader.calendarClient = new CalendarClient(null) {
			@Override
			public CalendarFeed getCalendarFeed(CalendarUrl url) {
				CalendarEntry calendar = new CalendarEntry();
				calendar.color = new ColorNode();
				calendar.color.color = "#2952A3";
				calendar.links = Collections.singletonList(new Link());
				// The calendar carries one link with the event-feed rel, and the assert on
				// asked.get(0) requires the loader to go on and request an event feed.
				calendar.links.get(0).rel = "http://schemas.google.com/gCal/2005#eventFeed";
				calendar.links.get(0).href = "https://calendar.test/feeds/home/private/full";
				CalendarFeed feed = new CalendarFeed();
				feed.calendars.add(calendar);
				return feed;
			}

			@Override
			public EventFeed getEventFeed(CalendarUrl url) {
				asked.add(url);
				return new EventFeed();
			}
		};
		Calendar day = Calendar.getInstance();
		// Noon on the last day of a year: start-min must stay in that year while start-max rolls
		// into the next, so the one-day window crosses the year boundary.
		day.set(2012, Calendar.DECEMBER, 31, 12, 0);
		assertEquals(0, loader.getEvents(day.getTime()).size());
		assertTrue(((String) asked.get(0).getFirst("start-min")).startsWith("2012-12-31"));
		assertTrue(((String) asked.get(0).getFirst("start-max")).startsWith("2013-01-01"));
	}
}
