package app.ui;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import com.bumptech.glide.load.Option;

/**
 * Every override just calls super and narrows the return type, so chained calls keep the
 * AppRequestOptions type. The casts hold only as long as the base methods return an instance of
 * this class.
 */
public final class AppRequestOptions extends com.bumptech.glide.request.RequestOptions {

    /**
     * The copy must still be an AppRequestOptions for this cast to succeed.
     */
    @Override public AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    @Override public AppRequestOptions decode(Class<?> p0) {
        return (AppRequestOptions) super.decode(p0);
    }

    @Override public AppRequestOptions diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy p0) {
        return (AppRequestOptions) super.diskCacheStrategy(p0);
    }

    @Override public AppRequestOptions downsample(DownsampleStrategy p0) {
        return (AppRequestOptions) super.downsample(p0);
    }

    @Override public AppRequestOptions error(int p0) {
        return (AppRequestOptions) super.error(p0);
    }

    @Override public AppRequestOptions optionalCenterCrop() {
        return (AppRequestOptions) super.optionalCenterCrop();
    }

    @Override public AppRequestOptions optionalCenterInside() {
        return (AppRequestOptions) super.optionalCenterInside();
    }

    @Override public AppRequestOptions optionalCircleCrop() {
        return (AppRequestOptions) super.optionalCircleCrop();
    }

    @Override public AppRequestOptions optionalFitCenter() {
        return (AppRequestOptions) super.optionalFitCenter();
    }

    @Override public AppRequestOptions override(int p0, int p1) {
        return (AppRequestOptions) super.override(p0, p1);
    }

    @Override public AppRequestOptions placeholder(int p0) {
        return (AppRequestOptions) super.placeholder(p0);
    }

    @Override public AppRequestOptions priority(Priority p0) {
        return (AppRequestOptions) super.priority(p0);
    }

    @Override public <Y> AppRequestOptions set(Option<Y> p0, Y p1) {
        return (AppRequestOptions) super.set(p0, p1);
    }

    @Override public AppRequestOptions signature(com.bumptech.glide.load.Key p0) {
        return (AppRequestOptions) super.signature(p0);
    }

    @Override public AppRequestOptions sizeMultiplier(float p0) {
        return (AppRequestOptions) super.sizeMultiplier(p0);
    }

    @Override public AppRequestOptions skipMemoryCache(boolean p0) {
        return (AppRequestOptions) super.skipMemoryCache(p0);
    }

    @Override public AppRequestOptions transform(com.bumptech.glide.load.Transformation<Bitmap> p0) {
        return (AppRequestOptions) super.transform(p0);
    }

    @Override public AppRequestOptions useAnimationPool(boolean p0) {
        return (AppRequestOptions) super.useAnimationPool(p0);
    }

    @Override public AppRequestOptions apply(com.bumptech.glide.request.BaseRequestOptions<?> p0) {
        return (AppRequestOptions) super.apply(p0);
    }

    @Override public AppRequestOptions autoClone() {
        return (AppRequestOptions) super.autoClone();
    }

    @Override public AppRequestOptions centerCrop() {
        return (AppRequestOptions) super.centerCrop();
    }
}
