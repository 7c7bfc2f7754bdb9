/*
 * Measures how much of a bitmap is fully transparent.
 */
package com.belrolio.util;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapUtil {

    /** Share (0..1) of the bitmap's pixels that are fully transparent. */
    public static float getTransparentPixelPortion(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // An empty bitmap returns 0 before the division below, which would otherwise divide by
        // zero.
        if (width == 0 || height == 0) {
            return 0f;
        }
        int[] pixels = new int[width * height];
        // Copies every pixel row by row, with a stride of width.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int transparent = 0;
        for (int pixel : pixels) {
            if (Color.alpha(pixel) == 0) {
                transparent++;
            }
        }
        // Example: a 100×100 bitmap with 2,500 pixels of alpha 0 gives 2500 / 10000 = 0.25.
        return transparent / (float) pixels.length;
    }
}
