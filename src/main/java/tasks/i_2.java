package tasks;

import java.util.concurrent.Executor;

/** Queued complete listener: called on its executor whatever the outcome. */
final class i_2<TResult> implements q_2<TResult> {
  private final Executor executor;
  private final a_2<TResult> listener;

  i_2(Executor executor, a_2<TResult> listener) {
    this.executor = executor;
    this.listener = listener;
  }

  @Override
  public void a(Task<TResult> task) {
    executor.execute(() -> listener.onComplete(task));
  }
}
