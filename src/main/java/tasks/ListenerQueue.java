package tasks;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Listener queue of a task. Each queued listener is taken off the queue and run once by a flush; the
 * task flushes after it completes and after each listener added once complete. Listeners run
 * outside the queue's lock, and only one flush drains the queue at a time.
 */
final class ListenerQueue<TResult> {
  private final Object lock = new Object();
  private final Queue<QueuedListener<TResult>> queue = new ArrayDeque<>();
  private boolean flushing;

  void add(QueuedListener<TResult> listener) {
    synchronized (lock) {
      queue.add(listener);
    }
  }

  void flush(Task<TResult> task) {
    synchronized (lock) {
      if (flushing) {
        // the running flush picks up what was added
        return;
      }
      flushing = true;
    }
    while (true) {
      QueuedListener<TResult> next;
      synchronized (lock) {
        next = queue.poll();
        if (next == null) {
          flushing = false;
          return;
        }
      }
      next.dispatch(task);
    }
  }
}
