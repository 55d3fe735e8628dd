/*
 * Copies pixel data into Android bitmaps. One method writes a flat row-major int array into a
 * bitmap pixel by pixel. The other overlays each non-transparent pixel of a second bitmap onto the
 * first with one bulk read and one bulk write.
 */
package com.dorromex.gamesforkids.painting.cars.utility;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapUtility {

    public static void fillBitmapFromPixels(Bitmap bitmap, int[] pixels) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Row-major index: in a 4-pixel-wide bitmap, (x=1, y=2) reads pixels[9], so the
                // array needs at least width*height entries.
                bitmap.setPixel(x, y, pixels[y * bitmap.getWidth() + x]);
            }
        }
    }

    public static void refillBitmapWithOtherBitmap(Bitmap current, Bitmap other) {
        int w = other.getWidth();
        int h = other.getHeight();
        int[] sImagePixels = new int[w * h];

        other.getPixels(sImagePixels, 0, w, 0, 0, w, h);

        int[] dImagePixels = new int[w * h];

        // Current is read over the other bitmap's w by h region, so it must be at least that
        // large.
        current.getPixels(dImagePixels, 0, w, 0, 0, w, h);

        // Copy only the non-transparent pixels of the other bitmap onto the current one
        for (int i = 0; i < sImagePixels.length; i++) {
            int a = Color.alpha(sImagePixels[i]);
            // Alpha 0 is fully transparent, so those pixels keep the destination's colour.
            if (a > 0) {
                dImagePixels[i] = sImagePixels[i];
            }
        }

        current.setPixels(dImagePixels, 0, w, 0, 0, w, h);
    }

}
