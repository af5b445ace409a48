package com.selrabex.video.data.source;

import com.selrabex.video.data.ApiException;
import com.selrabex.video.data.Observer;

/**
 * 内容服务器的数据请求。每个请求按类型带一个 tag，cancelRequest(tag) 取消该类型所有未完成的请求。
 * The reply reaches the observer on the main thread: the raw body for String.class, an
 * org.json.JSONObject for JSONObject.class, otherwise the body parsed by fastjson into clazz.
 * The last argument of each request is the callers' flag; the reply does not depend on it.
 */
public interface IDataSource {

    /** 影片信息 (tag "epg_url"): {data: OpEpg} */
    <T> void requestEpgInfo(String docId, Class<T> clazz, Observer<T, ApiException> observer, boolean flag);

    /** 剧集列表 (tag "episode_url"), from position pos (0 based), num items: EpisodeModel */
    <T> void requestEpisodeList(String docId, int pos, int num, Class<T> clazz, Observer<T, ApiException> observer, boolean flag);

    /** 推荐列表 (tag "recommend_url"), page pageIndex (1 based): RecommendModel */
    <T> void requestRecommend(String albumId, int pageIndex, int pageSize, Class<T> clazz, Observer<T, ApiException> observer, boolean flag);

    /** 价格 (tag "price_url"): {status: {code, msg}, data: {price, vip_price}} */
    <T> void requestPrice(String docId, String productCode, Class<T> clazz, Observer<T, ApiException> observer, boolean flag);

    /** 点播鉴权 (tag "auth_url"): {status: {code, msg}, data: {auth_ok}} */
    <T> void requestVodAuth(String docId, String productCode, Class<T> clazz, Observer<T, ApiException> observer, boolean flag);

    /** 栏目内容 (tag "channel_video_url"), page pageNum (1 based): ClmContentModel */
    <T> void requestClmContent(int typeId, int clmId, int pageNum, int pageSize, Class<T> clazz, Observer<T, ApiException> observer, boolean flag);

    /** 栏目列表 (tag "chanel_label_url"): ClmListModel */
    <T> void requestClmList(Class<T> clazz, Observer<T, ApiException> observer, boolean flag);

    /** 专题 (tag "subject_url"): SubjectModel */
    <T> void requestSubjectList(String subjectId, Class<T> clazz, Observer<T, ApiException> observer, boolean flag);

    /** 播放地址 (tag "play_url"): a JSON array of PlayUrlModel */
    <T> void getPlayUrl(String providerId, String providerAssetId, Class<T> clazz, Observer<T, ApiException> observer, boolean flag);

    /** 取消 tag 下所有未完成的请求，它们的回调不再发生 */
    void cancelRequest(String tag);
}
