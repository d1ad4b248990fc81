package org.lansania.kaloerclock.calendar.android.model;

import com.google.a.a.d.n;
import com.google.a.a.d.s;

/**
 * The "when" section represents an event time.
 *
 */
public class When {
  /**
   * Both times stay null until assigned.
   */
  @s(a="@startTime") public n startTime;
  @s(a="@endTime") public n endTime;
}
