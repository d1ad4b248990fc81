package org.lansania.kaloerclock.calendar.android.model;

import com.google.api.client.util.Key;

/**
 * The "entry" section of the "feed" object represents an calendar.
 *
 */
public class CalendarEntry extends Entry {
  public CalendarEntry() {
  }

  /** Calendar color. */
  @Key("gCal:color")
  public ColorNode color;

  /**
   * Gives null when links is null or no link carries the event-feed rel.
   */
  public final String getEventFeedLink() {
    return Link.findLinkByRel(links, "http://schemas.google.com/gCal/2005#eventFeed");
  }
}
