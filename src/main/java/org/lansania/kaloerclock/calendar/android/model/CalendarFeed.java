package org.lansania.kaloerclock.calendar.android.model;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

/**
 * The "feed" object represents the list of all calendars.
 *
 */
public class CalendarFeed extends Feed {
  public CalendarFeed() {
  }

  /**
   * Initialised empty, so a new feed has no calendars rather than a null list.
   */
  @Key("entry")
  public List<CalendarEntry> calendars = new ArrayList<CalendarEntry>();
}
