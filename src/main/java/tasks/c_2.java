package tasks;

/** Called when a task succeeds, with its result. */
public interface c_2<TResult> {
  void onSuccess(TResult result);
}
