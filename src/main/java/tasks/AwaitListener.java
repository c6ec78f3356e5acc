package tasks;

import java.util.concurrent.CountDownLatch;

/** Await listener: await() blocks until the task succeeded or failed. */
final class AwaitListener implements OutcomeListener<Object> {
  private final CountDownLatch latch = new CountDownLatch(1);

  /** The argument is not used. */
  AwaitListener(Object unused) {
  }

  @Override
  public void onSuccess(Object result) {
    latch.countDown();
  }

  @Override
  public void onFailure(Exception e) {
    latch.countDown();
  }

  void await() throws InterruptedException {
    latch.await();
  }
}
