package tasks;

import com.google.android.gms.tasks.OnSuccessListener;

import java.util.concurrent.Executor;

/** Queued success listener: called on its executor with the result only when the task succeeded. */
final class QueuedSuccessListener<TResult> implements QueuedListener<TResult> {
  private final Executor executor;
  private final OnSuccessListener<? super TResult> listener;

  QueuedSuccessListener(Executor executor, OnSuccessListener<? super TResult> listener) {
    this.executor = executor;
    this.listener = listener;
  }

  @Override
  public void dispatch(Task<TResult> task) {
    if (task.isSuccessful()) {
      executor.execute(() -> listener.onSuccess(task.getResult()));
    }
  }
}
