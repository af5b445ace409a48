/*
 * Stand-in for the image provider's bitmap helper. Bitmaps here come from no shared pool, so
 * releasing a reference leaves the bitmap to the garbage collector.
 */
package com.norlelor.imageprovider.util;

import android.graphics.Bitmap;

public class ImageUtils {
    public static void releaseBitmapReference(Bitmap bitmap) {
    }
}
