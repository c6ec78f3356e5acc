package it.taldenor.livesicilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Application subclass's start. */
@RunWith(RobolectricTestRunner.class)
public class LivesiciliaTest {

  /** Runs the app's start again (Robolectric has already run it) and returns what it printed. */
  private static String start(Livesicilia app) {
    Livesicilia.analytics = null;
    ByteArrayOutputStream err = new ByteArrayOutputStream();
    PrintStream old = System.err;
    System.setErr(new PrintStream(err, true));
    try {
      app.onCreate();
    } finally {
      System.setErr(old);
    }
    assertSame(FirebaseAnalytics.getInstance(app), Livesicilia.analytics);
    return err.toString();
  }

  @Test
  public void startSetsAnalyticsAndOnlyPrintsTheProviderError() {
    Livesicilia app = (Livesicilia) RuntimeEnvironment.getApplication();
    // with Play services the provider is installed and the TLS context made: nothing is printed
    assertEquals("", start(app));
    // without them the error is printed and the app goes on
    shadowOf(app.getPackageManager()).removePackage(TestLivesicilia.PLAY_SERVICES);
    assertTrue(start(app).contains("GooglePlayServicesNotAvailableException"));
  }
}
