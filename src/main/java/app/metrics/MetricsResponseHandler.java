package app.metrics;

import java.io.IOException;

import monitoring.NetworkMetrics;
import timing.Clock;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

/**
 * ResponseHandler wrapper that records end time, status code, length and content type, then passes
 * the response on to the wrapped handler.
 */
public class MetricsResponseHandler<T> implements ResponseHandler<T> {

  /**
   * The handler who really deals with the response
   */
  private final ResponseHandler<? extends T> delegate;
  private final Clock clock;
  private final NetworkMetrics metrics;

  /**
   * Construct the handler to handle the HttpResponse
   *
   * @param requestHandler handler which will deal with the response from the network
   * @param clock clock
   * @param httpMetrics metrics for the HTTP call
   */
  public MetricsResponseHandler(ResponseHandler<? extends T> requestHandler,
                                Clock clock, NetworkMetrics httpMetrics) {
    delegate = requestHandler;
    this.clock = clock;
    metrics = httpMetrics;
  }

  /**
   * Records the necessary information from received responses
   */
  @Override
  public T handleResponse(HttpResponse response) throws IOException {
    // mark time response was received
    metrics.setEndTime(clock.now());

    // record the response status code
    metrics.setStatusCode(response.getStatusLine().getStatusCode());

    // record the payload size
    Long contentLength = HttpMetricsHelper.getContentLength(response);
    // Length and content type are recorded only when the helper returns non-null; otherwise the
    // metrics are left as they were.
    if (contentLength != null) {
      metrics.recordBytesRead(contentLength);
    }

    // record the content type
    String contentType = HttpMetricsHelper.getContentType(response);
    if (contentType != null) {
      metrics.setContentType(contentType);
    }

    // complete() runs before the delegate handles the body, so the delegate's work and any
    // exception it throws are not part of these metrics.
    metrics.complete();

    return delegate.handleResponse(response);
  }
}
