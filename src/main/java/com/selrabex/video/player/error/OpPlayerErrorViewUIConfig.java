/*
 * Holds the colors, sizes, margins, gravity and background settings for a player error view, with
 * two sizes for the main text and the corner text: a full size and a smaller window size. The
 * constructor fills in defaults and the chainable setters override them. setRatio derives the
 * window-mode values from the full-mode ones, so it reads whatever the setters stored before it
 * runs. Getters return the stored values unchanged.
 */
package com.selrabex.video.player.error;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.selrabex.video.R;
import com.selrabex.video.player.utils.OpResourceUtil;

public class OpPlayerErrorViewUIConfig
{
    /**
     * Main and corner text each take a start and an end color. Both default to red, so the text
     * stays one color until a setter passes two different ones.
     */
    private int mainTextStartColor;
    private int mainTextEndColor;
    /**
     * Window-mode size in pixels. setRatio recomputes it from mainTextFullSize, replacing any
     * value given to setMainTextWindowSize.
     */
    private int mainTextWindowSize;
    private int mainTextFullSize;
    /**
     * default Gravity.CENTER
     */
    private int mainTextGravity ;
    private int mainTextTopMargin ;
    /**
     * Window-mode counterpart of mainTextTopMargin. It has no setter and changes only in setRatio,
     * so it stays 0 until a margin is set and setRatio runs.
     */
    private int mainTextTopWindowMargin ;
    private int cornerTextStartColor;
    private int cornerTextEndColor;
    private int cornerTextSize ;
    /**
     * Window-mode corner text size. It has no setter and is set only by the constructor and
     * setRatio.
     */
    private int cornerTextWindowSize ;
    private ImageView.ScaleType backgroundScaleType ;
    private int backgroundColor ;

    public OpPlayerErrorViewUIConfig(Context context) {
        mainTextStartColor = Color.RED;
        mainTextEndColor = Color.RED;
        mainTextGravity = Gravity.CENTER;
        mainTextTopMargin = 0;
        cornerTextStartColor = (Color.RED);
        cornerTextEndColor = (Color.RED);
        backgroundScaleType = (ImageView.ScaleType.FIT_XY);
        backgroundColor = Color.BLACK;
        mainTextTopWindowMargin = 0;
        setBackgroundScaleType(ImageView.ScaleType.FIT_XY);
        // All four text sizes start from the same dimension resource, converted to whole pixels
        // for the given context, so window and full mode look alike until changed.
        mainTextWindowSize = OpResourceUtil.getDimensionPixelSize(context, R.dimen.dimen_20dp);
        mainTextFullSize = OpResourceUtil.getDimensionPixelSize(context, R.dimen.dimen_20dp);
        cornerTextSize = OpResourceUtil.getDimensionPixelSize(context, R.dimen.dimen_20dp);
        cornerTextWindowSize = OpResourceUtil.getDimensionPixelSize(context, R.dimen.dimen_20dp);
    }

    /**
     * Scales the window-mode sizes from the full-size values.
     */
    public void setRatio (float ratio) {
        // Each product is cast to int, which drops the fraction: a full size of 45 with ratio 0.5
        // gives 22, and a margin of 0 stays 0. Set the full size, top margin and corner size
        // before calling, because later setter calls do not update these derived values.
        mainTextWindowSize = (int)(mainTextFullSize * ratio);
        mainTextTopWindowMargin = (int)(mainTextTopMargin * ratio);
        cornerTextWindowSize = (int)(cornerTextSize * ratio);
    }

    /**
     * Setters return this so calls can be chained after construction.
     */
    public OpPlayerErrorViewUIConfig setMainTextColor(
            @ColorInt int startColor,
            @ColorInt int endColor) {
        mainTextStartColor = startColor;
        mainTextEndColor = endColor;
        return this;
    }

    public OpPlayerErrorViewUIConfig setMainTextWindowSize(
            @Px int size) {
        mainTextWindowSize = size;
        return this;
    }

    public OpPlayerErrorViewUIConfig setMainTextFullSize(
            @Px int size) {
        mainTextFullSize = size;
        return this;
    }

    /**
     * @param gravity default Gravity#CENTER
     */
    public OpPlayerErrorViewUIConfig setMainTextGravity(
            int gravity) {
        mainTextGravity = gravity;
        return this;
    }

    public OpPlayerErrorViewUIConfig setMainTextTopMargin(
            @Px int margin) {
        mainTextTopMargin = margin;
        return this;
    }

    public OpPlayerErrorViewUIConfig setCornerTextColor(
            @ColorInt int startColor,
            @ColorInt int endColor) {
        cornerTextStartColor = startColor;
        cornerTextEndColor = endColor;
        return this;
    }

    public OpPlayerErrorViewUIConfig setCornerTextSize(
            @Px int size) {
        cornerTextSize = size;
        return this;
    }

    /**
     * @param type default ScaleType#FIT_XY; null keeps the current value
     */
    public OpPlayerErrorViewUIConfig setBackgroundScaleType(
            @Nullable ImageView.ScaleType type) {
        if (type != null) {
            backgroundScaleType = type;
        }
        return this;
    }

    public OpPlayerErrorViewUIConfig setBackgroundColor(
            @ColorInt int color) {
        backgroundColor = color;
        return this;
    }

    public int getMainTextStartColor() {
        return mainTextStartColor;
    }

    public int getMainTextEndColor() {
        return mainTextEndColor;
    }

    public int getMainTextWindowSize() {
        return mainTextWindowSize;
    }

    public int getMainTextFullSize() {
        return mainTextFullSize;
    }

    public int getMainTextGravity() {
        return mainTextGravity;
    }

    public int getMainTextTopMargin() {
        return mainTextTopMargin;
    }

    public int getCornerTextStartColor() {
        return cornerTextStartColor;
    }

    public int getCornerTextEndColor() {
        return cornerTextEndColor;
    }

    public int getCornerTextSize() {
        return cornerTextSize;
    }

    public ImageView.ScaleType getBackgroundScaleType() {
        return backgroundScaleType;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getMainTextTopWindowMargin() {
        return mainTextTopWindowMargin;
    }

    public int getCornerTextWindowSize() {
        return cornerTextWindowSize;
    }

    @Override
    public String toString() {
        return "OpPlayerErrorViewUIConfig{" +
                "mainTextStartColor=" + mainTextStartColor +
                ", mainTextEndColor=" + mainTextEndColor +
                ", mainTextWindowSize=" + mainTextWindowSize +
                ", cornerTextStartColor=" + cornerTextStartColor +
                ", cornerTextEndColor=" + cornerTextEndColor +
                ", cornerTextSize=" + cornerTextSize +
                ", backgroundScaleType=" + backgroundScaleType +
                '}';
    }
}
