/*
 * Interface with no members, usable only to tag the types that implement it.
 */
package org.lansania.kaloerclock;

public interface Marker {
}
