/*
 * Returns Glide's request manager for a context, cast to GlideRequests.
 */
package app.ui;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class GlideUtils {

    public static GlideRequests with(Context context) {
        return (GlideRequests) Glide.with(context);
    }

}
