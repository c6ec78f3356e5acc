package app.metrics;

import java.io.IOException;
import java.io.InputStream;

import monitoring.NetworkMetrics;
import timing.Clock;

/**
 * Wraps an input stream, forwards every call to it, and reports timing, byte counts and failures
 * to the given NetworkMetrics. The per-stream fields are changed without synchronization.
 */
public final class CountingInputStream extends InputStream {

  private final InputStream source;
  private final NetworkMetrics metrics;
  private final Clock clock;

  private long startTime;
  /**
   * -1 means not yet set. The first end-of-stream read or close() fills it in, and later calls
   * never move it.
   */
  private long endTime = -1;
  private long bytesRead = -1;

  /**
   * The stream which wraps around {@code origin} and counts.
   *
   * @param origin the input stream
   * @param httpMetrics the network metrics
   * @param clock the clock
   */
  public CountingInputStream(InputStream origin, NetworkMetrics httpMetrics, Clock clock) {
    this.clock = clock;
    source = origin;
    metrics = httpMetrics;

    // start from the start time held by the network metrics
    startTime = httpMetrics.getStartTime();
  }

  @Override
  public int available() throws IOException {
    // Every delegating method follows this pattern: on IOException, stamp the end time, record the
    // failure, then rethrow the same exception.
    try {
      return source.available();
    } catch (IOException e) {
      metrics.setEndTime(clock.now());
      HttpMetricsHelper.recordException(metrics);
      throw e;
    }
  }

  /**
   * Registers the end time (if not already recorded), the bytes read and the
   * start time, then closes the underlying stream and completes the metrics.
   *
   * @throws IOException if the underlying stream fails to close
   */
  @Override
  public void close() throws IOException {
    // The time is read before the source is closed, so a slow close does not stretch the end time
    // when no end of stream was seen.
    long endTime = clock.now();

    // set endTime to now if it hasn't been set yet
    if (this.endTime == -1) {
      this.endTime = endTime;
    }
    try {
      source.close();

      // only record bytes read if the stream was actually read from
      if (bytesRead != -1) {
        metrics.recordBytesRead(bytesRead);
      }

      // only record start time if one is known
      if (startTime != -1) {
        metrics.recordFirstByteTime(startTime);
      }

      // set ending time
      metrics.setEndTime(this.endTime);

      // complete metrics
      metrics.complete();

    } catch (IOException e) {
      // A failed close sets the failure time as the end and never reaches complete().
      metrics.setEndTime(clock.now());
      HttpMetricsHelper.recordException(metrics);
      throw e;
    }
  }

  @Override
  public void mark(int readlimit) {
    source.mark(readlimit);
  }

  @Override
  public boolean markSupported() {
    return source.markSupported();
  }

  /**
   * Attempts to read a single byte off the stream.
   *
   * @return the read byte
   * @throws IOException if the underlying stream fails to read
   */
  @Override
  public int read() throws IOException {
    try {
      int b = source.read();
      long now = clock.now();

      // set the first byte read time
      if (startTime == -1) {
        startTime = now;
      }

      // end of stream: record the end time and complete the metrics
      if ((b == -1) && (endTime == -1)) {
        endTime = now;
        metrics.setEndTime(now);
        metrics.complete();
      } else if (b != -1) {
        // keep track of the number of bytes read
        if (bytesRead == -1) bytesRead = 0;
        bytesRead += 1;
        // This passes the running total, not the count from this call.
        metrics.recordBytesRead(bytesRead);
      }
      return b;
    } catch (IOException e) {
      metrics.setEndTime(clock.now());
      HttpMetricsHelper.recordException(metrics);
      throw e;
    }
  }

  @Override
  public int read(byte[] buffer) throws IOException {
    try {
      int result = source.read(buffer);
      long now = clock.now();

      if (startTime == -1) {
        startTime = now;
      }

      if ((result == -1) && (endTime == -1)) {
        // record the time end and complete the metrics
        endTime = now;
        metrics.setEndTime(now);
        metrics.complete();
      } else if (result != -1) {
        // keep track of the number of bytes read
        if (bytesRead == -1) bytesRead = 0;
        bytesRead += result;
        metrics.recordBytesRead(bytesRead);
      }
      return result;
    } catch (IOException e) {
      metrics.setEndTime(clock.now());
      HttpMetricsHelper.recordException(metrics);
      throw e;
    }
  }

  @Override
  public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
    try {
      int result = source.read(buffer, byteOffset, byteCount);
      long now = clock.now();

      if (startTime == -1) {
        startTime = now;
      }

      if ((result == -1) && (endTime == -1)) {
        endTime = now;
        metrics.setEndTime(now);
        metrics.complete();
      } else if (result != -1) {
        // keep track of the number of bytes read
        if (bytesRead == -1) bytesRead = 0;
        bytesRead += result;
        metrics.recordBytesRead(bytesRead);
      }
      return result;
    } catch (IOException e) {
      metrics.setEndTime(clock.now());
      HttpMetricsHelper.recordException(metrics);
      throw e;
    }
  }

  @Override
  public void reset() throws IOException {
    try {
      source.reset();
    } catch (IOException e) {
      metrics.setEndTime(clock.now());
      HttpMetricsHelper.recordException(metrics);
      throw e;
    }
  }

  @Override
  public long skip(long byteCount) throws IOException {
    try {
      long result = source.skip(byteCount);
      long now = clock.now();

      if (startTime == -1) {
        startTime = now;
      }
      // skip never calls complete(); that is left to a later read at end of stream or to close().
      if ((result == -1) && (endTime == -1)) {
        endTime = now;
        metrics.setEndTime(now);
      } else {
        if (bytesRead == -1) bytesRead = 0;
        bytesRead += result;
        metrics.recordBytesRead(bytesRead);
      }
      return result;
    } catch (IOException e) {
      metrics.setEndTime(clock.now());
      HttpMetricsHelper.recordException(metrics);
      throw e;
    }
  }
}
