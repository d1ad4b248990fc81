package org.lansania.kaloerclock.calendar.android.model;

import com.google.api.client.util.DateTime;
import com.google.api.client.util.Key;

/**
 * The "when" section represents an event time.
 *
 */
public class When {
  /**
   * Both times stay null until assigned.
   */
  @Key("@startTime") public DateTime startTime;
  @Key("@endTime") public DateTime endTime;
}
