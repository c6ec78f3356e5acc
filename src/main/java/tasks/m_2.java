package tasks;

import java.util.concurrent.Executor;

/** Queued success listener: called on its executor with the result only when the task succeeded. */
final class m_2<TResult> implements q_2<TResult> {
  private final Executor executor;
  private final c_2<? super TResult> listener;

  m_2(Executor executor, c_2<? super TResult> listener) {
    this.executor = executor;
    this.listener = listener;
  }

  @Override
  public void a(Task<TResult> task) {
    if (task.isSuccessful()) {
      executor.execute(() -> listener.onSuccess(task.getResult()));
    }
  }
}
