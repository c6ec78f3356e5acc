package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Executors for task listeners. */
public final class f_2 {
  /** Posts to the main thread. */
  public static final Executor a = command -> new Handler(Looper.getMainLooper()).post(command);

  /** Runs the command at once on the calling thread. */
  public static final Executor b = Runnable::run;

  private f_2() {
  }
}
