package com.google.b.a;

/**
 * Static convenience methods that help a method or constructor check whether it
 * was invoked correctly (that is, whether its <i>preconditions</i> were met).
 */
final public class c {

  /**
   * Ensures the truth of an expression.
   * 
   * @throws IllegalArgumentException
   *           if {@code expression} is false
   */
  public static void a(boolean expression) {
    if (!expression) {
      throw new IllegalArgumentException();
    }
  }

  /**
   * Ensures the truth of an expression, with a custom error message.
   * 
   * @param expression
   *          a boolean expression
   * @param errorMessage
   *          the exception message to use if the check fails. Will be converted
   *          to string using {@link String#valueOf(Object)}
   * @throws IllegalArgumentException
   *           if {@code expression} is false
   */
  public static void a(boolean expression, Object errorMessage) {
    if (!expression) {
      throw new IllegalArgumentException(String.valueOf(errorMessage));
    }
  }

  /**
   * Ensures the truth of an expression, with a custom error message.
   * 
   * @param expression
   *          a boolean expression
   * @param errorMessageTemplate
   *          an exception message, possibly containing "%s" as placeholders,
   *          which will be replaced by {@code errorMessageArgs}.
   * @param errorMessageArgs
   *          the arguments to be substituted into the message template.
   *          Arguments are converted to strings using
   *          {@link String#valueOf(Object)}.
   * @throws IllegalArgumentException
   *           if {@code expression} is false
   */
  public static void a(boolean expression, String errorMessageTemplate, Object... errorMessageArgs) {
    if (!expression) {
      // The message is only built when the check fails, so passing checks do no formatting.
      throw new IllegalArgumentException(a(errorMessageTemplate, errorMessageArgs));
    }
  }

  /**
   * Ensures that an object reference passed as a parameter to the calling
   * method is not null.
   * 
   * @param reference
   *          an object reference
   * @return the non-null reference that was validated
   * @throws NullPointerException
   *           if {@code reference} is null
   */
  public static <T> T a(T reference) {
    if (reference == null) {
      throw new NullPointerException();
    }
    // Returning the argument lets a caller check and assign in one expression.
    return reference;
  }

  /**
   * Substitutes each {@code %s} in {@code template} with an argument. These are
   * matched by position - the first {@code %s} gets {@code args[0]}, etc. If
   * there are more arguments than placeholders, the unmatched arguments will be
   * appended to the end of the formatted message in square braces.
   * 
   * @param template
   *          a string containing 0 or more {@code %s} placeholders.
   * @param args
   *          the arguments to be substituted into the message template. Arguments
   *          are converted to strings using {@link String#valueOf(Object)}.
   *          Arguments can be null.
   */
  private static String a(String template, Object... args) {
    template = String.valueOf(template); // null -> "null"

    // start substituting the arguments into the '%s' placeholders
    StringBuilder builder = new StringBuilder(template.length() + 16 * args.length);
    int templateStart = 0;
    int i = 0;
    while (i < args.length) {
      // Searching from templateStart means substituted text is never rescanned, so an argument
      // containing "%s" is copied as is.
      int placeholderStart = template.indexOf("%s", templateStart);
      if (placeholderStart == -1) {
        break;
      }
      builder.append(template.substring(templateStart, placeholderStart));
      builder.append(args[i++]);
      // Skips the two characters of "%s"; "a%sb" with argument 1 gives "a1b".
      templateStart = placeholderStart + 2;
    }
    // Placeholders left over when the arguments run out stay literal: "%s %s" with "x" gives "x
    // %s".
    builder.append(template.substring(templateStart));

    // if we run out of placeholders, append the extra args in square braces
    if (i < args.length) {
      // Unused arguments are appended in brackets: template "x" with arguments 1 and 2 gives "x
      // [1, 2]".
      builder.append(" [");
      builder.append(args[i++]);
      while (i < args.length) {
        builder.append(", ");
        builder.append(args[i++]);
      }
      builder.append(']');
    }

    return builder.toString();
  }
}
