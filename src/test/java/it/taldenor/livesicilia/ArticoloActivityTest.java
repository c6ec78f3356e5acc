/*
 * Drives ArticoloActivity with an article's extras against the server Host.device starts. The
 * tests read the filled views and wait through Host.idleUntil for Glide to place the backdrop and
 * the image inside the HTML text. They also check the app bar height per orientation, the three
 * menu intents with their logged events, and the dialog shown on back. One test builds an
 * HtmlImageGetter alone to show that an image arriving after its TextView was collected leaves the
 * drawable empty.
 */
package it.taldenor.livesicilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.Target;

import java.lang.ref.WeakReference;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ArticoloActivityTest {
  private static final String TITLE = "Maltempo, allerta gialla su tutta l'isola";
  private static final String LINK = "https://news.example/ultime/101/";

  /**
   * Set only by open(); it stays null in tests that never open the screen, which is why tearDown
   * checks it.
   */
  private ActivityController<ArticoloActivity> controller;

  @Before
  public void setUp() {
    Host.device();
  }

  /** Ends the screen, and with it the Glide loads still running, so that none lands in the next test. */
  @After
  public void tearDown() {
    if (controller != null) controller.pause().stop().destroy();
  }

  /** The extras NewsAdapter2 puts for the first article of the stand-in's "ultime" feed. */
  private ArticoloActivity open() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticoloActivity.class)
        .putExtra("img", "https://news.example/images/a101.png")
        .putExtra("title", TITLE)
        .putExtra("description", "La protezione civile ha diramato un avviso.")
        .putExtra("link", LINK)
        .putExtra("text", "<p>Piogge e vento.</p><p><img src=\"https://news.example/images/a101-1.png\"/></p>")
        .putExtra("data", "16/12/2026 09:40")
        .putExtra("author", "Redazione")
        .putExtra("guid", "https://news.example/?p=101")
        .putExtra("TAG", "ULTIME");
    // setup() runs create, start, resume and visible, so the views are laid out and sized when
    // open returns; the controller is kept for tearDown.
    controller = Robolectric.buildActivity(ArticoloActivity.class, intent).setup();
    return controller.get();
  }

  private static String text(ArticoloActivity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  @Test
  public void showsArticleWithImagesAndBanner() {
    ArticoloActivity a = open();
    assertEquals(TITLE, text(a, R.id.titolo));
    assertEquals("La protezione civile ha diramato un avviso.", text(a, R.id.fulltitle));
    assertEquals("16/12/2026 09:40", text(a, R.id.data));
    assertEquals("Redazione", text(a, R.id.autore));
    assertTrue(text(a, R.id.description).startsWith("Piogge e vento."));
    // In portrait the app bar is a third of the display height with integer division, e.g. an
    // 800-pixel display gives 266.
    assertEquals(a.getResources().getDisplayMetrics().heightPixels / 3,
        a.findViewById(R.id.appbar_articolo).getLayoutParams().height);
    assertEquals("Annuncio", ((TextView) ((ViewGroup) a.findViewById(R.id.adView)).getChildAt(0)).getText().toString());

    // backdrop: the article's image, cropped by Glide to the view (placeholder and error image: 64x64 as they are)
    ImageView backdrop = a.findViewById(R.id.backdrop_article);
    // Waiting for a bitmap as wide as the view, not just any BitmapDrawable, skips past the
    // placeholder shown first.
    Host.idleUntil(() -> backdrop.getDrawable() instanceof BitmapDrawable
        && ((BitmapDrawable) backdrop.getDrawable()).getBitmap().getWidth() == backdrop.getWidth());
    assertEquals(backdrop.getHeight(), ((BitmapDrawable) backdrop.getDrawable()).getBitmap().getHeight());

    // the text's <img>: loaded through Glide, its bounds fitted to the width of the view
    TextView description = a.findViewById(R.id.description);
    Spanned html = (Spanned) description.getText();
    // The text holds one <img>, so the first ImageSpan carries its drawable; the wait below treats
    // a width of 1 or less as not yet loaded.
    Drawable img = html.getSpans(0, html.length(), ImageSpan.class)[0].getDrawable();
    Host.idleUntil(() -> img.getBounds().width() > 1);
    assertEquals(description.getMeasuredWidth(), img.getBounds().width());
    // The 64x48 bitmap keeps its aspect ratio: a 480-pixel wide view gives 480 * 48 / 64 = 360
    // pixels of height.
    assertEquals(description.getMeasuredWidth() * 48 / 64, img.getBounds().height());
  }

  @Test
  @SuppressWarnings("unchecked")
  public void textImageArrivingAfterItsViewIsGoneIsDropped() {
    // The TextView is held only weakly, so once getDrawable returns nothing else keeps it
    // reachable.
    WeakReference<TextView> view = new WeakReference<>(new TextView(RuntimeEnvironment.getApplication()));
    // The returned drawable is also a Glide Target, so the test can deliver a bitmap by hand
    // without starting a load.
    Target<Bitmap> img = (Target<Bitmap>) new HtmlImageGetter(view.get(), true, null).getDrawable("x.png");
    // System.gc() is only a request; up to 50 tries stop as soon as the reference is cleared.
    for (int i = 0; i < 50 && view.get() != null; i++) System.gc();
    assertNull(view.get());
    img.onResourceReady(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888), null);
    // Zero width shows the late bitmap set no bounds once its view was gone.
    assertEquals(0, ((Drawable) img).getBounds().width());
  }

  @Test
  @Config(qualifiers = "land")
  public void appBarIsHalfTheScreenInLandscape() {
    ArticoloActivity a = open();
    assertEquals(a.getResources().getDisplayMetrics().heightPixels / 2,
        a.findViewById(R.id.appbar_articolo).getLayoutParams().height);
  }

  @Test
  public void menuSharesOpensCommentsAndBrowserLoggingEach() {
    ArticoloActivity a = open();
    // Each click starts one activity, and getNextStartedActivity takes them in order, so each
    // check must follow its own click.
    assertTrue(shadowOf(a).clickMenuItem(R.id.share));
    Intent chooser = shadowOf(a).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("Notiziario: " + TITLE, send.getStringExtra(Intent.EXTRA_SUBJECT));
    assertEquals(LINK, send.getStringExtra(Intent.EXTRA_TEXT));

    assertTrue(shadowOf(a).clickMenuItem(R.id.commenta));
    Intent comments = shadowOf(a).getNextStartedActivity();
    assertEquals(CommentiActivity.class.getName(), comments.getComponent().getClassName());
    // The comment screen gets the article id as the string 101, the number found in both the link
    // and the guid.
    assertEquals("101", comments.getStringExtra("id"));
    assertEquals(TITLE, comments.getStringExtra("titolo"));
    assertEquals("ULTIME", comments.getStringExtra("TAG"));

    assertTrue(shadowOf(a).clickMenuItem(R.id.browse));
    Intent browser = shadowOf(a).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    assertEquals(LINK, browser.getDataString());

    // Each menu action logs one event under tag FA with the title as the Articolo parameter; the
    // last three entries must be the three actions in click order.
    List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("FA");
    String params = ", params={Articolo=" + TITLE + "}";
    assertEquals("Logging event: name=Condivisione" + params, events.get(events.size() - 3).msg);
    assertEquals("Logging event: name=Commenti" + params, events.get(events.size() - 2).msg);
    assertEquals("Logging event: name=ApriSito" + params, events.get(events.size() - 1).msg);
  }

  @Test
  public void interstitialShownOnBackOnceLoaded() {
    ArticoloActivity a = open();
    // No dialog exists before back, so the dialog found afterwards is the one back showed.
    assertNull(ShadowDialog.getLatestDialog());
    a.onBackPressed();
    assertTrue(a.isFinishing());
    assertNotNull(ShadowDialog.getLatestDialog());
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
  }
}
