package tasks;

import java.util.concurrent.Executor;

/** Queued failure listener: called on its executor only when the task did not succeed. */
final class k_2<TResult> implements q_2<TResult> {
  private final Executor executor;
  private final b_2 listener;

  k_2(Executor executor, b_2 listener) {
    this.executor = executor;
    this.listener = listener;
  }

  @Override
  public void a(Task<TResult> task) {
    if (!task.isSuccessful()) {
      executor.execute(() -> listener.onFailure(task.getException()));
    }
  }
}
