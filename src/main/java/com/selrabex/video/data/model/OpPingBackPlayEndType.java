/*
 * String codes "1" to "5" that record how playback ended: normal end, cut away, back, other, or
 * big-to-small window.
 */
package com.selrabex.video.data.model;

public interface OpPingBackPlayEndType {
    //正常播放到结尾
    String PLAY_END_TYPE_NORMAL = "1";
    //切走退出
    String PLAY_END_TYPE_CUT = "2";
    //back退出
    String PLAY_END_TYPE_BACK = "3";
    //其他跳出
    String PLAY_END_TYPE_OTHER = "4";
    //从大窗到小窗
    String PLAY_END_TYPE_SMALL = "5";
}
