package com.selrabex.video.player;

/**
 * @Description:用于调用播放器的全屏小屏切换
 */

public interface IOpScreenModeSwitcher {

    /**
     * 全屏小屏切换方法
     * @param isFullScreen true：全屏； false：小屏
     */
    void switchScreenMode(boolean isFullScreen, float window_scale);
}
