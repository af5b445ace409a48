/*
 * Holds the settings used to build a video player: the context and container given at
 * construction, plus play window mode, screen mode, layout params, small-window zoom ratio and
 * cover image resource. The getters for screen mode, layout params and zoom ratio create a default
 * on first call and store it, so later calls and copies see that same default. copy() makes a
 * second instance that shares the context, container and zoom ratio object but gets its own layout
 * params.
 */
package com.selrabex.video.player.model;

import android.content.Context;
import android.widget.FrameLayout;

import com.selrabex.video.opr.widget.compat.OpCompatFrameLayout;
import com.selrabex.video.player.utils.WindowZoomRatio;

/**
 * 播放器 参数构建类
 */
public class BuildPlayerParams {
    /**
     * 播放窗口模式 默认支持小窗和全屏
     */
    private PlayWindowMode playMode = PlayWindowMode.MODE_WINDOW_AND_FULLSCREEN;

    /**
     * Fixed at construction and shared by reference with every copy.
     */
    private final Context context;
    private final OpCompatFrameLayout container;
    /**
     * 布局参数
     */
    private FrameLayout.LayoutParams layoutParams;

    /**
     * 小窗比例
     */
    private WindowZoomRatio zoomRatio;

    /**
     * 播放窗口模式
     */
    private OpPlayerScreenMode screenMode;

    /**
     * video player will add player cover image
     */
    private int playerCoverImageResId;


    public BuildPlayerParams(Context context, OpCompatFrameLayout container) {
        this.context = context;
        this.container = container;
    }

    public Context getContext() {
        return context;
    }

    public OpCompatFrameLayout getContainer() {
        return container;
    }

    /**
     * A null screen mode, whether never set or set to null, becomes FULLSCREEN here and is kept in
     * the field.
     */
    public OpPlayerScreenMode getScreenMode() {
        if (screenMode == null) {
            screenMode = OpPlayerScreenMode.FULLSCREEN;
        }
        return screenMode;
    }

    public void setScreenMode(OpPlayerScreenMode screenMode) {
        this.screenMode = screenMode;
    }

    /**
     * Defaults to MATCH_PARENT in both directions. The stored object itself is returned, so
     * changing it changes these params.
     */
    public FrameLayout.LayoutParams getLayoutParams() {
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
        }
        return layoutParams;
    }

    public void setLayoutParams(FrameLayout.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    /**
     * Creates the default ratio once and keeps it. copy() passes on this same object, so changing
     * it affects both instances.
     */
    public WindowZoomRatio getZoomRatio() {
        if (zoomRatio == null) {
            zoomRatio = new WindowZoomRatio(true, 0.54F);
        }
        return zoomRatio;
    }

    public void setZoomRatio(WindowZoomRatio zoomRatio) {
        this.zoomRatio = zoomRatio;
    }

    public PlayWindowMode getPlayMode() {
        return playMode;
    }

    public void setPlayMode(PlayWindowMode playMode) {
        this.playMode = playMode;
    }

    /**
     * Stays 0 unless set, because int fields start at zero.
     */
    public int getPlayerCoverImageResId() {
        return playerCoverImageResId;
    }

    public void setPlayerCoverImageResId(int playerCoverImageResId) {
        this.playerCoverImageResId = playerCoverImageResId;
    }

    /**
     * Copies the fields directly, not through the getters, so a default that was never read stays
     * null in the copy. That default is created again on first get. Only the layout params get a
     * new object.
     */
    public BuildPlayerParams copy() {
        BuildPlayerParams backBuildParams = new BuildPlayerParams(context, container);
        backBuildParams.setLayoutParams(layoutParams == null ? null : copyLayoutParams(layoutParams));
        backBuildParams.setScreenMode(screenMode);
        backBuildParams.setZoomRatio(zoomRatio);
        backBuildParams.setPlayMode(playMode);
        backBuildParams.setPlayerCoverImageResId(playerCoverImageResId);
        return backBuildParams;
    }

    /**
     * Copies only the width, height, the four margins and gravity. Any other LayoutParams fields
     * take their constructor defaults.
     */
    private static FrameLayout.LayoutParams copyLayoutParams(FrameLayout.LayoutParams originLayoutParams) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(originLayoutParams.width, originLayoutParams.height);
        layoutParams.leftMargin = originLayoutParams.leftMargin;
        layoutParams.topMargin = originLayoutParams.topMargin;
        layoutParams.rightMargin = originLayoutParams.rightMargin;
        layoutParams.bottomMargin = originLayoutParams.bottomMargin;
        layoutParams.gravity = originLayoutParams.gravity;
        return layoutParams;
    }
}
