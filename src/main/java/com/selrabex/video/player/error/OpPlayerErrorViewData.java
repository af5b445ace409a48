/*
 * Holds what the error view shows: one drawable per screen mode, a main text and a corner text.
 * Texts start empty and null setters are ignored, so getters never return null and an unset text
 * hides its field in the view. Background ids start at 0 until set.
 */
package com.selrabex.video.player.error;

import android.support.annotation.DrawableRes;

/**
 * 错误显示界面数据类
 */

public class OpPlayerErrorViewData {
    @DrawableRes
    private int windowBgResId;

    @DrawableRes
    private int fullScreenBgResId;

    private String mainText = "";

    private String cornerText = "";

    /**
     * Sets both modes at once and returns this for chaining, unlike the per-mode setters.
     */
    public OpPlayerErrorViewData setBackgroundResId(@DrawableRes int bgResId) {
        this.windowBgResId = bgResId;
        this.fullScreenBgResId = bgResId;

        return this;
    }

    @DrawableRes
    public int getWindowBgResId() {
        return windowBgResId;
    }

    public void setWindowBgResId(@DrawableRes int windowBgResId) {
        this.windowBgResId = windowBgResId;
    }

    @DrawableRes
    public int getFullScreenBgResId() {
        return fullScreenBgResId;
    }

    public void setFullScreenBgResId(@DrawableRes int fullScreenBgResId) {
        this.fullScreenBgResId = fullScreenBgResId;
    }

    public OpPlayerErrorViewData setMainText(String mainText) {
        // Null is ignored, so the previous text stays.
        if (mainText != null) {
            this.mainText = mainText;
        }

        return this;
    }

    public OpPlayerErrorViewData setCornerText(String cornerText) {
        if (cornerText != null) {
            this.cornerText = cornerText;
        }

        return this;
    }

    public String getMainText() {
        return mainText;
    }

    public String getCornerText() {
        return cornerText;
    }

    @Override
    public String toString() {
        return "OpPlayerErrorViewData{" +
                "windowBgResId=" + windowBgResId +
                ", fullScreenBgResId=" + fullScreenBgResId +
                ", mainText=" + mainText +
                ", cornerText=" + cornerText +
                '}';
    }
}
