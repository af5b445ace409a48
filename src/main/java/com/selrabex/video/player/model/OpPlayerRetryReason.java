/*
 * Causes for which a playback retry can be requested.
 */
package com.selrabex.video.player.model;

public enum OpPlayerRetryReason {
    // 播放器exception
    MEDIAPLAYER_EXCEPTION,
    // 请求播放地址超时
    REQUEST_PLAY_ADDRESS_TIMEOUT
}
