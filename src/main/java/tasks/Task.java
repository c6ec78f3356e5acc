package tasks;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.concurrent.Executor;

/**
 * A result that may not be available yet. Listeners are called once the task is complete.
 */
public abstract class Task<TResult> {
  public abstract Task<TResult> addOnFailureListener(Executor executor, OnFailureListener listener);

  /** The listener runs on the main thread. */
  public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

  public abstract Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<? super TResult> listener);

  public abstract Exception getException();

  public abstract TResult getResult();

  public abstract boolean isComplete();

  public abstract boolean isSuccessful();
}
