package app.metrics;

import monitoring.NetworkMetrics;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/** Helpers for the metrics streams and the response handler. */
public final class HttpMetricsHelper {
  private HttpMetricsHelper() {
  }

  /** Marks the request as failed. */
  public static void recordException(NetworkMetrics metrics) {
    metrics.markFailed();
  }

  /**
   * The entity's content length, else the Content-Length header; null when neither is known or
   * the value is negative.
   */
  public static Long getContentLength(HttpResponse response) {
    HttpEntity entity = response.getEntity();
    if (entity != null && entity.getContentLength() >= 0) {
      return entity.getContentLength();
    }
    Header header = response.getFirstHeader("Content-Length");
    if (header == null) {
      return null;
    }
    try {
      long length = Long.parseLong(header.getValue().trim());
      return length >= 0 ? length : null;
    } catch (NumberFormatException e) {
      return null;
    }
  }

  /** The Content-Type header value, or null. */
  public static String getContentType(HttpResponse response) {
    Header header = response.getFirstHeader("Content-Type");
    return header != null ? header.getValue() : null;
  }
}
