package tasks;

import java.util.concurrent.CountDownLatch;

/** Await listener: c() blocks until the task succeeded or failed. */
final class v_2 implements w_2<Object> {
  private final CountDownLatch latch = new CountDownLatch(1);

  /** The argument is not used. */
  v_2(Object unused) {
  }

  @Override
  public void onSuccess(Object result) {
    latch.countDown();
  }

  @Override
  public void onFailure(Exception e) {
    latch.countDown();
  }

  void c() throws InterruptedException {
    latch.await();
  }
}
