package org.lansania.kaloerclock.calendar.android.model;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

/**
 * The "feed" object represents the list of events.
 *
 */
public class EventFeed extends Feed {
  public EventFeed() {
  }

  /**
   * Initialised empty, so a new feed has no events rather than a null list.
   */
  @Key("entry")
  public List<EventEntry> events = new ArrayList<EventEntry>();
}
