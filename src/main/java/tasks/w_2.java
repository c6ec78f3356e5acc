package tasks;

/** Listener for both outcomes of a task. */
interface w_2<TResult> extends c_2<TResult>, b_2 {
}
