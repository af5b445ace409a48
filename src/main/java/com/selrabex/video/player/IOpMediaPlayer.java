package com.selrabex.video.player;

import android.view.SurfaceHolder;

/**
 * @Description:定义player接口
 */

public interface IOpMediaPlayer {

    /**
     * 开始播放
     */
    void start();

    /**
     * 暂停播放
     */
    void pause();

    /**
     * 跳转到对应位置
     */
    void seekTo(int seekTo);

    /**
     * 停止播放
     */
    void stopPlay();

    /**
     * 释放player资源
     */
    void release();

    /**
     * 是否正在播放
     */
    boolean isPlaying();

    /**
     * 是否是暂停状态
     */
    boolean isPaused();

    /**
     * 是否是播放状态，error、idle、stop、complete以外的状态
     */
    boolean isInPlayState();

    /**
     * 获取当前播放位置
     */
    int getCurrentPosition();

    /**
     * 获取当前视频时长
     */
    int getDuration();

    /**
     * 获取当前播放的Url
     */
    String getVideoUrl();

    /**
     * 设置回调接口
     */
    void setPlayerListener(MediaPlayerListener mediaPlayerListener);

    /**
     * surface创建
     */
    void onSurfaceCreated(SurfaceHolder holder);

    /**
     * surface改变
     */
    void onSurfaceChanged(SurfaceHolder holder, boolean focus);

    /**
     * surface销毁
     */
    void onSurfaceDestroyed();

    /**
     * 设置播放地址和指定播放位置
     */
    void setVideoURIAndSeekPosition(String videoURI, int seekPosition);

    /****************************************************************
     * player状态监听接口
     ****************************************************************/
    interface MediaPlayerListener {

        /**
         * 处理prepare监听
         */
        void onPrepared(int videoWidth, int videoHeight);

        /**
         * 处理播放完成监听
         */
        void onCompletion();

        /**
         * 处理错误监听
         */
        void onError(int errorCode, int extra);

        /**
         * 处理info监听
         */
        void onInfo(int code, int extra);

        /**
         * 处理缓冲更新监听
         */
        void onBufferingUpdate(int percent);

        /**
         * 处理seek监听
         */
        void onSeekComplete();

        /**
         * 处理seek前的监听
         */
        void onSeekStart();

        /**
         * 开始播放调用
         */
        void onStart();

        /**
         * 暂停调用
         */
        void onPause();

        /**
         * 停止播放调用
         */
        void onStop();

        /**
         * 视频宽高改变监听
         */
        void onVideoSizeChanged(int width, int height);
    }

}
