package org.lansania.kaloerclock;

import org.lansania.kaloerclock.calendar.android.model.CalendarClient;

final class CalendarRequestInitializer implements com.google.a.a.c.m
{
	final GoogleCalendarLoader loader;
	private final com.google.a.a.b.c credential;
	
	CalendarRequestInitializer(GoogleCalendarLoader loader, com.google.a.a.b.c credential)
    {
        this.loader = loader;
        this.credential = credential;
    }
	
    /**
     * Applied to each request: headers with GData version 2 are attached before
     * CalendarClient.initialize, and the session handlers are installed last.
     */
    @Override
    final public void a(com.google.a.a.c.j request)
    {
      com.google.a.a.b.a_2 headers = new com.google.a.a.b.a_2();
      headers.a("KaloerClock/1.0");
      headers.gdataVersion = "2";
      request.b = headers;
      CalendarClient.initialize(request);
      request.a = new SessionInitializer(this, this.credential);
      request.l = new SessionResponseHandler(this);
    }
};
