package org.lansania.kaloerclock.calendar.android.model;

import com.google.a.a.d.s;

public class ColorNode {
  /**
   * The color is kept as a plain string; no format is checked here.
   */
  @s(a="@value") public String color;
}
