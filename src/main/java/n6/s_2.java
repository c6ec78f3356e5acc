package n6;

/** Argument and state checks. */
public final class s_2 {
  private s_2() {
  }

  /** Returns the reference, or throws NullPointerException with the message when it is null. */
  public static <T> T a(T reference, Object message) {
    if (reference == null) {
      throw new NullPointerException(String.valueOf(message));
    }
    return reference;
  }

  /** Throws IllegalStateException with the message when the expression is false. */
  public static void b(boolean expression, Object message) {
    if (!expression) {
      throw new IllegalStateException(String.valueOf(message));
    }
  }
}
