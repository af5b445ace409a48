/*
 * Names the JSON keys of the flat history record that OpHistoryHelper.getHistoryJson builds before
 * passing it to the plugin API. Most keys carry plain values. extend and the two image-list keys
 * hold values already serialized to JSON strings, and playTime holds seconds or the -1 and -2
 * markers.
 */
package com.selrabex.video.player.history;

/**
 * play history json keys
 *
 */
public interface OpPlayHistoryJsonKeys {
    /**
     * 剧集ID
     */
    String HISTORY_KEY_ALBUM_ID = "albumId";

    /**
     * 分集ID
     */
    String HISTORY_KEY_VIDEO_ID = "videoId";

    /**
     * 剧集名称
     */
    String HISTORY_KEY_ALBUM_NAME = "albumName";

    /**
     * 分集名称
     */
    String HISTORY_VIDEO_NAME = "videoName";

    /**
     * 播放时长 = 播放位置
     *
     * INT
     * 单位:秒
     */
    String HISTORY_KEY_PLAY_TIME = "playTime";

    /**
     * 分集编号
     *
     * INT
     */
    String HISTORY_KEY_ORDER = "order";


    /**
     * 更新至的集数
     *
     * INT
     */
    String HISTORY_KEY_TV_COUNT = "tvCount";

    /**
     * 剧集总集数
     */
    String HISTORY_KEY_TV_SETS = "tvSets";

    /**
     * 更新信息原始值
     */
    String HISTORY_KEY_SOURCE_LAST_UPDATE = "sourceLastUpdate";

    /**
     * 付费标示
     *
     * STRING
     */
    String HISTORY_KEY_PAY_MARK_TYPE = "payMarkType";

    /**
     * 剧集图片
     */
    String HISTORY_KEY_ALBUM_PIC = "albumPic";

    /**
     * 分集图片
     */
    String HISTORY_KEY_VIDEO_PIC = "videoPic";

    /**
     * 是否为剧集
     */
    String HISTORY_KEY_IS_SERIES = "isSeries";

    /**
     * 是否为单集类型
     */
    String HISTORY_KEY_IS_EPISODE = "isEpisode";

    /**
     * 评分
     */
    String HISTORY_KEY_SCORE = "score";

    /**
     * 发布日期(yyyyMMdd)
     *
     * STRING
     */
    String HISTORY_KEY_PUBLISH_TIME = "publishTime";

    /**
     * 视频时长
     */
    String HISTORY_KEY_LENGTH = "length";

    /**
     * 是否是停止播放
     *
     * BOOLEAN
     */
    String HISTORY_KEY_IS_STOP_PLAY = "isStopPlay";

    /**
     * 对象序列化
     *
     * STRING
     */
    String HISTORY_KEY_EXTEND = "extend";

    /**
     * 图片集合
     *
     * STRING
     */
    String HISTORY_KEY_ALBUM_IMAGE_LIST = "albumImageUrlList";
    /**
     * Video-level counterpart of the album image list; getHistoryJson stores the video image URL
     * list here serialized as a JSON string.
     */
    String HISTORY_KEY_VIDEO_IMAGE_LIST = "videoImageUrlList";

    /**
     * 频道id
     */
    String HISTORY_KEY_CHANNEL_ID = "channelId";


}
