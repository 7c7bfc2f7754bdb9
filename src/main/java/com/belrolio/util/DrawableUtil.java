/*
 * Recolors drawables in place, each helper ignoring a null drawable.
 */
package com.belrolio.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.core.graphics.drawable.DrawableCompat;

public class DrawableUtil {

    public static void setDrawableColor(int color, Drawable drawable) {
        if (drawable != null) {
            // mutate() keeps the filter off other drawables that share the same loaded resource
            // state; SRC_ATOP paints the color only where the drawable is already opaque, so its
            // shape and alpha stay.
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public static void setGradientDrawableColor(int startColor, int endColor, GradientDrawable drawable) {
        if (drawable != null) {
            // mutate() comes before setColors, so the new gradient does not spread to other users
            // of the shared state.
            drawable.mutate();
            drawable.setColors(new int[]{startColor, endColor});
        }
    }

    public static void tintDrawableColor(int color, Drawable drawable) {
        if (drawable != null) {
            // The mutated drawable is wrapped so that setTint also works through DrawableCompat on
            // platform versions without native tinting.
            DrawableCompat.setTint(DrawableCompat.wrap(drawable.mutate()), color);
        }
    }
}
