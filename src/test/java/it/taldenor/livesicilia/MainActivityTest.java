/*
 * Drives MainActivity through Robolectric while the server from Host.device runs. settle advances
 * the main looper in 20 ms steps and draws the window each step; choose taps a drawer item through
 * the menu and then settles. The tests check that drawer items switch the destination, the shown
 * fragment and the checked item. Up opens the drawer and back closes it before finishing. A
 * recreated screen keeps its destination as top level, and a failed remote config fetch is logged
 * while the defaults still answer.
 */
package it.taldenor.livesicilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Main screen, drawer and navigation, and remote config, with Play services on the device. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  private ActivityController<MainActivity> controller;
  private MainActivity activity;

  @Before
  public void start() {
    Host.device();
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
  }

  /** Runs the looper and draws the window: the drawer slides only as it is drawn. */
  static void settle(MainActivity activity) {
    Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
    // Forty rounds of 20 ms give 800 ms of looper time, each followed by a draw onto a 480x800
    // bitmap.
    for (int i = 0; i < 40; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      activity.getWindow().getDecorView().draw(canvas);
    }
  }

  static Menu drawerMenu(MainActivity activity) {
    return ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu();
  }

  /** Taps a drawer item. */
  static void choose(MainActivity activity, int item) {
    // performIdentifierAction runs the item as a tap would, through the NavigationView's listener.
    drawerMenu(activity).performIdentifierAction(item, 0);
    settle(activity);
  }

  private Fragment shown() {
    NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    // The NavHostFragment's primary navigation fragment is the one its current destination shows.
    return host.getChildFragmentManager().getPrimaryNavigationFragment();
  }

  private void assertScreen(int item, int destination, Class<?> fragment) {
    assertEquals(destination, Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId());
    assertEquals(fragment, shown().getClass());
    assertTrue(drawerMenu(activity).findItem(item).isChecked());
  }

  private boolean drawerOpen() {
    return ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START);
  }

  @Test
  public void drawerItemsSwitchScreens() {
    settle(activity);
    // Tematiche is the start screen, reached with no tap.
    assertScreen(R.id.item_tematiche, R.id.tematicheFragment, TematicheFragment.class);
    choose(activity, R.id.item_locali);
    assertScreen(R.id.item_locali, R.id.localiFragment, LocaliFragment.class);
    choose(activity, R.id.item_impostazioni);
    assertScreen(R.id.item_impostazioni, R.id.settingFragment, SettingsFragment.class);
    choose(activity, R.id.item_tematiche);
    assertScreen(R.id.item_tematiche, R.id.tematicheFragment, TematicheFragment.class);
  }

  @Test
  public void upOpensTheDrawerAndBackClosesItFirst() {
    assertTrue(activity.onSupportNavigateUp());
    settle(activity);
    assertTrue(drawerOpen());
    // With the drawer open, back closes it and the activity stays; only the second back finishes
    // it.
    activity.onBackPressed();
    settle(activity);
    assertFalse(drawerOpen());
    assertFalse(activity.isFinishing());
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void recreationKeepsTheChosenScreenTopLevel() {
    choose(activity, R.id.item_locali);
    // recreate() destroys and rebuilds the activity, so the field must be read again from the
    // controller.
    controller.recreate();
    activity = controller.get();
    settle(activity);
    assertScreen(R.id.item_locali, R.id.localiFragment, LocaliFragment.class);
    // Still a top-level screen: up opens the drawer instead of leaving the app.
    assertTrue(activity.onSupportNavigateUp());
    settle(activity);
    assertTrue(drawerOpen());
    assertFalse(activity.isFinishing());
  }

  @Test
  public void remoteConfigFetchOutcomeLoggedAndDefaultsAnswer() {
    // The fetch fails and logs this error under NEWSAPP; waiting for it ensures the fetch outcome
    // is in before the flags are read.
    Host.idleUntil(() -> ShadowLog.getLogsForTag("NEWSAPP").stream()
        .anyMatch(log -> log.type == Log.ERROR && log.msg.equals("Error retriving remote config.")));
    FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
    // After the failed fetch the flags come from the defaults: native ads for comments are on,
    // medium native ads are off.
    assertTrue(config.getBoolean("AdNativeCommenti"));
    assertFalse(config.getBoolean("AdNativeCommentiMedium"));
  }
}
