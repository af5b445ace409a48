package com.selrabex.video.player.model;

/**
 * Permitted window behaviour; each value's comment names its option.
 */
public enum PlayWindowMode {
    //小窗 全屏切换
    MODE_WINDOW_AND_FULLSCREEN,
    //仅全屏播放
    MODE_ONLY_FULLSCREEN
}
