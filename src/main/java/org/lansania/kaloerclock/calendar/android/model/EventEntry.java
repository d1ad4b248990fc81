package org.lansania.kaloerclock.calendar.android.model;

import com.google.a.a.d.s;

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
  @s(a="batch:id")
  public String batchId;

  /** Content. */
  @s
  public String content;

  /** Sequence number. */
  public int sequence;

  /** Event id. */
  public String eventId;

  /** When. */
  @s(a = "gd:when")
  public When when;
}
