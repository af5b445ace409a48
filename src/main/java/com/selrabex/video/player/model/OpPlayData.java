/*
 * Wraps one OpEpg entry with a seek position for playback. Most getters pass through to the entry
 * and return "", 0, false or an empty list when it is null. Every derived getter is marked to be
 * left out by fastjson serialization. equals and hashCode depend only on the wrapped entry.
 * compareTo picks an order based on the video type.
 */
package com.selrabex.video.player.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selrabex.video.data.model.CmsPictureSize;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.utils.LogUtils;
import com.selrabex.video.utils.OpTimeUtils;

import java.util.Collections;
import java.util.List;

/**
 * 播放要传递的数据
 */
public class OpPlayData implements Comparable<OpPlayData> {
    private OpEpg data;
    /**
     * -1 is the "no seek position" value that resetSeekPosition restores.
     */
    private int seekPosition = -1;
    private final String TAG = LogUtils.buildLogTag(this, "OpPlayData");

    public OpPlayData() {
    }

    public OpEpg getData() {
        return data;
    }

    public void setData(OpEpg data) {
        this.data = data;
    }

    public void setSeekPosition(int seekPosition) {
        this.seekPosition = seekPosition;
    }

    public int getSeekPosition() {
        return seekPosition;
    }

    /**
     * Unlike the other getters, it reads the entry's video without a null check on data.
     */
    @JSONField(serialize = false)
    public String getSourceImgUrl() {
        return getData().getVideo().logo_url;
    }

    @JSONField(serialize = false)
    public String getAlbumId() {
        if (data == null) {
            LogUtils.e(TAG, "getAlbumId: data is null");
            return "";
        }
        return data.getAlbumId();
    }

    @JSONField(serialize = false)
    public String getVideoId() {
        if (data == null) {
            LogUtils.e(TAG, "getVideoId: data is null");
            return "";
        }
        return data.getVideoId();
    }

    @JSONField(serialize = false)
    public String getVideoType() {
        if (data == null) {
            LogUtils.e(TAG, "getVideoType: data is null");
            return "";
        }
        return data.getVideoType();
    }

    @JSONField(serialize = false)
    public String getEpisodeId() {
        return data == null ? "" : data.getEpisodeId();
    }

    @JSONField(serialize = false)
    public int getEpisodeIdInteger() {
        return data == null ? 0 : data.getEpisodeIdInteger();
    }

    @JSONField(serialize = false)
    public long getEpisodeIdDateType() {
        return data == null ? 0 : data.getEpisodeIdDateType();
    }

    @JSONField(serialize = false)
    public String getVideoTitle() {
        if (data == null) {
            LogUtils.e(TAG, "getVideoTitle: data is null");
            return "";
        }
        return data.getVideoTitle();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || this.getClass() != obj.getClass()) {
            return false;
        } else {
            OpPlayData playData = (OpPlayData) obj;
            // seekPosition is not compared, so two instances with equal entries are equal whatever
            // their seek positions.
            return this.data == null ? playData.data == null : this.data.equals(playData.data);
        }
    }

    @Override
    public int hashCode() {
        return this.data == null ? 0 : this.data.hashCode();
    }

    @Override
    public int compareTo(OpPlayData o) {
        if (o == null) {
            LogUtils.e(TAG, "compareTo playData is null");
            return -1;
        }

        // With null data, getVideoType returns "", which falls to the default case and gives 0.
        switch (getVideoType()) {
            case "type_episode":
                // Episodes sort ascending by integer episode id, e.g. ids 3 and 7 give -1, so 3
                // comes first.
                return Integer.valueOf(getEpisodeIdInteger()).compareTo(o.getEpisodeIdInteger());
            case "type_source":
            case "type_source_no_image":
                // Only the other item's episode id is checked, and it is read through getData()
                // directly.
                if (OpTimeUtils.isInteger(o.getData().getEpisodeId())) {
                    return Integer.valueOf(getEpisodeIdInteger()).compareTo(o.getEpisodeIdInteger());
                } else {
                    // The operands are swapped, so the order is descending: with this = 100 and
                    // other = 200, Long(200).compareTo(100) is 1, so the larger value sorts first.
                    return Long.valueOf(o.getEpisodeIdDateType()).compareTo(getEpisodeIdDateType());
                }
            default:
                LogUtils.e(TAG, new Object[]{"compareTo: invalid video type, type"
                        , getVideoType()});
                return 0;
        }
    }

    @JSONField(serialize = false)
    public String getProductCode() {
        return data == null ? "" : data.getProductCode();
    }

    @JSONField(serialize = false)
    public String getProviderId() {
        return data == null ? "" : data.getProviderId();
    }

    @JSONField(serialize = false)
    public String getProviderAssetId() {
        return data == null ? "" : data.getProviderAssetId();
    }

    @JSONField(serialize = false)
    public String getAlbumTitle() {
        return data == null ? "" : data.getAlbumTitle();
    }

    @JSONField(serialize = false)
    public List<String> getAlbumImageUrlList() {
        return data == null ? Collections.<String>emptyList() : data.getAlbumImageUrlList();
    }

    @JSONField(serialize = false)
    public List<String> getVideoImageUrlList() {
        return data == null ? Collections.<String>emptyList() : data.getVideoImageUrlList();
    }

    @JSONField(serialize = false)
    public String getAlbumImageUrl(CmsPictureSize pictureSize) {
        return data == null ? "" : data.getAlbumImageUrl(pictureSize);
    }

    @JSONField(serialize = false)
    public String getVideoImageUrl(CmsPictureSize pictureSize) {
        return data == null ? "" : data.getVideoImageUrl(pictureSize);
    }

    @JSONField(serialize = false)
    public boolean isAlbum() {
        if (data == null) {
            LogUtils.e(TAG, "isAlbum:data is null");
            return false;
        }
        return data.isAlbum();
    }

    @JSONField(serialize = false)
    public String getScore() {
        if (data == null) {
            LogUtils.e(TAG, "getScore: data is null");
            return "";
        }
        return data.getScore();
    }

    @JSONField(serialize = false)
    public boolean isEpisodeType() {
        if (data == null) {
            LogUtils.e(TAG, "isEpisodeType: data is null");
            return false;
        }
        return data.isEpisodeType();
    }

    @Override
    public String toString() {
        return "OpPlayData{" +
                "data=" + data +
                ", seekPosition=" + seekPosition +
                '}';
    }

    @JSONField(serialize = false)
    public long getLength() {
        if (data == null) {
            LogUtils.e(TAG, "getLength: data is null");
            return 0;
        }
        return data.getLength();
    }

    @JSONField(serialize = false)
    public int getCount() {
        return data == null ? 0 : data.getCount();
    }

    @JSONField(serialize = false)
    public String getLastUpdate() {
        return data == null ? "" : data.getLastUpdate();
    }


    /**
     * Puts back the -1 default so the next play uses no stored seek position.
     */
    @JSONField(serialize = false)
    public void resetSeekPosition() {
        seekPosition = -1;
    }
}
