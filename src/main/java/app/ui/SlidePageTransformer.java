package app.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Depth effect for the section pager: the page leaving to the left slides as usual, the page
 * coming from the right stays in place behind it, fading in and growing.
 */
public class SlidePageTransformer implements ViewPager2.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        if (position <= -1f || position >= 1f) {
            // off screen
            page.setAlpha(0f);
        } else if (position <= 0f) {
            // current page, or the one sliding out to the left
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setTranslationZ(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            // page on the right: cancel the slide, keep it below, fade and scale it in
            float scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - position);
            page.setAlpha(1f - position);
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationZ(-1f);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
