package tasks;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

/** Listener for both outcomes of a task. */
interface OutcomeListener<TResult> extends OnSuccessListener<TResult>, OnFailureListener {
}
