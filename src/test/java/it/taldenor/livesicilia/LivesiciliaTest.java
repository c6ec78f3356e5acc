package it.taldenor.livesicilia;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the Application subclass's start. */
@RunWith(RobolectricTestRunner.class)
public class LivesiciliaTest {
  @Test
  public void startSetsAnalyticsAndOnlyPrintsTheProviderError() {
    // Robolectric has already started the app as the manifest names it; run its start again to see what it prints.
    Livesicilia app = (Livesicilia) RuntimeEnvironment.getApplication();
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
    // No Play services app here: the real ProviderInstaller throws, the app prints it and goes on.
    assertTrue(err.toString().contains("GooglePlayServicesNotAvailableException"));
  }
}
