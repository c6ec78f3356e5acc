package tasks;

/** Called when a task completes, whatever its outcome. */
public interface a_2<TResult> {
  void onComplete(Task<TResult> task);
}
