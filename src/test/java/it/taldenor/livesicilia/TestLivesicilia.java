package it.taldenor.livesicilia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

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
}
