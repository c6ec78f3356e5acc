package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Executors for task listeners. */
public final class ListenerExecutors {
  /** Posts to the main thread. */
  public static final Executor MAIN_THREAD = command -> new Handler(Looper.getMainLooper()).post(command);

  /** Runs the command at once on the calling thread. */
  public static final Executor DIRECT = Runnable::run;

  private ListenerExecutors() {
  }
}
