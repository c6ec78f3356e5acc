/*
 * Hosts ArticlesFragment in a bare AppCompatActivity under Robolectric and checks its list, empty
 * view and tap handling for several feed URLs. Host.device() runs before each test, Host.idleUntil
 * waits for loading, and Host.row fetches row views. The expected titles, links and counts are
 * what the feeds at these URLs hold.
 */
package app.ui;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import it.taldenor.livesicilia.ArticoloActivity;
import it.taldenor.livesicilia.Host;
import it.taldenor.livesicilia.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ArticlesFragmentTest {
  private static final String FEED = "https://news.example/ultime/feed/";
  private AppCompatActivity activity;

  @Before
  public void setUp() {
    Host.device();
  }

  /** Hosts the fragment as SectionsPagerAdapter gives it its arguments; returns its list once loaded. */
  private RecyclerView show(String url, String tag) {
    activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    ArticlesFragment fragment = new ArticlesFragment();
    Bundle args = new Bundle();
    args.putString("URL", url);
    args.putString("TAG", tag);
    fragment.setArguments(args);
    // commitNow attaches the fragment at once, so its views can be looked up on the next line.
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    SwipeRefreshLayout swipe = activity.findViewById(R.id.my_swipe_refresh_layout);
    // Loading is over once the swipe spinner stops; only then are the list and empty view in their
    // final state.
    Host.idleUntil(() -> !swipe.isRefreshing());
    return activity.findViewById(R.id.articoli_recycleview);
  }

  @Test
  public void feedShownInGridWithAdRowAndTapOpensArticle() {
    RecyclerView list = show(FEED, "ULTIME");
    assertEquals(View.VISIBLE, list.getVisibility());
    assertEquals(View.GONE, activity.findViewById(R.id.EmptyView).getVisibility());
    // Default screen size: one column.
    assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
    RecyclerView.Adapter<?> adapter = list.getAdapter();
    assertEquals(9, adapter.getItemCount());
    // Nine positions, with position 5 of type 1 and the rest of type 0; that one is the ad row the
    // test name refers to.
    for (int i = 0; i < 9; i++) assertEquals(i == 5 ? 1 : 0, adapter.getItemViewType(i));
    assertEquals("Maltempo, allerta gialla su tutta l'isola",
        ((TextView) Host.row(list, 0).findViewById(R.id.row_title)).getText().toString());

    // Position 6 lies past the type-1 row at 5, and its tap starts ArticoloActivity.
    Host.row(list, 6).performClick();
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(ArticoloActivity.class.getName(), intent.getComponent().getClassName());
    Bundle x = intent.getExtras();
    assertEquals("https://news.example/images/a106.png", x.getString("img"));
    assertEquals("Ospedale, inaugurato il nuovo pronto soccorso", x.getString("title"));
    assertEquals("Venti posti letto in più e una sala d'attesa pensata per i bambini.", x.getString("description"));
    assertEquals("https://news.example/ultime/106/", x.getString("link"));
    assertEquals("<p>Venti posti letto in più e una sala d'attesa pensata per i bambini.</p>"
        + "<p><img src=\"https://news.example/images/a106-1.png\"/></p>", x.getString("text"));
    // The feed gives 16:20 GMT; the expected text is converted to the JVM's zone, so the check
    // holds in any default zone.
    assertEquals(ZonedDateTime.of(2026, 12, 15, 16, 20, 0, 0, ZoneId.of("GMT"))
        .withZoneSameInstant(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm")),
        x.getString("data"));
    assertEquals("Paolo Randazzo", x.getString("author"));
    assertEquals("https://news.example/?p=106", x.getString("guid"));
    // The TAG argument passes through to the article screen.
    assertEquals("ULTIME", x.getString("TAG"));
  }

  @Test
  public void pullToRefreshLoadsAgain() {
    RecyclerView list = show(FEED, "ULTIME");
    RecyclerView.Adapter<?> first = list.getAdapter();
    SwipeRefreshLayout swipe = activity.findViewById(R.id.my_swipe_refresh_layout);
    // No swipe is performed: the refresh listener is read from SwipeRefreshLayout's private
    // mListener field and called directly.
    ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    assertTrue(swipe.isRefreshing());
    // While reloading, the spinner runs and the list is hidden.
    assertEquals(View.GONE, list.getVisibility());
    Host.idleUntil(() -> !swipe.isRefreshing());
    // A reload installs a new adapter rather than updating the old one.
    assertNotSame(first, list.getAdapter());
    assertEquals(9, list.getAdapter().getItemCount());
    assertEquals(View.VISIBLE, list.getVisibility());
  }

  @Test
  public void networkErrorHttpErrorAndEmptyFeedShowEmptyView() {
    // One URL per case in the test name, in order: a network error, an HTTP error and an empty
    // feed; the URL is the assertion message, so a failure names it.
    for (String url : new String[] {"https://offline.example/x", "https://news.example/nessuna/feed/",
        "https://news.example/vuota/feed/"}) {
      RecyclerView list = show(url, "ULTIME");
      assertEquals(url, View.GONE, list.getVisibility());
      assertEquals(url, View.VISIBLE, activity.findViewById(R.id.EmptyView).getVisibility());
    }
  }

  @Test
  public void feedCutShortShowsEmptyView() throws Exception {
    // Port 0 takes any free port, bound to loopback with a backlog of one.
    try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      new Thread(() -> {
        try (Socket s = server.accept()) {
          BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), UTF_8));
          // Reads request lines up to the blank line that ends the headers.
          while (!in.readLine().isEmpty()) { }
          // Promises 500 bytes but sends only an unclosed fragment, and the socket closes as the
          // try block ends, so the body is cut short.
          s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 500\r\n\r\n<rss><channel>".getBytes(UTF_8));
        } catch (IOException e) {
          throw new UncheckedIOException(e);
        }
      }).start();
      show("http://localhost:" + server.getLocalPort() + "/ultime/feed/", "ULTIME");
      // A truncated body ends in the empty view, as the error cases do.
      assertEquals(View.VISIBLE, activity.findViewById(R.id.EmptyView).getVisibility());
    }
  }

  @Test
  @Config(qualifiers = "w900dp-h600dp")
  public void videoSectionOnWideScreen() {
    RecyclerView list = show("https://news.example/video/feed/", "VIDEO");
    // The video section on a wide screen uses two columns.
    assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
    assertEquals(3, list.getAdapter().getItemCount());
    // Three items and no ad row.
    for (int i = 0; i < 3; i++) assertEquals(0, list.getAdapter().getItemViewType(i));

    Host.row(list, 0).performClick();
    Intent intent = shadowOf(activity).getNextStartedActivity();
    // A video tap opens the mp4 URL with a generic video type instead of the article screen.
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    assertEquals("https://news.example/videos/v501.mp4", intent.getDataString());
    assertEquals("video/*", intent.getType());
  }
}
