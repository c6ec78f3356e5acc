/*
 * Supplies drawables for images in HTML shown in a TextView, loading them through Glide after the
 * text is built. getDrawable returns an empty placeholder at once and posts loadImage on the view;
 * when Glide delivers, the placeholder wraps the result, sizes it against the view's measured
 * width and resets the text so the new bounds are laid out. The view is held weakly, so results
 * arriving after it is gone are dropped.
 */
package it.taldenor.livesicilia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.lang.ref.WeakReference;

public class HtmlImageGetter implements Html.ImageGetter {

    private final WeakReference<TextView> viewRef;
    private final boolean alwaysFitWidth;
    /**
     * Stays 1 unless respectDensity is set; then the display density scales intrinsic sizes, e.g.
     * 2.0 turns a 300-pixel width into 600.
     */
    private float density = 1;

    public HtmlImageGetter(TextView target, boolean alwaysFitWidth, ImageRequestListener requestListener) {
        this(target, alwaysFitWidth, false, requestListener);
    }

    public HtmlImageGetter(TextView target, boolean alwaysFitWidth, boolean respectDensity, ImageRequestListener requestListener) {
        this.viewRef = new WeakReference<>(target);
        this.alwaysFitWidth = alwaysFitWidth;
        this.requestListener = requestListener;

        if (respectDensity) {
            this.density = this.viewRef.get().getResources().getDisplayMetrics().density;
        }
    }



    private void loadImage(String url, TargetDrawable target) {
        Context context = this.viewRef.get().getContext();
        RequestBuilder<Bitmap> request = Glide.
                with(context)
                .asBitmap()
                .fitCenter();
                           request.load(url)
                                  .into(target);
    }

    /**
     * Placeholder span and Glide target in one: it starts with a 1x1 bitmap, draws nothing until
     * an inner drawable is set, then draws that drawable in the bounds applyDrawable gives both.
     */
    private class TargetDrawable extends BitmapDrawable implements Target<Bitmap> {
        protected Drawable drawable;

        TargetDrawable() {
            super(HtmlImageGetter.this.viewRef.get().getResources(),
                    Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        }

        // richiede l'immagine alle dimensioni originali
        @Override
        public void getSize(SizeReadyCallback cb) {
            cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        }

        private void applyDrawable(Drawable drawable) {
            // The view may be gone by the time a load ends, e.g. once its screen has closed.
            TextView view = HtmlImageGetter.this.viewRef.get();
            if (view == null) return;
            this.drawable = drawable;

            int targetW = (int) (this.drawable.getIntrinsicWidth() * HtmlImageGetter.this.density);
            int targetH = (int) (this.drawable.getIntrinsicHeight() * HtmlImageGetter.this.density);

            int maxW = view.getMeasuredWidth();

            // Fits the view's width, keeping aspect ratio, when the image is wider than the view
            // or fitting is forced. Example: 300x200 at density 2 gives 600x400; with measured
            // width 500, newH = 400*500/600 = 333, so bounds are 500x333.
            if (targetW > maxW || HtmlImageGetter.this.alwaysFitWidth) {
                int newH = (targetH * maxW) / targetW;
                this.drawable.setBounds(0, 0, maxW, newH);
                this.setBounds(0, 0, maxW, newH);
            } else {
                this.drawable.setBounds(0, 0, targetW, targetH);
                this.setBounds(0, 0, targetW, targetH);
            }

            // Setting the same text again makes the TextView lay out anew, so the span's new
            // bounds take effect instead of the 1x1 start size.
            view.setText(view.getText());
        }

        @Override
        public void onResourceReady(Bitmap resource,
                                Transition<? super Bitmap> transition) {
            TextView view = HtmlImageGetter.this.viewRef.get();
            if (view == null) return;
            Drawable activeDrawable =
                    new BitmapDrawable(view.getResources(), resource);
            this.applyDrawable(activeDrawable);
        }

        @Override
        public void onLoadFailed(Drawable drawable) {
            // Glide may pass null; only a real drawable replaces the current one.
            if (drawable != null) {
                this.applyDrawable(drawable);
            }
        }

        @Override
        public void draw(Canvas canvas) {
            if (this.drawable != null) {
                this.drawable.draw(canvas);
            }
        }

        @Override
        public void onLoadStarted(Drawable drawable) {
            if (drawable != null) {
                this.applyDrawable(drawable);
            }
        }

        @Override
        public void onLoadCleared(Drawable drawable) {
            if (drawable != null) {
                this.applyDrawable(drawable);
            }
        }

        @Override
        public Request getRequest() {
            return null;
        }

        @Override
        public void onStart() {}

        @Override
        public void removeCallback(SizeReadyCallback cb) {}

        @Override
        public void setRequest(Request request) {}

        @Override
        public void onStop() { }

        @Override
        public void onDestroy() { }
    }

    /**
     * Optional; when set, it is told each image source before that load is queued.
     */
    private final ImageRequestListener requestListener;

    public interface ImageRequestListener {
        void onImageRequested(String source);
    }

    @Override
    public Drawable getDrawable(String source) {
        if (this.requestListener != null) {
            this.requestListener.onImageRequested(source);
        }

        // Html calls this once per image; loadImage is posted on the view so it runs after this
        // returns, with the placeholder already part of the text.
        TargetDrawable drawable = new TargetDrawable();
        this.viewRef.get()
                .post(() -> HtmlImageGetter.this.loadImage(source, drawable));
        return drawable;
    }
}
