/*
 * Stand-in for the launcher SDK's seek bar: a SeekBar whose track, secondary progress, progress
 * and thumb are drawn from the colours (or drawable ids, when not 0) given to invokeParam.
 * A micro seek bar is a thin strip with no thumb that takes no focus.
 */
package com.norlelor.video.widget;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.SeekBar;

public class CustomSeekBar extends SeekBar {
    private boolean mMicroSeekBar;

    public CustomSeekBar(Context context) {
        super(context);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMicroSeekBar(boolean micro) {
        mMicroSeekBar = micro;
        setFocusable(!micro);
        if (micro) {
            setThumb(null);
            setBackground(null);
            setPadding(0, 0, 0, 0);
        }
    }

    /**
     * A layer whose drawable id is 0 is a rounded bar of its colour; the progress bar runs from
     * progressColor to progressEndColor; the thumb is an oval of thumbColor ringed by
     * thumbHaloColor, thumbWidth x thumbHeight.
     */
    public void invokeParam(int backgroundColor, int backgroundResId, int secondaryColor, int secondaryResId,
                            int progressColor, int progressEndColor, int thumbHaloColor, int progressResId,
                            int thumbColor, int thumbResId, int thumbWidth, int thumbHeight,
                            int cornerRadius, int thumbOffset) {
        Drawable background = layer(backgroundResId, cornerRadius, backgroundColor, backgroundColor);
        Drawable secondary = new ClipDrawable(layer(secondaryResId, cornerRadius, secondaryColor, secondaryColor),
                Gravity.START, ClipDrawable.HORIZONTAL);
        Drawable progress = new ClipDrawable(layer(progressResId, cornerRadius, progressColor, progressEndColor),
                Gravity.START, ClipDrawable.HORIZONTAL);
        LayerDrawable layers = new LayerDrawable(new Drawable[]{background, secondary, progress});
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.secondaryProgress);
        layers.setId(2, android.R.id.progress);
        setProgressDrawable(layers);
        if (!mMicroSeekBar) {
            Drawable thumb;
            if (thumbResId != 0) {
                thumb = getResources().getDrawable(thumbResId);
            } else {
                GradientDrawable oval = new GradientDrawable();
                oval.setShape(GradientDrawable.OVAL);
                oval.setColor(thumbColor);
                oval.setStroke(Math.max(1, thumbWidth / 4), thumbHaloColor);
                oval.setSize(thumbWidth, thumbHeight);
                thumb = oval;
            }
            setThumb(thumb);
            setThumbOffset(thumbOffset);
        }
    }

    private Drawable layer(int resId, int cornerRadius, int startColor, int endColor) {
        if (resId != 0) {
            return getResources().getDrawable(resId);
        }
        GradientDrawable bar = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{startColor, endColor});
        bar.setCornerRadius(cornerRadius);
        return bar;
    }
}
