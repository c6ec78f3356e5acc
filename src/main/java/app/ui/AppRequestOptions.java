/*
 * Narrows Glide's RequestOptions so that each builder method shown returns AppRequestOptions
 * instead of the base type. Every override calls the same method on the superclass and casts the
 * result. A chain such as placeholder(...).centerCrop().override(w, h) therefore stays typed as
 * this class from start to end. The casts hold as long as the base methods return this object or a
 * copy of it. A result of any other class would throw ClassCastException at the cast.
 */
package app.ui;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import com.bumptech.glide.load.Option;

public final class AppRequestOptions extends com.bumptech.glide.request.RequestOptions {

    /**
     * Object.clone keeps the runtime class, so the copy can be cast back to this subclass.
     */
    @Override public AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    @Override public AppRequestOptions decode(Class<?> resourceClass) {
        return (AppRequestOptions) super.decode(resourceClass);
    }

    @Override public AppRequestOptions diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        return (AppRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override public AppRequestOptions downsample(DownsampleStrategy strategy) {
        return (AppRequestOptions) super.downsample(strategy);
    }

    @Override public AppRequestOptions error(int value) {
        return (AppRequestOptions) super.error(value);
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

    @Override public AppRequestOptions override(int width, int height) {
        return (AppRequestOptions) super.override(width, height);
    }

    @Override public AppRequestOptions placeholder(int value) {
        return (AppRequestOptions) super.placeholder(value);
    }

    @Override public AppRequestOptions priority(Priority priority) {
        return (AppRequestOptions) super.priority(priority);
    }

    /**
     * The option and its value share the type parameter Y, so a mismatched value fails at compile
     * time.
     */
    @Override public <Y> AppRequestOptions set(Option<Y> option, Y value) {
        return (AppRequestOptions) super.set(option, value);
    }

    @Override public AppRequestOptions signature(com.bumptech.glide.load.Key signature) {
        return (AppRequestOptions) super.signature(signature);
    }

    @Override public AppRequestOptions sizeMultiplier(float value) {
        return (AppRequestOptions) super.sizeMultiplier(value);
    }

    @Override public AppRequestOptions skipMemoryCache(boolean flag) {
        return (AppRequestOptions) super.skipMemoryCache(flag);
    }

    /**
     * This signature accepts only Bitmap transformations.
     */
    @Override public AppRequestOptions transform(com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.transform(transformation);
    }

    @Override public AppRequestOptions useAnimationPool(boolean flag) {
        return (AppRequestOptions) super.useAnimationPool(flag);
    }

    /**
     * Merges the given options into this one through the base class, then returns this subclass
     * type so the chain can continue.
     */
    @Override public AppRequestOptions apply(com.bumptech.glide.request.BaseRequestOptions<?> options) {
        return (AppRequestOptions) super.apply(options);
    }

    /**
     * Only the return type changes here; all of the cloning behaviour comes from the base class.
     */
    @Override public AppRequestOptions autoClone() {
        return (AppRequestOptions) super.autoClone();
    }

    @Override public AppRequestOptions centerCrop() {
        return (AppRequestOptions) super.centerCrop();
    }
}
