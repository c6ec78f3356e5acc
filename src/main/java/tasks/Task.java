package tasks;

import java.util.concurrent.Executor;

/**
 * A result that may not be available yet. Listeners are called once the task is complete.
 */
public abstract class Task<TResult> {
  public abstract Task<TResult> addOnFailureListener(Executor executor, b_2 listener);

  /** The listener runs on the main thread. */
  public abstract Task<TResult> addOnCompleteListener(a_2<TResult> listener);

  public abstract Task<TResult> addOnSuccessListener(Executor executor, c_2<? super TResult> listener);

  public abstract Exception getException();

  public abstract TResult getResult();

  public abstract boolean isComplete();

  public abstract boolean isSuccessful();
}
