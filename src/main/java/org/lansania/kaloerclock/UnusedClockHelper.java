/*
 * Declares a public final class with no fields or methods.
 */
package org.lansania.kaloerclock;

public final class UnusedClockHelper {
}
