package org.lansania.kaloerclock.calendar.android.model;

import com.google.a.a.b.b_2;
import com.google.a.a.d.s;

/**
 * The "url" object represents the location of a calendar.
 *
 */
public class CalendarUrl extends b_2 {
  public CalendarUrl(String encodedUrl) {
    super(encodedUrl);
  }

  /**
   * Boxed Integer so it can stay null when no limit is set.
   */
  @s(a="max-results")
  public Integer maxResults;
}
