/*
 * Glide request manager that hands out GlideRequest builders, so loads started through it get the
 * typed option chain. as creates the builder; asBitmap, asDrawable and load cast the base result.
 * Options passed to setRequestOptions are wrapped in AppRequestOptions when they are not one
 * already.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * {@link RequestManager} that hands out {@link GlideRequest} builders.
 */
public class GlideRequests extends RequestManager {
  /**
   * Passes the lifecycle and tree node to the base manager, which uses them to start, pause and
   * clear its requests.
   */
  public GlideRequests(
      @NonNull Glide glide,
      @NonNull Lifecycle lifecycle,
      @NonNull RequestManagerTreeNode treeNode,
      @NonNull Context context) {
    super(glide, lifecycle, treeNode, context);
  }


  @NonNull
  @CheckResult
  @Override
  @SuppressWarnings("unchecked")
  public <ResourceType> GlideRequest<ResourceType> as(
      @NonNull Class<ResourceType> resourceClass) {
    // Returns the app's builder subclass so chained options keep its type.
    return new GlideRequest(glide, this, resourceClass, context);
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<Bitmap> asBitmap() {
    // The cast holds because the base manager builds this request through as, which returns a
    // GlideRequest here.
    return (GlideRequest<Bitmap>) super.asBitmap();
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<Drawable> asDrawable() {
    return (GlideRequest<Drawable>) super.asDrawable();
  }

  @CheckResult
  @NonNull
  @Override
  public GlideRequest<Drawable> load(@Nullable String string) {
    return (GlideRequest<Drawable>) super.load(string);
  }

  /**
   * Wraps plain options in {@link AppRequestOptions} before they are stored.
   *
   * @param requestOptions the options to store
   */
  @Override
  protected void setRequestOptions(
      @NonNull RequestOptions requestOptions) {
    // Options already of that type go in unchanged, which avoids wrapping them twice.
    super.setRequestOptions(!(requestOptions instanceof AppRequestOptions)
            ? new AppRequestOptions().apply(requestOptions)
            : requestOptions
    );
  }
}
