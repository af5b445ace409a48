/*
 * Supplies default placeholder drawables and the app's background gradient, all resolved through
 * OpResourceUtil. getDefaultItemDrawable uses the application context from OpAppRuntimeEnv; the
 * others use the caller's context.
 */
package com.selrabex.video.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.selrabex.video.R;
import com.selrabex.video.env.OpAppRuntimeEnv;
import com.selrabex.video.player.utils.OpResourceUtil;

public class OpImageUtils {

    public static Drawable getDefaultItemDrawable() {
        Context context = OpAppRuntimeEnv.getInstance().getApplicationContext();

        return OpResourceUtil.getDrawable(context, R.drawable.scn_default_image);
    }

    public static Drawable getDefaultImageNoSkin(Context context) {
        return OpResourceUtil.getDrawable(context, R.drawable.scn_default_image_no_skin);
    }

    public static Drawable getDrawable(Context context, int id) {
        return OpResourceUtil.getDrawable(context, id);
    }

    /**
     * Builds a radial gradient from the start color at the center to the end color, with a radius
     * of half the screen diagonal. Example: a 1920 by 1080 screen gives a diagonal of about 2202.9
     * and a radius of 1101 after truncation. A width or height of zero or below keeps 1100.
     */
    public static Drawable getBackGroundDrawable(Context context) {
        GradientDrawable bgDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{OpResourceUtil.getColor(context, R.color.scn_default_app_background_start_color), OpResourceUtil.getColor(context, R.color.scn_default_app_background_end_color)});
        bgDrawable.setGradientCenter(0.5f, 0.5f);
        bgDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        bgDrawable.setUseLevel(false);
        double radius = 1100;
        int width = OpResourceUtil.getScreenWidth();
        int height = OpResourceUtil.getScreenHeight();
        if (height > 0 && width > 0) {
            radius = Math.hypot(width, height);
            if (radius > 0){
                radius /= 2;
            } else {
                radius = 1100;
            }
        }
        bgDrawable.setGradientRadius((int) (radius));
        return  bgDrawable;
    }
}
