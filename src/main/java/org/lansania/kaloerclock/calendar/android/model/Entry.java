package org.lansania.kaloerclock.calendar.android.model;

import com.google.a.a.d.i;
import com.google.a.a.d.s;

import java.util.List;

/**
 * Base class that all "entry" objects inherit from.
 *
 */
public class Entry implements Cloneable {

  public Entry() {
  }

  /** Title. */
  @s
  public String title;

  /** Date/Time that the entry was last modified. */
  @s
  public String updated;

  /** List of links. */
  @s(a="link")
  public List<Link> links;


  /**
   * Unlike the fields above this has no annotation; it starts false.
   */
  public boolean dirty = false;

  @Override
  protected Object clone() {
      return copy();
  }
  /**
   * super.clone() gives a shallow copy, then i.a runs on source and copy; Entry is Cloneable, so
   * the catch does not fire for it.
   */
  protected Entry copy() {
      try {
          Entry ret = (Entry)super.clone();
          i.a(this, ret);
          return ret;
      } catch (CloneNotSupportedException e) {
          throw new IllegalStateException(e);
      }
  }

}
