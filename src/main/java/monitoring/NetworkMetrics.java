/*
 * Holds the measurements of one request in plain fields; the counting streams,
 * MetricsResponseHandler and HttpMetricsHelper write them, and MetricsTest reads them back.
 * Setters and record methods overwrite rather than add, so a byte count passed in must be the
 * running total, as MetricsTest's 10 after four reads shows. Nothing here is synchronized.
 */
package monitoring;

/**
 * Measurements of one network request, as the app's metrics streams and response handler report
 * them. Times are clock microseconds; -1 means not recorded.
 */
public class NetworkMetrics {
  private long startTime = -1;
  private long firstByteTime = -1;
  private long requestEnd = -1;
  private long endTime = -1;
  private long bytesRead = -1;
  private long bytesWritten = -1;
  /**
   * -1 until setStatusCode runs, like the other numeric fields.
   */
  private int statusCode = -1;
  /**
   * Null until set; MetricsTest expects it to stay null for a response with no Content-Type
   * header.
   */
  private String contentType;
  /**
   * Counts complete() calls; MetricsTest expects 1 after a stream reaches its end and 1 from the
   * response handler.
   */
  private int completions;
  /**
   * Only ever set to true; no method clears it.
   */
  private boolean failed;

  public long getStartTime() {
    return startTime;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public long getFirstByteTime() {
    return firstByteTime;
  }

  public void recordFirstByteTime(long firstByteTime) {
    this.firstByteTime = firstByteTime;
  }

  public long getRequestEnd() {
    return requestEnd;
  }

  public void setRequestEnd(long requestEnd) {
    this.requestEnd = requestEnd;
  }

  public long getEndTime() {
    return endTime;
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }

  public long getBytesRead() {
    return bytesRead;
  }

  public void recordBytesRead(long bytesRead) {
    this.bytesRead = bytesRead;
  }

  public long getBytesWritten() {
    return bytesWritten;
  }

  public void recordBytesWritten(long bytesWritten) {
    this.bytesWritten = bytesWritten;
  }

  public int getStatusCode() {
    return statusCode;
  }

  public void setStatusCode(int statusCode) {
    this.statusCode = statusCode;
  }

  public String getContentType() {
    return contentType;
  }

  public void setContentType(String contentType) {
    this.contentType = contentType;
  }

  /** Marks the request completed; each call is counted. */
  public void complete() {
    completions++;
  }

  public int getCompletions() {
    return completions;
  }

  public void markFailed() {
    failed = true;
  }

  public boolean isFailed() {
    return failed;
  }
}
