package it.taldenor.livesicilia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;

/**
 * The app as the start and the tests run it: Robolectric takes this class, named "Test" + the manifest's
 * application class, in its place. The device has the Play services package before the app starts (its
 * onCreate runs as written); a test that needs a device without it removes the package.
 */
public class TestLivesicilia extends Livesicilia {
  static final String PLAY_SERVICES = "com.google.android.gms";

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    PackageInfo gms = new PackageInfo();
    gms.packageName = PLAY_SERVICES;
    shadowOf(getPackageManager()).installPackage(gms);
  }

  /**
   * Robolectric ends each test here. Network answers still on their way (OkHttp names a thread after the URL
   * it serves) are let land now: the next test's set-up would run what they post with no application yet.
   */
  @Override
  public void onTerminate() {
    long end = System.currentTimeMillis() + 5000;
    for (int quiet = 0; quiet < 10 && System.currentTimeMillis() < end; ) {
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        break;
      }
      shadowOf(Looper.getMainLooper()).idle();
      boolean busy = Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("OkHttp http"));
      quiet = busy ? 0 : quiet + 1;
    }
    super.onTerminate();
  }
}
