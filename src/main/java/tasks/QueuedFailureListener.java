package tasks;

import com.google.android.gms.tasks.OnFailureListener;

import java.util.concurrent.Executor;

/** Queued failure listener: called on its executor only when the task did not succeed. */
final class QueuedFailureListener<TResult> implements QueuedListener<TResult> {
  private final Executor executor;
  private final OnFailureListener listener;

  QueuedFailureListener(Executor executor, OnFailureListener listener) {
    this.executor = executor;
    this.listener = listener;
  }

  @Override
  public void dispatch(Task<TResult> task) {
    if (!task.isSuccessful()) {
      executor.execute(() -> listener.onFailure(task.getException()));
    }
  }
}
