/*
 * A Task that is completed once from outside, with either a result or an exception, and that then
 * notifies queued listeners. State fields are read and written under lock, while listener dispatch
 * through the queue happens after the lock is released. Listeners added before completion wait in
 * the queue. Listeners added afterwards trigger a flush at once through dispatchIfComplete, so
 * late listeners are not missed.
 */
package tasks;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.TaskExecutors;

import java.util.concurrent.Executor;

final class TaskCompletionSource<ResultT> extends Task<ResultT> {
  /**
   * Only ever changes from false to true; no method resets it.
   */
  private boolean complete;
  private Exception exception;
  private final ListenerQueue listeners = new ListenerQueue();
  private final Object lock = new Object();
  /**
   * Held as Object and cast to ResultT only in getResult.
   */
  private Object result;

  private final void checkComplete() {
    Preconditions.checkState(this.complete, "Task is not yet complete");
  }

  private final void checkNotComplete() {
    Preconditions.checkState(!this.complete, "Task is already complete");
  }

  /**
   * Only the flag check is locked; flushing outside the lock keeps listener code from running
   * while the lock is held.
   */
  private final void dispatchIfComplete() {
    synchronized (this.lock) {
      if (!this.complete) {
        return;
      }
    }
    this.listeners.flush(this);
  }

  @Override
  public final Task<ResultT> addOnFailureListener(Executor executor, OnFailureListener listener) {
    this.listeners.add(new QueuedFailureListener(executor, listener));
    dispatchIfComplete();
    return this;
  }

  @Override
  public final Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
    // Complete listeners always run on the main thread executor, while success and failure
    // listeners use the caller's executor.
    Executor executor = TaskExecutors.MAIN_THREAD;
    this.listeners.add(new QueuedCompleteListener(executor, listener));
    dispatchIfComplete();
    return this;
  }

  @Override
  public final Task<ResultT> addOnSuccessListener(Executor executor, OnSuccessListener<? super ResultT> listener) {
    this.listeners.add(new QueuedSuccessListener(executor, listener));
    dispatchIfComplete();
    return this;
  }

  @Override
  public final Exception getException() {
    Exception e;
    synchronized (this.lock) {
      e = this.exception;
    }
    return e;
  }

  /**
   * Fails the completion check while pending. A failed task throws RuntimeExecutionException
   * wrapping its exception instead of returning a result.
   */
  @Override
  public final ResultT getResult() {
    ResultT taskResult;
    synchronized (this.lock) {
      checkComplete();
      Exception e = this.exception;
      if (e != null) {
        throw new RuntimeExecutionException(e);
      }
      taskResult = (ResultT) this.result;
    }
    return taskResult;
  }

  @Override
  public final boolean isComplete() {
    boolean done;
    synchronized (this.lock) {
      done = this.complete;
    }
    return done;
  }

  @Override
  public final boolean isSuccessful() {
    boolean succeeded;
    synchronized (this.lock) {
      succeeded = this.complete && this.exception == null;
    }
    return succeeded;
  }

  /**
   * Throws IllegalStateException if the task is already complete. A null argument leaves exception
   * null, so the task then reports success with a null result.
   */
  public final void setException(Exception exc) {
    synchronized (this.lock) {
      checkNotComplete();
      this.complete = true;
      this.exception = exc;
    }
    this.listeners.flush(this);
  }

  public final void setResult(Object obj) {
    synchronized (this.lock) {
      checkNotComplete();
      this.complete = true;
      this.result = obj;
    }
    this.listeners.flush(this);
  }

  /**
   * Returns false instead of throwing when the task is already complete; of several racing
   * completions, only the first takes effect.
   */
  public final boolean trySetException(Exception exc) {
    synchronized (this.lock) {
      if (this.complete) {
        return false;
      }
      this.complete = true;
      this.exception = exc;
    }
    this.listeners.flush(this);
    return true;
  }

  public final boolean trySetResult(Object obj) {
    synchronized (this.lock) {
      if (this.complete) {
        return false;
      }
      this.complete = true;
      this.result = obj;
    }
    this.listeners.flush(this);
    return true;
  }
}
