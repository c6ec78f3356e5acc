package it.taldenor.livesicilia;

import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.function.BooleanSupplier;

import server.StandInServer;

/** The host's part shared by the tests and the start: the stand-in server, the main looper. */
public final class Host {
  private Host() {}

  /**
   * Starts the stand-in server (the Play services package is there from the start: TestLivesicilia). Animator
   * durations are off, as on a test device: the header's endless slideshow would keep the looper busy.
   */
  public static void device() {
    StandInServer.start();
    ValueAnimator.setDurationScale(0f);
  }

  /** Runs the main looper until the condition holds (network answers arrive on other threads). */
  public static void idleUntil(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 20000;
    while (true) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.getAsBoolean()) return;
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  /** Scrolls the list to a row and returns its view once laid out. */
  public static View row(RecyclerView list, int position) {
    list.scrollToPosition(position);
    idleUntil(() -> list.getLayoutManager().findViewByPosition(position) != null);
    return list.getLayoutManager().findViewByPosition(position);
  }
}
