/*
 * Wraps an HttpRequestFactory: each getter builds a GET for a CalendarUrl, executes it and parses
 * the reply into a feed class. Replies are parsed as Atom only when initialize has been applied to
 * the request.
 */
package org.lansania.kaloerclock.calendar.android.model;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.xml.atom.AtomParser;
import com.google.api.client.xml.XmlNamespaceDictionary;

import java.io.IOException;

/**
 * Reads the GData Calendar feeds: requests come from the factory, whose initializer sets them up
 * and calls {@link #initialize(HttpRequest)}.
 */
public class CalendarClient {
  private final HttpRequestFactory requestFactory;

  public CalendarClient(HttpRequestFactory requestFactory) {
    this.requestFactory = requestFactory;
  }

  /** Parses Atom replies with the namespaces the model's keys name. */
  public static void initialize(HttpRequest request) {
    // The empty prefix makes Atom the default namespace; the others map to the gCal, gd and batch
    // prefixes.
    request.addParser(new AtomParser(new XmlNamespaceDictionary()
        .set("", "http://www.w3.org/2005/Atom")
        .set("gCal", "http://schemas.google.com/gCal/2005")
        .set("gd", "http://schemas.google.com/g/2005")
        .set("batch", "http://schemas.google.com/gdata/batch")));
  }

  public CalendarFeed getCalendarFeed(CalendarUrl url) throws IOException {
    // IOException covers transport errors and, by the library's default, non-success statuses.
    return requestFactory.buildGetRequest(url).execute().parseAs(CalendarFeed.class);
  }

  public EventFeed getEventFeed(CalendarUrl url) throws IOException {
    return requestFactory.buildGetRequest(url).execute().parseAs(EventFeed.class);
  }
}
