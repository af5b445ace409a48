/*
 * Describes one sharpness (resolution) option for playback: its ids, sort sequence, bit rate, url
 * and subscript value. equals compares id, ext_id, Bit_Rate, Movie_Sequence and url. hashCode uses
 * only id, which stays consistent because equal items have equal ids. compareTo sorts by sequence,
 * then bit rate, both in descending order. The display name comes from showResolution when set,
 * otherwise from Resolution.
 */
package com.selrabex.video.player.model;

import android.text.TextUtils;

import com.norlelor.video.widget.util.StringUtils;
import com.selrabex.video.utils.LogUtils;

public class OpPlaySharpnessData implements Comparable<OpPlaySharpnessData> {

    private static final String TAG = "Op/OpPlaySharpnessData";
    public static final int SCN_SHARPNESS_SUBSCRIPT_DEFAULT = -1;
    public String ext_id;
    public String id;//清晰度 id
    public int Movie_Sequence;//排序值
    private String Resolution;
    private String showResolution;
    public String url;//播放地址
    public String usage;//播放地址用途
    public int subscriptValue;
    public String Bit_Rate;

    public OpPlaySharpnessData() {
    }

    /**
     * Stores sharpnessName as Resolution. ext_id, Bit_Rate and Movie_Sequence keep their defaults.
     */
    public OpPlaySharpnessData(String id, String sharpnessName, String url, int subscriptValue) {
        this.id = id;
        this.Resolution = sharpnessName;
        this.url = url;
        this.subscriptValue = subscriptValue;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || this.getClass() != obj.getClass()) {
            return false;
        } else {
            OpPlaySharpnessData sharpnessData = (OpPlaySharpnessData) obj;
            return TextUtils.equals(sharpnessData.id, this.id) && TextUtils.equals(sharpnessData.ext_id, this.ext_id)
                    && TextUtils.equals(sharpnessData.Bit_Rate, this.Bit_Rate) && sharpnessData.Movie_Sequence == this.Movie_Sequence
                    && TextUtils.equals(sharpnessData.url, this.url);
        }
    }

    @Override
    public int hashCode() {
        // An empty or null id hashes to 0.
        return TextUtils.isEmpty(this.id) ? 0 : this.id.hashCode();
    }

    @Override
    public int compareTo(OpPlaySharpnessData sharpnessData) {
        if (sharpnessData == null) {
            LogUtils.e(TAG, "compareTo sharpnessData is null");
        }
        // Subtracting this from the other gives descending order: sequences 1 (this) and 3 (other)
        // give 2, so this item sorts after the one with sequence 3.
        int result = sharpnessData.getMovieSequence() - this.getMovieSequence();
        if (result == 0) {
            // Used only when the sequences are equal. The bit rates are parsed as numbers and the
            // higher one sorts first.
            result = StringUtils.parseInt(sharpnessData.Bit_Rate) - StringUtils.parseInt(this.Bit_Rate);
        }
        return result;
    }


    public int getMovieSequence() {
        return Movie_Sequence;
    }

    public String getSharpnessName() {
        // An empty showResolution counts as unset and falls back to Resolution, which may itself
        // be null.
        return !TextUtils.isEmpty(showResolution) ? showResolution : Resolution;
    }

    public void setShowResolution(String showResolution) {
        this.showResolution = showResolution;
    }

    public void setResolution(String resolution) {
        Resolution = resolution;
    }

    @Override
    public String toString() {
        return "OpPlaySharpnessData{" +
                "ext_id=" + ext_id +
                ", id='" + id +
                ", Resolution='" + Resolution +
                ", showResolution='" + showResolution +
                ", url='" + url +
                ", subscriptValue='" + subscriptValue +
                ", usage='" + usage +
                ", Bit_Rate='" + Bit_Rate +
                ", Movie_Sequence='" + Movie_Sequence +
                '}';
    }
}
