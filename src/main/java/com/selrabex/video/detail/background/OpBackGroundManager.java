/*
 * Paints an activity's window with a radial gradient built from two app colors. The public entry
 * point reads the default start and end colors, builds the drawable, then installs it on the
 * activity's window. The gradient radius is sized from the screen so the fade reaches the corners.
 */
package com.selrabex.video.detail.background;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Window;

import com.selrabex.video.R;
import com.selrabex.video.player.utils.OpResourceUtil;

 public class OpBackGroundManager {

    private static final String TAG = "OpBackGroundManager";



    public static void setWindowBackground(Activity activity) {
        Drawable drawable = getDefaultGradientDrawable();
        setWindowBackground(activity, drawable);
    }


    /**
     * set window background
     */
    private static void setWindowBackground(Activity activity, Drawable drawable) {
        // A null activity is rejected with an exception, whereas a missing window is silently
        // skipped.
        if (activity == null) {
            throw new IllegalArgumentException("Activity is null");
        }

        Window window = activity.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(drawable);
        }
    }

    /**
     *获取默认的背景渐变颜色
     */
    private static Drawable getDefaultGradientDrawable() {
        int startColor = OpResourceUtil.getColor(R.color.scn_default_app_background_start_color);
        int endColor = OpResourceUtil.getColor(R.color.scn_default_app_background_end_color);
        return OpBackGroundManager.getRadialDrawable(startColor, endColor);
    }


    /**
     *  Get radial drawable
     *
     * @param startColor
     *      radial background's start color
     * @param endColor
     *      radial background's end color
     * @return
     *      radial background drawable
     */
    private static Drawable getRadialDrawable(int startColor, int endColor) {
        // With the radial type set below, the start color sits at the center point 0.5,0.5 and
        // fades outward to the end color.
        GradientDrawable resultDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {startColor, endColor});
        resultDrawable.setGradientCenter(0.5f, 0.5f);
        resultDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        resultDrawable.setUseLevel(false);

        int width = OpResourceUtil.getScreenWidth();
        int height = OpResourceUtil.getScreenHeight();
        // Fallback radius when either screen dimension is not positive; otherwise half the
        // diagonal is used, e.g. 1920x1080 gives hypot ≈ 2202.9, so radius 1101.
        int radius = 1100;
        if (height > 0 && width > 0) {
            double diagonal = Math.hypot(width, height);
            if (diagonal > 0) {
                radius = (int) (diagonal / 2);
            }
        }
        resultDrawable.setGradientRadius(radius);
        return resultDrawable;
    }

}
