package org.lansania.kaloerclock.calendar.android.model;

import com.google.api.client.util.Key;

/**
 * The "entry" section of the "feed" object represents an calendar event.
 *
 */
public class EventEntry extends Entry {
  /**
   * sequence and eventId carry no annotation, unlike the other fields; sequence defaults to 0.
   */
  public EventEntry() {
  }

  /** Event id used on batch requests. */
  @Key("batch:id")
  public String batchId;

  /** Content. */
  @Key
  public String content;

  /** Sequence number. */
  public int sequence;

  /** Event id. */
  public String eventId;

  /** When. */
  @Key("gd:when")
  public When when;
}
