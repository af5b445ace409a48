/*
 * Plain holder for the values used to match and label an episode entry: video id, forecast id,
 * content subtype and order, all null until set. OpEpisodeOperator matches entries on the two id
 * fields, and display text prefers the content subtype over the order.
 */
package com.selrabex.video.detail.episode;

public class OpEpisodeCompareData {
    private String mTvId = null;
    private String mForecastId = null;
    private String mContentSubType = null;
    private String mOrder = null;

    public String getTvId() {
        return mTvId;
    }

    public void setTvId(String tvId) {
        mTvId = tvId;
    }

    public String getForecastId() {
        return mForecastId;
    }

    public void setForecastId(String forecastId) {
        mForecastId = forecastId;
    }

    public String getContentSubType() {
        return mContentSubType;
    }

    public void setContentSubType(String contentSubType) {
        mContentSubType = contentSubType;
    }

    public String getOrder() {
        return mOrder;
    }

    public void setOrder(String order) {
        mOrder = order;
    }
}
