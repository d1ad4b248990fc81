/*
 * Holds UNSET, a shared value of -1.
 */
package org.lansania.kaloerclock.powerpack;

public final class Defaults {
    public static long UNSET = -1;
}
