package com.selrabex.video.player.base;

import android.view.KeyEvent;

import com.selrabex.video.player.model.OpPlayData;
import com.selrabex.video.player.model.OpPlayerScreenMode;

/**
 * 外部使用接口
 * 主播放层与播放控制器之间的接口
 */
public interface IPlayerParent
{
    boolean handleKeyEvent(KeyEvent event);

    void changeScreenMode(OpPlayerScreenMode targetScreenMode);

    /**
     * 通知播放器外部activity进入pause状态
     */
    void onActivityPause();

    void onVoiceListenStarted();

    /**
     * 停止播放
     */
    void stop();

    /***
     * 上传当前画面截屏
     *
     * @param screenShotFilePath   截屏文件路径
     * @param isSuccess            截屏结果标志
     */
    void uploadScreenShot(String screenShotFilePath , boolean isSuccess);

    /**
     * 暂停播放
     */
    void pause();

    /**
     * 判断播放器是否处于播放状态
     * @return boolean  是否处于播放状态
     */
    boolean isPlaying();

    /**
     * 判断播放器是否处于暂停状态
     * @return  boolean 是否处于暂停状态
     */
    boolean isPaused();

    /**
     * 检查播放权利是否失败
     */
    boolean isCheckRightsFailedState();

    /**
     * 释放资源
     */
    void release();

    /**
     * 设置播放状态改变监听
     * @param listener  播放状态改变监听器
     */
    void setPlayStateListener(PlayStateListener listener);

    /**
     * 打印视频播放地址
     */
    public void printVideoUrl();

    /**
     * 播放状态监听器
     */
    interface PlayStateListener
    {
        /**
         * 开始播放视频
         * @param playData 开始播放的数据
         */
        void onStartPlayVideo(OpPlayData playData);

        /**
         * 播放发生异常
         * @return true 表示上一层处理了异常，false 表示上一层未处理异常
         */
        boolean onError();

        /**
         * 停止播放数据
         */
        void onStopPlay();

        /**
         * 全屏/小屏模式切换时调用
         * @param curScreenMode  当前的全屏模式
         */
        void onScreenModeSwitched(OpPlayerScreenMode curScreenMode);
    }

}
