package tasks;

/**
 * A queued listener: given the completed task, it hands its callback to its executor (or drops it
 * when the outcome is not the one it listens for).
 */
interface QueuedListener<TResult> {
  void dispatch(Task<TResult> task);
}
