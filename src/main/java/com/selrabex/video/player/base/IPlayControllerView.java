/*
 * Callback contract through which the player parent view drives its controller overlay: play start
 * and stop, errors, hiding, switch status and the state manager.
 */
package com.selrabex.video.player.base;

import com.selrabex.video.player.OpPlayerStateManager;

public interface IPlayControllerView
{
    /**
     * 外部控制开始播放
     */
    public void onStartPlay();

    /**
     * 外部控制停止播放
     */
    public void onStopPlay();

    /**
     * 隐藏所有view
     */
    public void hideAllViews();

    /**
     * 设置statemanager
     *
     * @param stateManager player state manager
     */
    public void setPlayStateManager(OpPlayerStateManager stateManager);

    /**
     * 播放发生错误时调用
     */
    public void onError();


    public void onVideoSwitchStatusChanged(boolean isVideoSwitching);

    public void onSharpnessSwitchStatusChanged(boolean isSharpnessSwitching);
}
