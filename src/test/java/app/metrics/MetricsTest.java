/*
 * Drives CountingInputStream, CountingOutputStream and MetricsResponseHandler with a Ticks clock
 * and checks what each writes into a NetworkMetrics. JUnit builds a new instance for each test
 * method, so clock and metrics start fresh in every test and the expected times count from the
 * first reading, 10.
 */
package app.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import monitoring.NetworkMetrics;

import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

import timing.Clock;

/** The metrics streams and response handler, recording into NetworkMetrics (plain JUnit: no Android). */
public class MetricsTest {
  /** A clock that moves 10 microseconds at each reading. */
  private static class Ticks extends Clock {
    /**
     * The last value handed out, read by checks that expect the most recent reading.
     */
    long time;

    @Override
    public long now() {
      // Adds 10 before returning, so readings go 10, 20, 30 and on.
      return time += 10;
    }
  }

  private final Ticks clock = new Ticks();
  private final NetworkMetrics metrics = new NetworkMetrics();

  @Test
  public void inputStreamCountsBytesUntilEndAndClose() throws IOException {
    // The first-byte time asserted below is this 5, a value no Ticks reading can take.
    metrics.setStartTime(5);
    InputStream in = new CountingInputStream(new ByteArrayInputStream(new byte[10]), metrics, clock);
    assertEquals(4, in.read(new byte[8], 0, 4));
    in.read();
    in.read();
    assertEquals(4, in.read(new byte[8]));
    // 4 + 1 + 1 + 4 bytes; the total is in place before the end, but the request counts as
    // complete only once a read returns -1.
    assertEquals(10, metrics.getBytesRead());
    assertEquals(0, metrics.getCompletions());
    assertEquals(-1, in.read(new byte[8]));
    // Five read calls were made, and 50 is the fifth Ticks reading (10, 20, 30, 40, 50).
    assertEquals(50, metrics.getEndTime());
    assertEquals(1, metrics.getCompletions());
    // Closing after the end leaves the byte count and end time as they were.
    in.close();
    assertEquals(10, metrics.getBytesRead());
    assertEquals(5, metrics.getFirstByteTime());
    assertEquals(50, metrics.getEndTime());

    // a stream closed unread records no byte count, and ends at close
    NetworkMetrics unread = new NetworkMetrics();
    new CountingInputStream(new ByteArrayInputStream(new byte[3]), unread, clock).close();
    assertEquals(-1, unread.getBytesRead());
    assertEquals(-1, unread.getFirstByteTime());
    // clock.time is the latest reading, so this stream's end is stamped at close.
    assertEquals(clock.time, unread.getEndTime());
    assertEquals(1, unread.getCompletions());
  }

  @Test
  public void outputStreamCountsBytesWritten() throws IOException {
    ByteArrayOutputStream sink = new ByteArrayOutputStream();
    OutputStream out = new CountingOutputStream(sink, metrics, clock);
    out.write(1);
    out.write(new byte[4]);
    // 1 + 4 + 5 bytes reach both the sink and the count; the offset-and-length write counts 5, not
    // the array's 9.
    out.write(new byte[9], 2, 5);
    out.close();
    assertEquals(10, sink.size());
    assertEquals(10, metrics.getBytesWritten());
    assertEquals(10, metrics.getRequestEnd());

    NetworkMetrics unwritten = new NetworkMetrics();
    new CountingOutputStream(sink, unwritten, clock).close();
    assertEquals(-1, unwritten.getBytesWritten());
    // A second stream closed unwritten records the next reading, 20, and leaves the byte count at
    // -1.
    assertEquals(20, unwritten.getRequestEnd());
  }

  @Test
  public void streamFailuresAreRecordedAndRethrown() {
    // One instance is thrown, so assertSame shows the stream rethrows it rather than wrapping it.
    IOException broken = new IOException("interrotto");
    InputStream failingIn = new InputStream() {
      @Override
      public int read() throws IOException {
        throw broken;
      }
    };
    try {
      new CountingInputStream(failingIn, metrics, clock).read();
      fail();
    } catch (IOException e) {
      assertSame(broken, e);
    }
    assertTrue(metrics.isFailed());
    // The failure is stamped as the end, at the first reading, 10.
    assertEquals(10, metrics.getEndTime());

    NetworkMetrics written = new NetworkMetrics();
    OutputStream failingOut = new OutputStream() {
      @Override
      public void write(int b) throws IOException {
        throw broken;
      }
    };
    try {
      new CountingOutputStream(failingOut, written, clock).write(7);
      fail();
    } catch (IOException e) {
      assertSame(broken, e);
    }
    assertTrue(written.isFailed());
    // 20 is the second reading in this test; a failed write counts no bytes.
    assertEquals(20, written.getEndTime());
    assertEquals(-1, written.getBytesWritten());
  }

  @Test
  public void responseHandlerRecordsTheResponse() throws IOException {
    BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 201, "Created");
    response.setEntity(new StringEntity("ciao"));
    response.setHeader("Content-Type", "text/plain; charset=UTF-8");
    // The wrapped handler reads the body as a string, and the metrics handler returns that result
    // unchanged.
    String body = new MetricsResponseHandler<>(r -> EntityUtils.toString(r.getEntity()), clock, metrics)
        .handleResponse(response);
    assertEquals("ciao", body);
    assertEquals(10, metrics.getEndTime());
    assertEquals(201, metrics.getStatusCode());
    // "ciao" is 4 bytes, taken from the entity's content length.
    assertEquals(4, metrics.getBytesRead());
    assertEquals("text/plain; charset=UTF-8", metrics.getContentType());
    assertEquals(1, metrics.getCompletions());
    assertFalse(metrics.isFailed());

    // no entity: the length comes from the header; no content type is recorded
    NetworkMetrics bare = new NetworkMetrics();
    BasicHttpResponse notFound = new BasicHttpResponse(HttpVersion.HTTP_1_1, 404, "Not Found");
    // The spaces around 12 must not matter, as HttpMetricsHelper.getContentLength trims before
    // parsing.
    notFound.setHeader("Content-Length", " 12 ");
    new MetricsResponseHandler<>(r -> null, clock, bare).handleResponse(notFound);
    assertEquals(404, bare.getStatusCode());
    assertEquals(12, bare.getBytesRead());
    assertNull(bare.getContentType());
  }
}
