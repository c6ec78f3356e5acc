/*
 * Checks the client from UnsafeOkHttp.createUnsafeClient: its only connection spec is MODERN_TLS,
 * an HTTPS request for the feed returns 200 with an RSS body, and an http URL fails with
 * UnknownServiceException.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import it.taldenor.livesicilia.Host;

import java.net.UnknownServiceException;
import java.util.Collections;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnsafeOkHttpTest {
  @Test
  public void modernTlsClientReachesStandInOverTlsOnly() throws Exception {
    Host.device();
    OkHttpClient client = UnsafeOkHttp.createUnsafeClient();
    // Comparing with a singleton list fails if any other spec, such as CLEARTEXT, is present.
    assertEquals(Collections.singletonList(ConnectionSpec.MODERN_TLS), client.connectionSpecs());
    Request feed = new Request.Builder().url("https://news.example/ultime/feed/").build();
    // Try-with-resources closes the response and frees its connection before the second call.
    try (Response r = client.newCall(feed).execute()) {
      assertEquals(200, r.code());
      assertTrue(r.body().string().contains("<rss"));
    }
    // no cleartext spec, so plain HTTP is refused before any connection
    assertThrows(UnknownServiceException.class,
        () -> client.newCall(new Request.Builder().url("http://news.example/ultime/feed/").build()).execute());
  }
}
