/*
 * Checks that MainActivity opens on the Tematiche screen and that the drawer's Locali item brings
 * in the Locali screen, each built from three string arrays of tab labels, tags and URLs.
 * showsSections waits until the three slider ImageViews show bitmaps of the colour derived from
 * each expected slide name, then checks the toolbar icon, tabs, page arguments and banner.
 * screenViews reads the screen_view events from the "FA" log. The first test also checks the
 * slider's colour-matrix tint and its timing by advancing the main looper's clock.
 */
package it.taldenor.livesicilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.ui.ArticlesFragment;

/** The Tematiche and Locali screens (tabs, pages, slider, banner, screen_view). */
@RunWith(RobolectricTestRunner.class)
public class SectionsTest {

  @Test
  public void tematicheIsTheFirstScreenAndItsSliderCrossFades() {
    Host.device();
    Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Slide names are given in the order of image0, image1 and image2.
    ImageView[] images = showsSections(activity, R.array.sezioni_generali_labels, R.array.sezioni_generali_tags,
        R.array.sezioni_generali_urls, "tematiche-mare", "tematiche-vulcano", "tematiche-templi");
    // At start only one screen view has been logged.
    assertEquals(List.of("Ultime notizie"), screenViews());

    // the tint desaturates, then scales the grey level by each channel of the primary colour
    int tint = ContextCompat.getColor(activity, R.color.primary);
    ColorMatrix matrix = new ColorMatrix();
    ((ColorMatrixColorFilter) images[0].getDrawable().getColorFilter()).getColorMatrix(matrix);
    float[] m = matrix.getArray();
    // For white the grey is (0.213+0.715+0.072)·255 = 255, so each output channel must equal the
    // tint channel; for red the grey is about 54.3, so each output is about 54.3·tint/255. Only
    // the red, green and blue weights of rows 0 to 2 are checked.
    for (int in : new int[] {Color.WHITE, Color.RED}) {
      float grey = 0.213f * Color.red(in) + 0.715f * Color.green(in) + 0.072f * Color.blue(in);
      int[] tints = {Color.red(tint), Color.green(tint), Color.blue(tint)};
      for (int c = 0; c < 3; c++) {
        float out = m[c * 5] * Color.red(in) + m[c * 5 + 1] * Color.green(in) + m[c * 5 + 2] * Color.blue(in);
        assertEquals(grey * tints[c] / 255f, out, 0.5f);
      }
    }

    // one slide every 9.2 s: the top visible image changes each time and all three are shown in turn
    Set<Integer> shown = new HashSet<>();
    // Each 9.2 s step records the top image; three distinct indices prove every step moved to
    // another image.
    for (int i = 0; i < 3; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9200));
      shown.add(top(images));
    }
    assertEquals(3, shown.size());
    // gone, the slider stops
    int top = top(images);
    activity.findViewById(R.id.ken_burns_view).setVisibility(View.GONE);
    // Two more periods pass once the slider is gone, and the top image must stay the same.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * 9200));
    assertEquals(top, top(images));
  }

  private static int top(ImageView[] images) {
    // Scans down from image2 and returns the highest index with alpha of at least 0.5; at least
    // one image must reach that, or the index runs below zero.
    int top = 2;
    while (images[top].getAlpha() < 0.5f) top--;
    return top;
  }

  @Test
  public void drawerOpensLocali() {
    Host.device();
    Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Waits for the Tematiche slider's last image first, so those images are settled before Locali
    // replaces them.
    Host.idleUntil(() -> ((ImageView) activity.findViewById(R.id.image2)).getDrawable() != null);
    NavigationView drawer = activity.findViewById(R.id.navigation_view);
    // Runs the menu item's action the way a tap on it would.
    drawer.getMenu().performIdentifierAction(R.id.item_locali, 0);
    showsSections(activity, R.array.sezioni_locali_labels, R.array.sezioni_locali_tags,
        R.array.sezioni_locali_urls, "locali-palermo", "locali-catania", "locali-messina");
    // Screen views accumulate: the start screen's entry stays and the Locali screen adds
    // "Palermo".
    assertEquals(List.of("Ultime notizie", "Palermo"), screenViews());
  }

  /** Checks the screen's toolbar, tabs, pages and banner; waits for the slider images and returns their views. */
  private static ImageView[] showsSections(Activity activity, int labelsId, int tagsId, int urlsId, String... slides) {
    String[] labels = activity.getResources().getStringArray(labelsId);
    String[] tags = activity.getResources().getStringArray(tagsId);
    String[] urls = activity.getResources().getStringArray(urlsId);
    ImageView[] images = new ImageView[3];
    // The lambda is run again until it returns true; it returns false while any image is missing
    // or still has another colour, so images left from the previous screen do not pass.
    Host.idleUntil(() -> {
      for (int i = 0; i < 3; i++) {
        images[i] = activity.findViewById(new int[] {R.id.image0, R.id.image1, R.id.image2}[i]);
        // the stand-in's images are of one colour, taken from the name
        int colour = 0xff000000 | (slides[i].hashCode() & 0xffffff);
        if (!(images[i].getDrawable() instanceof BitmapDrawable)
            || ((BitmapDrawable) images[i].getDrawable()).getBitmap().getPixel(0, 0) != colour) return false;
        // Checked only once the bitmap matches, so every loaded slide is tinted.
        assertTrue(images[i].getDrawable().getColorFilter() instanceof ColorMatrixColorFilter);
      }
      return true;
    });

    Toolbar toolbar = activity.findViewById(R.id.tab_toolbar);
    assertTrue(toolbar.getNavigationIcon() instanceof DrawerArrowDrawable);
    TabLayout tabs = activity.findViewById(R.id.tab_layout);
    FragmentStateAdapter pages = (FragmentStateAdapter) ((ViewPager2) activity.findViewById(R.id.tab_view_pager))
        .getAdapter();
    assertEquals(labels.length, tabs.getTabCount());
    assertEquals(labels.length, pages.getItemCount());
    for (int i = 0; i < labels.length; i++) {
      assertEquals(labels[i], tabs.getTabAt(i).getText());
      // createFragment builds a new fragment just to read its arguments; the page on screen is not
      // touched.
      ArticlesFragment page = (ArticlesFragment) pages.createFragment(i);
      Bundle args = page.getArguments();
      // Joined with a space, so one assertion reports URL and tag together.
      assertEquals(urls[i] + " " + tags[i], args.getString("URL") + " " + args.getString("TAG"));
    }
    AdView banner = activity.findViewById(R.id.adView);
    assertEquals("Annuncio", ((TextView) banner.getChildAt(0)).getText().toString());
    return images;
  }

  /** The screen_view events logged so far, as the section labels they name. */
  private static List<String> screenViews() {
    List<String> labels = new ArrayList<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FA")) {
      // The backreference \1 requires screen_name to equal screen_class; replaceFirst leaves
      // non-matching lines unchanged, so the inequality below keeps only screen_view events.
      // Example: "…params={screen_class=Palermo, screen_name=Palermo}" gives "Palermo".
      String label = item.msg.replaceFirst("^Logging event: name=screen_view, params=\\{screen_class=(.*), screen_name=\\1}$", "$1");
      if (!label.equals(item.msg)) labels.add(label);
    }
    return labels;
  }
}
