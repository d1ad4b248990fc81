package org.lansania.kaloerclock.calendar.android.model;

import com.google.api.client.util.Key;

/**
 * The "entry" section of the "feed" object represents an calendar event.
 *
 */
public class EventEntry extends Entry {
  /**
   * calendarColor and calendarName carry no annotation, unlike the other fields; calendarColor
   * defaults to 0.
   */
  public EventEntry() {
  }

  /** Event id used on batch requests. */
  @Key("batch:id")
  public String batchId;

  /** Content. */
  @Key
  public String content;

  /** Colour (ARGB) of the event's calendar. */
  public int calendarColor;

  /** Name of the event's calendar. */
  public String calendarName;

  /** When. */
  @Key("gd:when")
  public When when;
}
