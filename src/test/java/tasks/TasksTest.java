/*
 * Tests the Task API of this package: await blocks until another thread completes a
 * TaskCompletionSource and wraps a failure's cause in ExecutionException; forResult and
 * forException return tasks that are already complete; getResult on a failed task throws
 * RuntimeExecutionException with the same cause. The listener test shows that success and failure
 * listeners given an executor run through it, at once if the task is already complete, while a
 * complete listener without an executor runs only when the main looper is idled.
 */
package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.tasks.RuntimeExecutionException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tasks.await / forResult / forException and the listeners of TaskCompletionSource. */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {

  private static void completeLater(Runnable completion) {
    // A 200 ms delay on a new thread makes await really wait for completion from another thread.
    new Thread(() -> {
      try {
        Thread.sleep(200);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
      completion.run();
    }).start();
  }

  @Test
  public void awaitWaitsForAnotherThread() throws Exception {
    TaskCompletionSource<String> ok = new TaskCompletionSource<>();
    completeLater(() -> ok.setResult("fatto"));
    assertEquals("fatto", Tasks.await(ok));

    TaskCompletionSource<String> failing = new TaskCompletionSource<>();
    IOException cause = new IOException("rete");
    completeLater(() -> failing.setException(cause));
    try {
      Tasks.await(failing);
      fail();
    } catch (ExecutionException e) {
      // assertSame: the very exception passed to setException, not a copy.
      assertSame(cause, e.getCause());
    }
  }

  @Test
  public void forResultAndForExceptionAreComplete() throws Exception {
    assertEquals(7, Tasks.await(Tasks.forResult(7)));
    Exception cause = new IllegalStateException("no");
    Task failed = Tasks.forException(cause);
    assertTrue(failed.isComplete());
    try {
      Tasks.await(failed);
      fail();
    } catch (ExecutionException e) {
      assertSame(cause, e.getCause());
    }
    try {
      failed.getResult();
      fail();
    } catch (RuntimeExecutionException e) {
      assertSame(cause, e.getCause());
    }
  }

  @Test
  public void listenersRunOnceOnTheirExecutor() {
    List<String> calls = new ArrayList<>();
    // Records the dispatch, then runs the command inline, so the list shows both executor use and
    // listener order.
    Executor recording = command -> {
      calls.add("executor");
      command.run();
    };
    TaskCompletionSource<String> task = new TaskCompletionSource<>();
    // Added before completion, this listener runs during setResult; the next one, added after,
    // runs as soon as it is added, and the failure listener does not run for a success.
    task.addOnSuccessListener(recording, r -> calls.add("before " + r));
    task.setResult("x");
    task.addOnSuccessListener(recording, r -> calls.add("after " + r));
    task.addOnFailureListener(recording, e -> calls.add("failure"));
    assertEquals(List.of("executor", "before x", "executor", "after x"), calls);

    // complete listeners run on the main thread, once its looper runs
    task.addOnCompleteListener(t -> calls.add("complete " + t.getResult()));
    // Still four entries: the complete listener has not run yet.
    assertEquals(4, calls.size());
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("complete x", calls.get(4));

    Exception cause = new Exception("e");
    // Runnable::run is an inline executor; the task has already failed, so the listener runs while
    // it is being added.
    Tasks.forException(cause).addOnFailureListener(Runnable::run, e -> calls.add("failed " + e.getMessage()));
    assertEquals("failed e", calls.get(5));
  }
}
