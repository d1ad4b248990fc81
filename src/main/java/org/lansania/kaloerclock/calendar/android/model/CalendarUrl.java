package org.lansania.kaloerclock.calendar.android.model;

import com.google.api.client.googleapis.GoogleUrl;
import com.google.api.client.util.Key;

/**
 * The "url" object represents the location of a calendar.
 *
 */
public class CalendarUrl extends GoogleUrl {
  public CalendarUrl(String encodedUrl) {
    super(encodedUrl);
  }

  /**
   * Boxed Integer so it can stay null when no limit is set.
   */
  @Key("max-results")
  public Integer maxResults;
}
