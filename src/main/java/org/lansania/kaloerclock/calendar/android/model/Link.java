package org.lansania.kaloerclock.calendar.android.model;

import com.google.api.client.util.Key;

import java.util.List;

/**
 * The "link" section represents a unidirectional relationship with another item.
 *
 */
public class Link {
  /** URL of link. */
  @Key("@href")
  public String href;

  /** Type of relationship. */
  @Key("@rel")
  public String rel;

  /**
   * Returns the href of the first link whose rel equals the given one. A null list gives null,
   * links with a null rel are skipped, and rel itself must not be null.
   */
  public static String findLinkByRel(List<Link> links, String rel) {
    if (links != null) {
      for (Link link : links) {
        if (rel.equals(link.rel))
          return link.href;
      }
    }
    return null;
  }
}
