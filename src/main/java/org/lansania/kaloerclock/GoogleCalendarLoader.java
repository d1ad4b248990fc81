/*
 * Fetches one day's events from all Google calendars of the account through the GData feed API.
 * The constructor reads the saved auth token and session id from private preferences and builds a
 * client whose requests all pass through CalendarRequestInitializer. getEvents loads the list of
 * calendars, then each calendar's event feed limited to the asked window. It tags every event with
 * its calendar's colour and title and returns them together, or null when a request fails with an
 * I/O error.
 */
package org.lansania.kaloerclock;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;

import com.google.api.client.extensions.android2.AndroidHttp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

import org.lansania.kaloerclock.calendar.android.model.CalendarClient;
import org.lansania.kaloerclock.calendar.android.model.CalendarEntry;
import org.lansania.kaloerclock.calendar.android.model.CalendarFeed;
import org.lansania.kaloerclock.calendar.android.model.CalendarUrl;
import org.lansania.kaloerclock.calendar.android.model.EventEntry;
import org.lansania.kaloerclock.calendar.android.model.EventFeed;

public final class GoogleCalendarLoader
{
	private static Level logLevel = Level.OFF;
	final private List<CalendarEntry> data;
	final private com.google.api.client.http.HttpTransport transport;
	com.google.api.client.googleapis.extensions.android2.auth.GoogleAccountManager authHelper;
	CalendarClient calendarClient;
	SharedPreferences prefs;
	String authToken;
	String sessionId;
	
	public GoogleCalendarLoader(Context context)
	{
	    data = new ArrayList<CalendarEntry>();
	    transport = AndroidHttp.newCompatibleTransport();
	    authHelper = new com.google.api.client.googleapis.extensions.android2.auth.GoogleAccountManager(context);
	    
	    // Token and session id are null when nothing was saved.
	    prefs = context.getSharedPreferences("KaloerClock", Context.MODE_PRIVATE);
	    authToken = prefs.getString("googleAuthToken", null);
	    sessionId = prefs.getString("gsessionid", null);
	    
	    com.google.api.client.googleapis.MethodOverride override = new com.google.api.client.googleapis.MethodOverride();
	    // Every call on calendarClient goes through this factory, so every request gets the
	    // initializer's headers, interceptor and failure handler; the one MethodOverride is shared
	    // by all of them.
	    calendarClient = new CalendarClient(transport.createRequestFactory(new CalendarRequestInitializer(this, override)));
	}
	
	public final List<EventEntry> getEvents(Date day)
	{
		try
		{
			// Get todays date
			String today = new com.google.api.client.util.DateTime(day).toStringRfc3339();
			
			// Get tomorows date
			Calendar tomorrow = Calendar.getInstance();
			tomorrow.setTime(day);
			// Adding a calendar day rather than a fixed number of milliseconds lets Calendar
			// handle month and year ends; a day value at 09:30 gives a window up to 09:30 the next
			// day.
			tomorrow.add(Calendar.DAY_OF_YEAR, 1);
			String tomorrowString = new com.google.api.client.util.DateTime(tomorrow.getTime()).toStringRfc3339();
			
			// Build the calendar feed url
			CalendarUrl url = new CalendarUrl("https://www.google.com/calendar/feeds/default/allcalendars/full");
			
			CalendarFeed feed = calendarClient.getCalendarFeed(url);
			List<CalendarEntry> entries = feed.calendars;
			
			// Create event array
			ArrayList<EventEntry> events = new ArrayList<EventEntry>();
			ArrayList<EventEntry> calendarEvents = new ArrayList<EventEntry>();
			for (CalendarEntry calendar : entries)
			{
				// A null locale applies no localization, so the feed link and both RFC 3339 stamps
				// go into the query unchanged, as link?start-min=<day>&start-max=<next day>.
				CalendarUrl eventUrl = new CalendarUrl(String.format((java.util.Locale) null, "%1$s?start-min=%2$s&start-max=%3$s", calendar.getEventFeedLink(), today, tomorrowString));
				EventFeed eventFeed = calendarClient.getEventFeed(eventUrl);
				
				// Load calendar events
				calendarEvents.clear();
				// The scratch list is emptied before each calendar, so only this calendar's events
				// receive its colour and name before being copied into the result.
				calendarEvents.addAll(eventFeed.events);
				for (EventEntry event : calendarEvents)
				{
					// Each event gets its calendar's colour in calendarColor and the calendar title in
					// calendarName. An unparseable colour throws IllegalArgumentException, which is not
					// caught here.
					event.calendarColor = Color.parseColor(calendar.color.color);
					event.calendarName = calendar.title;
				}
				
				// Add events to the event array
				events.addAll(calendarEvents);
			}
			
			// An account with no calendars, or with no events in the window, yields an empty list
			// rather than null.
			return events;
		}
		catch(IOException e)
		{
			e.printStackTrace();
			
			if(e instanceof com.google.api.client.http.HttpResponseException)
            {
              com.google.api.client.http.HttpResponseException exception = (com.google.api.client.http.HttpResponseException)e;
              com.google.api.client.http.HttpResponse httpResponse = exception.getResponse();
              int statusCode = httpResponse.getStatusCode();
              try
              {
                // The error body is discarded so the response is released; a failure while doing
                // that is only printed.
                httpResponse.ignore();
              }
              catch(IOException ioexception)
              {
                ioexception.printStackTrace();
              }
              // A 401 is not logged here and falls through to the same null result below.
              if(statusCode != 401)
              {
                Log.e("KaloerClock", e.getMessage(), e);
                return null;
              }
            } else
            {
              Log.e("KaloerClock", e.getMessage(), e);
            }
		}
		
		return null;
	}
}
