package tasks;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Listener queue of a task. Each queued listener is taken off the queue and run once by a flush; the
 * task flushes after it completes and after each listener added once complete. Listeners run
 * outside the queue's lock, and only one flush drains the queue at a time.
 */
final class o_2<TResult> {
  private final Object lock = new Object();
  private final Queue<q_2<TResult>> queue = new ArrayDeque<>();
  private boolean flushing;

  void a(q_2<TResult> listener) {
    synchronized (lock) {
      queue.add(listener);
    }
  }

  void b(Task<TResult> task) {
    synchronized (lock) {
      if (flushing) {
        // the running flush picks up what was added
        return;
      }
      flushing = true;
    }
    while (true) {
      q_2<TResult> next;
      synchronized (lock) {
        next = queue.poll();
        if (next == null) {
          flushing = false;
          return;
        }
      }
      next.a(task);
    }
  }
}
