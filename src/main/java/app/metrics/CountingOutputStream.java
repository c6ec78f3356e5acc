package app.metrics;

import java.io.IOException;
import java.io.OutputStream;

import monitoring.NetworkMetrics;
import timing.Clock;

/**
 * Wraps an output stream, counts the bytes written, and reports them and any IOException to the
 * NetworkMetrics.
 */
public final class CountingOutputStream extends OutputStream {

  private final OutputStream sink;
  private final Clock clock;

  /**
   * -1 marks a stream that was never written to; close() records no byte count in that case.
   */
  long bytesWritten = -1;
  NetworkMetrics metrics;

  /**
   * The stream which wraps around {@code origin} and counts.
   *
   * @param origin  the output stream
   * @param networkMetrics the network metrics
   * @param clock the clock
   */
  public CountingOutputStream(OutputStream origin, NetworkMetrics networkMetrics, Clock clock) {
    sink = origin;
    metrics = networkMetrics;
    this.clock = clock;
  }

  /**
   * Attempts to record bytes written and closes the underlying output stream.
   *
   * @throws IOException  on exception
   */
  @Override
  public void close() throws IOException {
    // only record bytes written if the output stream was actually written to
    if (bytesWritten != -1) {
      // The byte count and request end are recorded before the sink is closed, so they are
      // reported even if sink.close() throws.
      metrics.recordBytesWritten(bytesWritten);
    }

    // set the end of request
    metrics.setRequestEnd(clock.now());

    try {
      sink.close();
    } catch (IOException e) {
      // A failing close replaces the end time. close() never calls complete() on any path.
      metrics.setEndTime(clock.now());
      HttpMetricsHelper.recordException(metrics);
      throw e;
    }
  }

  /**
   * Attempts to flush the underlying output stream.
   *
   * @throws IOException  on exception
   */
  @Override
  public void flush() throws IOException {
    try {
      sink.flush();
    } catch (IOException e) {
      metrics.setEndTime(clock.now());
      HttpMetricsHelper.recordException(metrics);
      throw e;
    }
  }

  /**
   * Attempts to write a single byte to the underlying output stream.
   *
   * @param oneByte  the byte to write
   * @throws IOException  on exception
   */
  @Override
  public void write(int oneByte) throws IOException {
    try {
      sink.write(oneByte);
      // The byte is counted only after sink.write returns, so a write that throws adds nothing to
      // the total.
      if (bytesWritten == -1) bytesWritten = 0;
      bytesWritten += 1;
      metrics.recordBytesWritten(bytesWritten);
    } catch (IOException e) {
      metrics.setEndTime(clock.now());
      HttpMetricsHelper.recordException(metrics);
      throw e;
    }
  }

  /**
   * Attempts to write {@code buffer.length} bytes from the specified byte array
   * to this output stream.
   *
   * @param buffer  the buffer to be written
   * @throws IOException  on exception
   */
  @Override
  public void write(byte[] buffer) throws IOException {
    try {
      sink.write(buffer);
      if (bytesWritten == -1) bytesWritten = 0;
      bytesWritten += buffer.length;
      metrics.recordBytesWritten(bytesWritten);
    } catch (IOException e) {
      metrics.setEndTime(clock.now());
      HttpMetricsHelper.recordException(metrics);
      throw e;
    }
  }

  /**
   * Attempts to write {@code count} bytes from the specified byte array
   * starting at {@code offset} to the underlying stream.
   *
   * @param buffer  the buffer to be written
   * @param offset  the start position
   * @param count   the number of bytes to be written
   * @throws IOException  on exception
   */
  @Override
  public void write(byte[] buffer, int offset, int count) throws IOException {
    try {
      sink.write(buffer, offset, count);
      // Adds the requested count, since OutputStream.write returns nothing that could report a
      // different amount.
      if (bytesWritten == -1) bytesWritten = 0;
      bytesWritten += count;
      metrics.recordBytesWritten(bytesWritten);
    } catch (IOException e) {
      metrics.setEndTime(clock.now());
      HttpMetricsHelper.recordException(metrics);
      throw e;
    }
  }
}
