/*
 * Static helpers that create already finished tasks and wait for a task's outcome. await returns
 * at once for a task that is already complete. Otherwise it registers one listener for both
 * success and failure and waits on it. In both cases getResultOrThrow turns the outcome into the
 * result or an ExecutionException.
 */
package tasks;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public final class Tasks {
  public static <ResultT> ResultT await(Task<ResultT> task) throws InterruptedException, ExecutionException {
    Preconditions.checkNotNull(task, "Task must not be null");
    if (task.isComplete()) {
      return (ResultT) getResultOrThrow(task);
    }
    AwaitListener listener = new AwaitListener(null);
    addAwaitListener(task, listener);
    listener.await();
    return (ResultT) getResultOrThrow(task);
  }

  /**
   * setException is called on a new source, so its completion check cannot fail.
   */
  public static Task forException(Exception exc) {
    TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
    taskCompletionSource.setException(exc);
    return taskCompletionSource;
  }

  public static Task forResult(Object obj) {
    TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
    taskCompletionSource.setResult(obj);
    return taskCompletionSource;
  }

  private static Object getResultOrThrow(Task task) throws ExecutionException {
    if (task.isSuccessful()) {
      return task.getResult();
    }
    // The task's own exception becomes the cause of the ExecutionException.
    throw new ExecutionException(task.getException());
  }

  private static void addAwaitListener(Task task, OutcomeListener listener) {
    // The listener runs at once on the thread that completes the task.
    Executor executor = Runnable::run;
    task.addOnSuccessListener(executor, listener);
    task.addOnFailureListener(executor, listener);
  }
}
