/*
 * A plain recommendation entry for the player, holding a type id, name, url, subscript type id and
 * a checked flag, with type ids and parameter key strings given as constants.
 */
package com.selrabex.video.player.model;

/**
 * 推荐数据
 */
public class OpPlayRecommendData {
    public static final String RECOMMEND_DOLBY_PARAM = "recommend_dolby_param";
    public static final String RECOMMEND_HDR_PARAM = "recommend_hdr_param";
    public static final int RECOMMEND_TYPE_DOLBY = 1;
    public static final int RECOMMEND_TYPE_HDR = 2;
    public static final int RECOMMEND_TYPE_AIRADER = 3;

    public int recommendTypeId;
    public String name;
    public String url;
    public int subscriptTypeId;
    public boolean isCheck = false;

    /**
     * isCheck is a boxed Boolean unboxed into the primitive field, so it must not be null.
     */
    public OpPlayRecommendData(int recommendType, String name, String url, int subscriptTypeId, Boolean isCheck) {
        this.recommendTypeId = recommendType;
        this.name = name;
        this.url = url;
        this.subscriptTypeId = subscriptTypeId;
        this.isCheck = isCheck;
    }
}
