package com.selrabex.video.rxjava;

/**
 * 网络请求配置常量
 */
public interface NetworkRequestConstants {
    /**
     * 重新请求播放链接的最大次数
     */
    int LOAD_PLAY_URL_MAX_RETRY_COUNTS = 3;

}
