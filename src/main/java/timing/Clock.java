package timing;

/** Elapsed time, in microseconds since the clock was made. */
public class Clock {
  private final long origin = System.nanoTime();

  public long now() {
    return (System.nanoTime() - origin) / 1000;
  }
}
