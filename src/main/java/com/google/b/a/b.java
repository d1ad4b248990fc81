package com.google.b.a;

/**
 * Null-safe comparison using {@link Object#equals(Object)}.
 */
final public class b {
  public static boolean a(Object a, Object b) {
    // Identity check first, so two nulls are equal; otherwise a's equals decides.
    return (a == b) || (a != null && a.equals(b));
  }
}
