/*
 * Prepares every HTTP request made through GoogleCalendarLoader's request factory. It replaces the
 * headers with GData ones naming the application and applies CalendarClient's setup. It then
 * attaches SessionInitializer as the execute interceptor and SessionResponseHandler for failed
 * responses, both built around this initializer and so able to reach the loader.
 */
package org.lansania.kaloerclock;

import org.lansania.kaloerclock.calendar.android.model.CalendarClient;

final class CalendarRequestInitializer implements com.google.api.client.http.HttpRequestInitializer
{
	final GoogleCalendarLoader loader;
	private final com.google.api.client.googleapis.MethodOverride override;
	
	CalendarRequestInitializer(GoogleCalendarLoader loader, com.google.api.client.googleapis.MethodOverride override)
    {
        this.loader = loader;
        this.override = override;
    }
	
    @Override
    final public void initialize(com.google.api.client.http.HttpRequest request)
    {
      // Headers are replaced here, at setup time, while the interceptor runs later on execute, so
      // anything it adds lands on these headers.
      initializeGData(request);
      request.setInterceptor(new SessionInitializer(this, this.override));
      request.setUnsuccessfulResponseHandler(new SessionResponseHandler(this));
    }

    /** The GData headers and the Atom parser, which CalendarClientInitializer sets up too. */
    static void initializeGData(com.google.api.client.http.HttpRequest request)
    {
      com.google.api.client.googleapis.GoogleHeaders headers = new com.google.api.client.googleapis.GoogleHeaders();
      headers.setApplicationName("KaloerClock/1.0");
      headers.gdataVersion = "2";
      request.setHeaders(headers);
      CalendarClient.initialize(request);
    }
};
