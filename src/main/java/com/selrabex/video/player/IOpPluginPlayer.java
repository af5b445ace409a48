/*
 * Declares a player that runs play tasks and switches between videos, tells a listener once all
 * its play tasks have ended, and lists the voice actions it supports, on top of the player parent
 * contract.
 */
package com.selrabex.video.player;

import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.selrabex.video.player.base.IPlayerParent;
import com.selrabex.video.player.model.OpPlayData;
import com.selrabex.video.player.model.OpPlayTask;

import java.util.List;

public interface IOpPluginPlayer extends IPlayerParent {

    void setAllTasksEndListener(AllPlayTasksEndListener allTasksEndListener);

    /**
     * 开始执行自由任务
     */
    void startPlay(OpPlayTask task);

    void switchVideo(OpPlayData playData);

    /**
     * 自由任务播放器相关接口
     */
    interface AllPlayTasksEndListener {
        void onAllPlayTasksEndListener();
    }

    /**
     * For AI
     */
    List<AbsVoiceAction> getSupportedVoices();

}
