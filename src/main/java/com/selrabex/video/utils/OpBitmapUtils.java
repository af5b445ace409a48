/*
 * Decodes drawable resources into bitmaps with purgeable decode options. getBitmap takes the
 * BitmapDrawable that getDrawable builds and returns its bitmap, or null when nothing was built.
 */
package com.selrabex.video.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class OpBitmapUtils {
    public static Bitmap getBitmap(Context context, int resId) {
        Bitmap bitmap = null;

        // -1 is treated as no resource and returns null without decoding.
        if (resId != -1) {
            Drawable drawable = getDrawable(context, resId);

            if (drawable != null) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            }
        }
        return bitmap;
    }

    /**
     * Any exception during decoding is printed and null is returned. When decodeResource yields no
     * bitmap, the result is still a BitmapDrawable whose getBitmap returns null.
     */
    public static Drawable getDrawable(Context context, int resId) {
        BitmapDrawable bitmapDrawable = null;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), resId, opt);
            bitmapDrawable = new BitmapDrawable(context.getResources(), bm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmapDrawable;
    }
}
