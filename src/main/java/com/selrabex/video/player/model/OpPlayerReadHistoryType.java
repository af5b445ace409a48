/*
 * String keys choosing whether playback progress is not recorded, recorded per video, or recorded
 * per album.
 */
package com.selrabex.video.player.model;

public interface OpPlayerReadHistoryType {
    // 不记录播放历史记录
    String NO_READ = "not_read";

    // 记录当前视频播放历史记录，播放列表顺序不同
    // 进度会对应到同一视频
    String READ_CURRENT_VIDEO = "read_current_video";

    // 记录播放列表播放历史记录；即使视频列表顺序更改
    // 进度也会对应到同一专辑（播放列表）
    String READ_ALBUM = "read_album";
}
