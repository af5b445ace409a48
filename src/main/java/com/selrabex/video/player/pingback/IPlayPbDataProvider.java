/*
 * Supplies the presenter, on demand, with the current video's state: progress, vid time, window
 * mode, id, content type, bit rate, and the history, click and retry flags.
 */
package com.selrabex.video.player.pingback;

public interface IPlayPbDataProvider {
    long getPbProgress();

    long getPbVidTd();

    boolean isWindowScreenMode();

    String getVideoId();

    /**
     * 是否点击了播放按钮。
     * 对于自动播放，应该为false;
     * 对于点击了play播放，应该为true
     */
    boolean isClickedPlay();

    /**
     * 返回播放进度
     */
    int getProgress();

    /**
     * 返回内容类型
     */
    String getContentType();

    boolean isRecorded();

    int getBitRate();

    boolean isTriedAgain();
}
