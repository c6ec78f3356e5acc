package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class DrawableTinter {

    /**
     * Returns a new drawable over the given bitmap and does not alter the bitmap itself.
     */
    public static Drawable createTintedDrawable(Context context, Bitmap bitmap, int colorResId) {
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);

        // Create a ColorMatrix with a saturation of 0 (black and white)
        ColorMatrix colorMatrix = new ColorMatrix();
        // Desaturating first makes R, G and B equal, so the tint below scales a single grey level
        // per pixel.
        colorMatrix.setSaturation(0f);

        // Create a ColorMatrix that scales each channel by the tint color's channels
        ColorMatrix tintMatrix = new ColorMatrix();
        int tintColor = ContextCompat.getColor(context, colorResId);
        // Example: a tint of 0x80FF0000 keeps red at full strength, zeroes green and blue, and
        // about halves alpha (128/255).
        tintMatrix.setScale(
                Color.red(tintColor) / 255f,
                Color.green(tintColor) / 255f,
                Color.blue(tintColor) / 255f,
                Color.alpha(tintColor) / 255f
        );

        // Combine the two ColorMatrices
        colorMatrix.postConcat(tintMatrix);

        // Create a ColorMatrixColorFilter with the combined ColorMatrix
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);

        // Set the ColorFilter to the BitmapDrawable
        drawable.setColorFilter(filter);

        return drawable;
    }
}
