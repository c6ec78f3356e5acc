/*
 * A FrameLayout that cycles through three stacked ImageViews, giving each a slow random zoom and
 * pan and a short cross-fade to the next, over an optional weather header. onFinishInflate
 * inflates the child layout and fills imageViews, setUrls loads a bitmap into each through Glide,
 * and a Handler re-posts slideshowRunnable so showNextImage runs on a fixed period. Window attach
 * and visibility changes start or stop that loop, and every start first removes any pending post
 * so only one loop runs.
 */
package it.taldenor.livesicilia;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.Random;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.transition.Transition;

import app.ui.DrawableTinter;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class KenBurnsView extends FrameLayout {

    /**
     * Created in the constructor with no looper argument, so it runs the slideshow on the looper
     * of the thread that builds the view.
     */
    private Handler handler;
    private Random random = new Random();
    private ImageView[] imageViews;
    /**
     * -1 means no image has been shown yet; showNextImage handles that case on its own.
     */
    private int currentIndex = -1;
    private String[] urls;
    private final int displayDuration = 10000;
    // Effetto transizione
    private final int transitionDuration = 400;

    // Aggiornamento immagine
    private final Runnable slideshowRunnable = new Runnable() {
        @Override
        public void run() {
            showNextImage();
            // The next step is due 10000 - 2 * 400 = 9200 ms later, while each zoom lasts the full
            // 10000 ms, so an image is still moving when the fade to the next one starts.
            handler.postDelayed(slideshowRunnable, displayDuration - 2 * transitionDuration);
        }
    };

    public KenBurnsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Costruttore
     *
     * @param context  contesto Android
     * @param attrs    Attributi
     * @param defStyle Stile
     */
    public KenBurnsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        handler = new Handler();
    }

    // Carica immagini nelle ImageView
    private void loadImages() {

        // Image i goes into imageViews[i], so urls needs at least three entries. With fewer, the
        // lookup of the missing index throws, the catch logs it, and no load is requested for the
        // views after it.
        try {
            for (int i = 0; i < imageViews.length; i++) {

                final ImageView imageView = imageViews[i];
                Glide.with(this).asBitmap().load(urls[i])
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new CustomTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {

                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // Each loaded bitmap is tinted with the primary colour before
                                // display; a failed load shows the wallpaper drawable instead.
                                Drawable tinted = DrawableTinter
                                        .createTintedDrawable(getContext(),
                                                resource,
                                                R.color.primary);
                                imageView.setImageDrawable(tinted);
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                imageView.setImageResource(R.drawable.wallpaper);

                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }
                        });

            }
        } catch (Exception e) {
            Log.e("NEWSAPP", e.getMessage());
        }
    }

    // Ottiene valori casuali
    private float randomScale() {
        // Gives a scale in [1.2, 1.5): nextFloat is in [0, 1), multiplied by 0.3 and shifted by
        // 1.2.
        return (1.5f - 1.2f) * random.nextFloat() + 1.2f;
    }

    /**
     * Shifts by up to half the extra size the scale adds. With width 1000 and scale 1.4, the
     * result lies between -200 and 200; with the default centre pivot the scaled image grows 200
     * on each side, so its edges stay outside the view. A view with width or height 0 gets no
     * shift on that axis.
     */
    private float randomTranslation(int value, float scale) {
        return value * (scale - 1) * (random.nextFloat() - 0.5f);
    }

    /**
     * Sets the start values at once, then animates to the end values through the view's
     * ViewPropertyAnimator.
     */
    private void animateView(View view, long duration, float fromScale, float toScale, float fromTransX, float
            fromTransY, float toTransX, float toTransY) {
        view.setScaleX(fromScale);
        view.setScaleY(fromScale);
        view.setTranslationX(fromTransX);
        view.setTranslationY(fromTransY);
        view.animate().translationX(toTransX).translationY(toTransY).scaleX(toScale).scaleY(toScale)
                .setDuration(duration).start();
    }

    //Avvia slide show
    private void startSlideshow() {
        // Removing first keeps attach and visibility events, which can both call this, from
        // stacking two loops.
        handler.removeCallbacks(slideshowRunnable);
        handler.post(slideshowRunnable);
    }

    // Stoppa slide show
    private void stopSlideshow() {
        handler.removeCallbacks(slideshowRunnable);
    }

    // Mostra immagine successiva
    private void showNextImage() {
        // The first step shows imageViews[1] with only the zoom and no fade.
        if (currentIndex == -1) {
            currentIndex = 1;
            startKenBurns(imageViews[1]);
            return;
        }

        // Aggiorna l'indice corrent
        currentIndex = (currentIndex + 1) % imageViews.length;
        // From index 1 the steps go 2, 0, 1, and so on; the previous image is the one before it in
        // that cycle, with index 0 wrapping to 2.
        final ImageView nextImageView = imageViews[currentIndex];
        nextImageView.setAlpha(0f);
        final ImageView currentImageView = imageViews[currentIndex == 0 ? imageViews.length - 1 :
                currentIndex - 1];

        // Avvia l'effetto Ken Burns
        startKenBurns(nextImageView);

        //Animazione transizione
        AnimatorSet animatorSet = new AnimatorSet();
        // Both alpha animations last 400 ms and run together.
        animatorSet.setDuration(transitionDuration);
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(currentImageView, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(nextImageView, "alpha", 0f, 1f));
        animatorSet.start();
    }

    /**
     * Start and end scale and offsets are drawn independently, so the pan direction, and whether
     * the image zooms in or out, change from image to image.
     */
    public void startKenBurns(View view) {
        final float fromScale = randomScale();
        final float toScale = randomScale();
        final float fromTransX = randomTranslation(view.getWidth(), fromScale);
        final float fromTransY = randomTranslation(view.getHeight(), fromScale);
        final float toTransX = randomTranslation(view.getWidth(), toScale);
        final float toTransY = randomTranslation(view.getHeight(), toScale);

        animateView(view, displayDuration, fromScale, toScale, fromTransX, fromTransY, toTransX, toTransY);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        //Avvia animazione all'attacco
        startSlideshow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        //Ferma animazione alal rimozione
        stopSlideshow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Inizializza e gonfìa la vista
        final View view = inflate(getContext(), R.layout.view_kenburns, this);
        imageViews = new ImageView[3];
        imageViews[0] = view.findViewById(R.id.image0);
        imageViews[1] = view.findViewById(R.id.image1);
        imageViews[2] = view.findViewById(R.id.image2);
        // Reads the weather values from static fields of MainActivity; when weatherReady is false,
        // the header keeps its layout state.
        if (MainActivity.weatherReady) {
            findViewById(R.id.weather_layout).setVisibility(View.VISIBLE);
            TextView meteo = view.findViewById(R.id.meteo_temp);
            TextView meteoLocal = view.findViewById(R.id.meteo_location);
            TextView minTemp = view.findViewById(R.id.temp_min);
            TextView maxTemp = view.findViewById(R.id.temp_max);
            meteo.setText(MainActivity.currentTemperature + "°");
            minTemp.setText(MainActivity.minTemperature + "°");
            maxTemp.setText(MainActivity.maxTemperature + "°");
            meteoLocal.setText(MainActivity.locationName);
            ImageView meteoIcon = findViewById(R.id.weather_header_conditions);
            // Looks up a drawable named big_weather_icon_ followed by MainActivity.weatherIcon;
            // getIdentifier returns 0 when no such resource exists.
            int meteoId = getResources().getIdentifier("it.taldenor.livesicilia:drawable/big_weather_icon_" + MainActivity.weatherIcon, null, null);
            meteoIcon.setImageResource(meteoId);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Arresta o avvia l'animazione in base alla visibilità della finestra
        if (visibility != VISIBLE) {
            // Any state other than VISIBLE, INVISIBLE or GONE alike, stops the loop; becoming
            // visible restarts it from the next step.
            stopSlideshow();
        } else {
            startSlideshow();
        }
    }

    /**
     * Stores the array and starts loading only when it has at least one entry; a null array throws
     * in the length check, and the catch logs it.
     */
    public void setUrls(String... urls) {
        try {
            this.urls = urls;
            if (urls.length > 0) {
                loadImages();
            }
        } catch (Exception e) {
            Log.e("NEWSAPP", e.getMessage());
        }
    }
}
