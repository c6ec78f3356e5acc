package tasks;

import java.util.concurrent.Executor;

/**
 * All state is read and written under lock, and a task completes only once. Listeners are always
 * called after the lock is released, so listener code never runs while it is held.
 */
final class TaskCompletionSource<ResultT> extends Task<ResultT> {
  private boolean complete;
  private Exception exception;
  private final o_2 listeners = new o_2();
  private final Object lock = new Object();
  private Object result;

  private final void checkComplete() {
    n6.s_2.b(this.complete, "Task is not yet complete");
  }

  private final void checkNotComplete() {
    n6.s_2.b(!this.complete, "Task is already complete");
  }

  /**
   * Listeners added after completion are dispatched here, because the completion step ran its own
   * dispatch before they were added.
   */
  private final void dispatchIfComplete() {
    synchronized (this.lock) {
      if (!this.complete) {
        return;
      }
    }
    this.listeners.b(this);
  }

  @Override
  public final Task<ResultT> addOnFailureListener(Executor executor, b_2 l) {
    this.listeners.a(new k_2(executor, l));
    dispatchIfComplete();
    return this;
  }

  @Override
  public final Task<ResultT> addOnCompleteListener(a_2<ResultT> listener) {
    Executor executor = f_2.a;
    this.listeners.a(new i_2(executor, listener));
    dispatchIfComplete();
    return this;
  }

  @Override
  public final Task<ResultT> addOnSuccessListener(Executor executor, c_2<? super ResultT> listener) {
    this.listeners.a(new m_2(executor, listener));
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
   * Fails the completion check while pending. A failed task throws d_2 wrapping its exception
   * instead of returning a result.
   */
  @Override
  public final ResultT getResult() {
    ResultT resultt;
    synchronized (this.lock) {
      checkComplete();
      Exception e = this.exception;
      if (e != null) {
        throw new d_2(e);
      }
      resultt = (ResultT) this.result;
    }
    return resultt;
  }

  @Override
  public final boolean isComplete() {
    boolean z;
    synchronized (this.lock) {
      z = this.complete;
    }
    return z;
  }

  @Override
  public final boolean isSuccessful() {
    boolean z;
    synchronized (this.lock) {
      z = this.complete && this.exception == null;
    }
    return z;
  }

  /**
   * A null exception leaves the task reporting success with a null result. A second call to this
   * or setResult fails the completion check.
   */
  public final void setException(Exception exc) {
    synchronized (this.lock) {
      checkNotComplete();
      this.complete = true;
      this.exception = exc;
    }
    this.listeners.b(this);
  }

  public final void setResult(Object obj) {
    synchronized (this.lock) {
      checkNotComplete();
      this.complete = true;
      this.result = obj;
    }
    this.listeners.b(this);
  }

  /**
   * Returns false and changes nothing if the task is already complete.
   */
  public final boolean trySetException(Exception exc) {
    synchronized (this.lock) {
      if (this.complete) {
        return false;
      }
      this.complete = true;
      this.exception = exc;
    }
    this.listeners.b(this);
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
    this.listeners.b(this);
    return true;
  }
}
