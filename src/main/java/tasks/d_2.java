package tasks;

/** Thrown by getResult() of a failed task; the cause is the task's exception. */
public final class d_2 extends RuntimeException {
  public d_2(Throwable cause) {
    super(cause);
  }
}
