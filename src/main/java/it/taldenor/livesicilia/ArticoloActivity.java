/*
 * Shows one article passed in through the launching Intent's extras: it decodes the HTML-encoded
 * fields, loads the header image with Glide, renders the body HTML through an image getter, and
 * fills the title, subtitle, date and author views. The toolbar and options menu lead to the
 * comments screen, sharing and opening the article link in a browser, and each of these actions
 * logs an analytics event carrying the article title. A banner ad loads with the layout while an
 * interstitial loads in the background, and leaving through back or the toolbar's navigation icon
 * shows that interstitial first once it has arrived.
 */
package it.taldenor.livesicilia;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.AdRequest;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Objects;

public class ArticoloActivity extends AppCompatActivity {

    /**
     * Article fields are set once in onCreate and read later by the menu actions, so those actions
     * only work after onCreate has run.
     */
    protected String title;
    protected String date;
    protected String description;
    protected String link;
    protected String author;
    protected String guid;
    protected String tag;
    /**
     * Value of the p query parameter of guid; for example, a guid ending in ?p=123 gives 123, and
     * a guid without that parameter gives null.
     */
    protected String postId;
    protected String imageUrl;
    private InterstitialAd interstitialAd;
    TextView descriptionView;

    /**
     * Routes the toolbar navigation icon through onBackPressed so that it also gets the
     * interstitial step.
     */
    private void onNavigationClick(View view) {
        onBackPressed();
    }

    public void CommentiClick(View view) {
        openComments();
    }

    /**
     * Sends the post id, title and tag under the keys "id", "titolo" and "TAG"; reorder-to-front
     * brings an already running comments screen forward instead of stacking a new one.
     */
    void openComments() {
        Bundle bundle = new Bundle();
        bundle.putString("id", postId);
        bundle.putString("titolo", title);
        bundle.putString("TAG", tag);
        Intent commenti = new Intent(this, CommentiActivity.class);
        commenti.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        commenti.putExtras(bundle);
        startActivity(commenti);
        Bundle params = new Bundle();
        params.putString("Articolo", title);
        Livesicilia.analytics.logEvent("Commenti", params);
    }

    @Override
    public void onBackPressed() {
        // The interstitial is shown before super finishes this activity.
        showInterstitial();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fade animations replace the default transition into this screen.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        setContentView(R.layout.activity_articolo);
        Toolbar toolbar = findViewById(R.id.articolo_toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar())
                .setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));

        Bundle extras = getIntent().getExtras();

        // Every read below depends on the extras, so a launch without extras fails here with a
        // NullPointerException.
        Objects.requireNonNull(extras);
        // Only the image URL has a fallback: a missing img extra becomes an empty string instead
        // of null.
        imageUrl = extras.getString("img") != null ? Html.fromHtml(extras.getString("img")).toString() : "";
        title = Html.fromHtml(extras.getString("title")).toString().trim();
        description = Html.fromHtml(extras.getString("description")).toString().trim();
        link = Html.fromHtml(extras.getString("link")).toString();
        date = extras.getString("data");
        // The author is required, so a missing author extra throws here rather than leaving the
        // field empty.
        author = Objects.requireNonNull(extras.getString("author")).trim();
        guid = extras.getString("guid");
        tag = extras.getString("TAG");
        //prendo id post da url per commenti
        postId = Uri.parse(guid)
                .getQueryParameter("p");

        // The loading drawable shows while Glide fetches the image and no_photo shows if the fetch
        // fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.loading)
                .error(R.drawable.no_photo);

        ImageView image = findViewById(R.id.backdrop_article);
        com.bumptech.glide.Glide.with(ArticoloActivity.this)
                .load(imageUrl)
                .apply(options)
                .into(image);

        AppBarLayout appBarLayout = findViewById(R.id.appbar_articolo);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();

        // The header height follows orientation: half the display height in landscape, a third
        // otherwise; a display 1920 pixels tall in portrait gives 640.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            params.height = getResources().getDisplayMetrics().heightPixels / 2;
        else
            params.height = getResources().getDisplayMetrics().heightPixels / 3;

        TextView titolo = findViewById(R.id.titolo);
        titolo.setText(title);
        // The toolbar title is hidden because the title already has its own TextView.
        Objects.requireNonNull(getSupportActionBar())
                .setDisplayShowTitleEnabled(false);
        TextView fullTitolo = findViewById(R.id.fulltitle);
        fullTitolo.setText(description);
        descriptionView = findViewById(R.id.description);
        // The body comes from the text extra; HtmlImageGetter, bound to descriptionView, supplies
        // the drawables for image tags in that HTML.
        Html.ImageGetter imgGetter = new HtmlImageGetter(descriptionView,true,null);
        Spanned htmlSpan = Html.fromHtml(extras.getString("text"), imgGetter, null);
        descriptionView.setText(htmlSpan);

        TextView data = findViewById(R.id.data);
        data.setText(date);
        TextView autore = findViewById(R.id.autore);
        autore.setText(author);

        // The banner is requested at once with its own request, separate from the interstitial's.
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        AdRequest adRequest1 = new AdRequest.Builder().build();
        String adUnitId = "YOUR_AD_UNIT_ID";

        // Loading is asynchronous. Until onAdLoaded runs the field stays null and showInterstitial
        // does nothing; a failed load also leaves it null.
        InterstitialAd.load(this, adUnitId, adRequest1, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The qualified name is needed because the callback parameter shadows the field.
                ArticoloActivity.this.interstitialAd = interstitialAd;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_articolo, menu);
        return true;
    }

    /**
     * Handles the share, comment and browser items; every path returns true, so each selection
     * counts as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.share) {
            shareArticle();
            return true;
        }

        if (id == R.id.commenta) {
            openComments();
            return true;
        }

        if (id == R.id.browse) {
            openInBrowser();
        }
        return true;
    }

    public void showInterstitial() {
        // Show the ad if it's ready.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }
    }

    /**
     * Hands the link to whichever app handles ACTION_VIEW for that URI, then logs ApriSito with
     * the title.
     */
    void openInBrowser() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(link));
        startActivity(intent);
        Bundle params = new Bundle();
        params.putString("Articolo", title);
        Livesicilia.analytics.logEvent("ApriSito", params);
    }

    /**
     * Shares plain text, with the subject prefixed by "Notiziario: " and the link as the body;
     * createChooser makes the system show the app picker each time.
     */
    void shareArticle() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Notiziario: " + title);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, link);
        startActivity(Intent.createChooser(sharingIntent, "Condividi con"));
        Bundle params = new Bundle();
        params.putString("Articolo", title);
        Livesicilia.analytics.logEvent("Condivisione", params);
    }
}
