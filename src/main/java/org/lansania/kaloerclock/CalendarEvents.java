/*
 * Picks one event source once, by platform level, and sends every getEvents call to it, so exactly
 * one of the two fields is set. Below level 14 GoogleCalendarLoader fetches the given day over the
 * network; from 14 on, CalendarEventLoader's loadTodayEvents is used, which takes no date.
 */
package org.lansania.kaloerclock;

import android.content.Context;
import android.os.Build;

import java.util.Date;
import java.util.List;

import org.lansania.kaloerclock.calendar.android.model.EventEntry;

public final class CalendarEvents
{
	private GoogleCalendarLoader legacyLoader;
	private CalendarEventLoader modernLoader;
	
	public CalendarEvents(Context context)
	{
		if (Build.VERSION.SDK_INT < 14)
		{
			legacyLoader = new GoogleCalendarLoader(context);
		}
		else
		{
			modernLoader = new CalendarEventLoader(context);
		}
	}
	
	public final List<EventEntry> getEvents(Date date)
	{
		if (legacyLoader != null)
		{
			return legacyLoader.getEvents(date);
		}
		else
		{
			return modernLoader.loadTodayEvents();
		}
	}
}
