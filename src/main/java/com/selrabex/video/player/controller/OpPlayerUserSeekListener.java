package com.selrabex.video.player.controller;

/**
 * 用户寻址事件监听
 */

public interface OpPlayerUserSeekListener {
    /**
     * 开始寻址
     *
     * @param lastPosition 寻址开始位置，单位毫秒
     */
    void onSeekBegin(int lastPosition);

    /**
     * 通知进度条的进度改变，此时视频还未发生跳转
     *
     * @param lastPosition 要跳转到的位置，单位毫秒
     */
    void onProgressChanged(int lastPosition);

    /**
     * 寻址结束
     *
     * @param lastPosition 寻址结束位置，单位毫秒
     */
    void onSeekEnd(int lastPosition);

    /**
     * 执行取消操作
     *
     * @param lastPosition 寻址结束位置，单位毫秒
     */
    void onSeekCancel(int lastPosition);
}
