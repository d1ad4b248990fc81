package org.lansania.kaloerclock.calendar.android.model;

import com.google.api.client.util.Data;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * Base class that all "entry" objects inherit from.
 *
 */
public class Entry implements Cloneable {

  public Entry() {
  }

  /** Title. */
  @Key
  public String title;

  /** Date/Time that the entry was last modified. */
  @Key
  public String updated;

  /** List of links. */
  @Key("link")
  public List<Link> links;


  /**
   * Unlike the fields above this has no annotation; it starts false.
   */
  public boolean allDay = false;

  @Override
  protected Object clone() {
      return copy();
  }
  /**
   * super.clone() gives a shallow copy, then Data.deepCopy runs on source and copy; Entry is Cloneable, so
   * the catch does not fire for it.
   */
  protected Entry copy() {
      try {
          Entry ret = (Entry)super.clone();
          Data.deepCopy(this, ret);
          return ret;
      } catch (CloneNotSupportedException e) {
          throw new IllegalStateException(e);
      }
  }

}
