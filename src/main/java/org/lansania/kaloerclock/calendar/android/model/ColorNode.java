/*
 * Holds a calendar colour string mapped from the node's @value attribute.
 */
package org.lansania.kaloerclock.calendar.android.model;

import com.google.api.client.util.Key;

public class ColorNode {
  @Key("@value") public String color;
}
