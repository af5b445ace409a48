/*
 * Holds the mode flag and fallback ratio fixed at construction. getResultRatio reads the screen
 * width again on every call.
 */
package com.selrabex.video.player.utils;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 小窗相对全屏的缩放比例
 * isFixedRatio 为 true 时使用给定比例；否则按小窗布局宽度与屏幕宽度计算，算不出时退回给定比例。结果不为 0。
 */
public class WindowZoomRatio {
    private final boolean isFixedRatio;
    private final float ratio;

    public WindowZoomRatio(boolean isFixedRatio, float ratio) {
        this.isFixedRatio = isFixedRatio;
        this.ratio = ratio;
    }

    public float getResultRatio(Context context, FrameLayout.LayoutParams layoutParams) {
        if (!isFixedRatio && context != null && layoutParams != null && layoutParams.width > 0) {
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            if (screenWidth > 0) {
                // Example: a width of 640 on a 1920-pixel screen gives about 0.333. A width wider
                // than the screen gives a ratio above 1.
                return (float) layoutParams.width / screenWidth;
            }
        }
        // Widths of MATCH_PARENT (-1) or WRAP_CONTENT (-2) fail the width > 0 test and end up
        // here. A non-positive fallback becomes 1f, e.g. ratio 0 returns 1.
        return ratio > 0 ? ratio : 1f;
    }
}
