/*
 * Interface through which player code drives its on-screen view. The player reports preparation,
 * size changes, info, media errors and stop through it, and turns the video-switch and
 * sharpness-switch indicators on and off. It also asks for layout, timeout cancellation and login,
 * VIP, region and rights prompts. Implementations receive the shared OpPlayerStateManager and
 * OpPlayEventPublisher through setters, and report whether the error view or full-screen mode is
 * active.
 */
package com.selrabex.video.player.base;

import com.selrabex.video.player.OpPlayerStateManager;
import com.selrabex.video.player.event.OpPlayEventPublisher;

public interface IPlayerView {
    void adjustLayout();

    void cancelTimeoutDetection();

    boolean isErrorViewShow();

    boolean isFullScreenMode();

    /**
     * 版权检测不通过
     */
    void onCheckPlayRightsFailed();

    /**
     * 区域检测不通过
     */
    void onCheckRegionRightsFailed();

    void onInfo(int what, int extra);

    void onMediaPlayerError();

    void onPrepared(int width, int height);

    void onVideoSwitchStatusChanged(boolean isSwitching);

    void onSharpnessSwitchStatusChanged(boolean isSwitching);

    void onShowErrorCodeView(String errorCode);

    void onStop();

    void onVideoSizeChanged(int width, int height);

    void printVideoUrl();

    void setOpPlayEventPublisher(OpPlayEventPublisher publisher);

    void setPlayStateManager(OpPlayerStateManager playStateManager);

    void showBuyVIPPromptView();

    /**
     * 该视频用户未登录 显示登录弹框
     */
    void showLoginPromptView();

    /**
     * 该视频不在用户所处的区域 显示区域受限提示框
     */
    void showOutsideRegionPromptView();

}
