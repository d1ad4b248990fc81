package org.lansania.kaloerclock.calendar.android.model;

import com.google.api.client.util.Key;

import java.util.List;

/**
 * Base class that all "feed" objects inherit from.
 *
 */
public class Feed {
  /**
   * links has no initializer and stays null until assigned; Link.findLinkByRel accepts a null
   * list.
   */
  public Feed() {
  }

  /** List of links. */
  @Key("link")
  public List<Link> links;
}
