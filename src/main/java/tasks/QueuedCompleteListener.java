/*
 * Wraps an OnCompleteListener for ListenerQueue, which calls dispatch once the task is complete.
 */
package tasks;

import java.util.concurrent.Executor;

/** Queued complete listener: called on its executor whatever the outcome. */
final class QueuedCompleteListener<TResult> implements QueuedListener<TResult> {
  private final Executor executor;
  private final OnCompleteListener<TResult> listener;

  QueuedCompleteListener(Executor executor, OnCompleteListener<TResult> listener) {
    this.executor = executor;
    this.listener = listener;
  }

  @Override
  public void dispatch(Task<TResult> task) {
    // No outcome check: the listener gets the task itself and reads success or failure from it, on
    // the executor's thread.
    executor.execute(() -> listener.onComplete(task));
  }
}
