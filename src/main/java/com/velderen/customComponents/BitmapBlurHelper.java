/*
 * Blurs a bitmap in three steps. It scales the bitmap to a quarter of its size and replaces each
 * pixel with the average of every pixel within 3 rows and columns, channel by channel, ARGB
 * included. It then scales the result back up to the original size. A null bitmap returns null.
 */
package com.velderen.customComponents;

import android.content.Context;
import android.graphics.Bitmap;

/** Blurs a picture (the profile header's background) with a box blur on a reduced copy. */
public class BitmapBlurHelper {

    private static final float SCALE = 0.25f;
    private static final int RADIUS = 3;

    public static Bitmap blur(Context context, Bitmap image) {
        if (image == null) {
            return null;
        }
        // Example: a 1000x600 bitmap becomes 250x150. Math.max keeps a tiny bitmap from rounding
        // to a width or height of 0.
        int width = Math.max(1, Math.round(image.getWidth() * SCALE));
        int height = Math.max(1, Math.round(image.getHeight() * SCALE));
        Bitmap small = Bitmap.createScaledBitmap(image, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int dy = -RADIUS; dy <= RADIUS; dy++) {
                    int yy = y + dy;
                    // Neighbours outside the bitmap are skipped and n counts only the pixels used.
                    // A corner pixel averages 16 pixels and an inner pixel averages 49.
                    if (yy < 0 || yy >= height) continue;
                    for (int dx = -RADIUS; dx <= RADIUS; dx++) {
                        int xx = x + dx;
                        if (xx < 0 || xx >= width) continue;
                        int p = pixels[yy * width + xx];
                        // An unsigned shift keeps the alpha byte positive; a signed shift would
                        // make it negative whenever alpha is 128 or more.
                        a += (p >>> 24);
                        r += (p >> 16) & 0xff;
                        g += (p >> 8) & 0xff;
                        b += p & 0xff;
                        n++;
                    }
                }
                // n is never 0, because the centre pixel itself is always inside the bitmap.
                out[y * width + x] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(out, 0, width, 0, 0, width, height);
        return Bitmap.createScaledBitmap(blurred, image.getWidth(), image.getHeight(), true);
    }
}
