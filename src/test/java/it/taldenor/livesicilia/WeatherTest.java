/*
 * Tests MainActivity's weather header along the location-permission paths: a granted permission
 * with a simulated network fix fills the static weather fields and header views; the rationale
 * dialog declines or asks; a denial leads to the settings dialog or a toast; and without the Play
 * services package an error dialog shows. listeners() counts the location update listeners
 * registered with the LocationManager shadow, showing whether updates were requested and whether
 * they were removed after a fix. resetWeather clears the static fields after each test, since
 * their values could otherwise carry over to the next one.
 */
package it.taldenor.livesicilia;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Weather in MainActivity (location permission, Play services check, header views). */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

  @After
  public void resetWeather() {
    // The chained assignment sets all three temperatures to null.
    MainActivity.currentTemperature = MainActivity.minTemperature = MainActivity.maxTemperature = null;
    MainActivity.weatherIcon = MainActivity.locationName = null;
    MainActivity.weatherReady = false;
  }

  private static LocationManager locationManager() {
    return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
  }

  private static void click(Dialog dialog, int button) {
    ((androidx.appcompat.app.AlertDialog) dialog).getButton(button).performClick();
    // Idling runs what the click posts to the main thread, such as a toast or a permission
    // request.
    shadowOf(android.os.Looper.getMainLooper()).idle();
  }

  private static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  private static int listeners() {
    return shadowOf(locationManager()).getLocationUpdateListeners().size();
  }

  private static void simulateFix() {
    Location fix = new Location(LocationManager.NETWORK_PROVIDER);
    fix.setLatitude(37.52);
    fix.setLongitude(15.07);
    shadowOf(locationManager()).simulateLocation(fix);
    // The wait ends when MainActivity sets weatherReady, which resetWeather puts back to false
    // after each test.
    Host.idleUntil(() -> MainActivity.weatherReady);
  }

  private static void assertHeader(View root) {
    assertEquals(View.VISIBLE, root.findViewById(R.id.weather_layout).getVisibility());
    // The header shows the stored strings with a degree sign added, so "18.2" becomes "18.2°".
    assertEquals("18.2°", text(root, R.id.meteo_temp));
    assertEquals("11.4°", text(root, R.id.temp_min));
    assertEquals("20.1°", text(root, R.id.temp_max));
    assertEquals("Catania", text(root, R.id.meteo_location));
    ImageView icon = root.findViewById(R.id.weather_header_conditions);
    // The icon code "2" selects big_weather_icon_2.
    assertEquals(R.drawable.big_weather_icon_2, shadowOf(icon.getDrawable()).getCreatedFromResId());
  }

  @Test
  public void locationFixShowsCurrentWeather() {
    Host.device();
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION);
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // The fix is sent only once the header view exists.
    Host.idleUntil(() -> activity.findViewById(R.id.weather_layout) != null);
    simulateFix();

    assertHeader(activity.findViewById(R.id.drawer_layout));
    assertEquals("18.2", MainActivity.currentTemperature);
    assertEquals("11.4", MainActivity.minTemperature);
    assertEquals("20.1", MainActivity.maxTemperature);
    assertEquals("2", MainActivity.weatherIcon);
    assertEquals("Catania", MainActivity.locationName);
    // No listener is left after the fix, so updates stop after the first location.
    assertEquals(0, listeners());
    // a header inflated later shows the same values
    assertHeader(LayoutInflater.from(activity).inflate(R.layout.toolbar_collapsable, null));
  }

  @Test
  public void rationaleDialogAsksOrDeclines() {
    Host.device();
    // With the rationale flag set, MainActivity shows its own dialog before any system request.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
        .setShouldShowRequestPermissionRationale(ACCESS_COARSE_LOCATION, true);
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertEquals("Vuoi usare la Geolocalizzazione?", shadowOf(dialog).getTitle());
    click(dialog, DialogInterface.BUTTON_NEGATIVE);
    assertEquals("Previsioni Meteo disabilitate.", ShadowToast.getTextOfLatestToast());
    // Declining makes no permission request and registers no listener.
    assertNull(shadowOf(activity).getLastRequestedPermission());
    assertEquals(0, listeners());

    // Called directly to show the rationale dialog again.
    activity.requestLocationPermission();
    click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
    assertEquals(ACCESS_COARSE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    assertEquals(0, listeners());
    // "enabled" only once granted
    assertEquals("Previsioni Meteo disabilitate.", ShadowToast.getTextOfLatestToast());
    // the grant registers one listener: a fix makes one location-key lookup, hence one conditions request
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION);
    // The shadow grant comes first, so the permission reads as granted when the result is handled.
    activity.onRequestPermissionsResult(0, new String[] {ACCESS_COARSE_LOCATION},
        new int[] {PackageManager.PERMISSION_GRANTED});
    assertEquals(1, listeners());
    assertEquals("Previsioni Meteo abilitate.", ShadowToast.getTextOfLatestToast());
    simulateFix();
    assertEquals(1, ShadowLog.getLogsForTag("NEWSAPP").stream()
        .filter(l -> l.msg.startsWith("Retriving location data")).count());
  }

  @Test
  public void deniedPermissionLeadsToSettingsOrToast() {
    Host.device();
    // No permission is granted and no rationale flag is set in this test.
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // no rationale: the system request is made directly
    assertNull(ShadowDialog.getLatestDialog());
    assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
    assertEquals(ACCESS_COARSE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

    String[] perms = {ACCESS_COARSE_LOCATION};
    // A denial while the rationale flag is false leads to the settings dialog.
    activity.onRequestPermissionsResult(0, perms, new int[] {PackageManager.PERMISSION_DENIED});
    assertEquals(0, listeners());
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertEquals("Dai il permesso manualmente.", shadowOf(dialog).getTitle());
    click(dialog, DialogInterface.BUTTON_POSITIVE);
    Intent settings = shadowOf(activity).getNextStartedActivity();
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    // The settings intent names this app's package as a "package:" URI.
    assertEquals("package:it.taldenor.livesicilia", settings.getDataString());

    shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_COARSE_LOCATION, true);
    // With the rationale flag now true the same denial gives a toast instead of the dialog.
    activity.onRequestPermissionsResult(0, perms, new int[] {PackageManager.PERMISSION_DENIED});
    assertEquals("Permesso disabilitato per la prima volta.", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void withoutPlayServicesErrorDialogAndNoLocation() {
    Host.device();
    // Removes the package that TestLivesicilia installs before the app starts.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(TestLivesicilia.PLAY_SERVICES);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION);
    Robolectric.buildActivity(MainActivity.class).setup();
    AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(error.isShowing());
    assertTrue(shadowOf(error).getMessage().toString().contains("Google Play services"));
    // The permission is granted, yet no location listener is registered.
    assertEquals(0, listeners());
  }
}
