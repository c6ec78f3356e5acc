package tasks;

import java.util.concurrent.Executor;

/** Executors for task listeners. */
public final class ListenerExecutors {
  /** Runs the command at once on the calling thread. */
  public static final Executor DIRECT = Runnable::run;

  private ListenerExecutors() {
  }
}
