package tasks;

/** Called when a task completes, whatever its outcome. */
public interface OnCompleteListener<TResult> {
  void onComplete(Task<TResult> task);
}
