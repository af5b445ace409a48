/*
 * Serializable wrapper around one OpEpg selection; toString prints the OpEpg, or a fixed message
 * when data is null.
 */
package com.selrabex.video.data.model;

import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * Description：多订阅内容选取选中Epg
 */

public class EpgInfoModel implements Serializable{
    private static final long serialVersionUID = 975876999364945019L;

    public OpEpg data;


    @NonNull
    @Override
    public String toString() {
        if (data == null) {
            return "data is null ";
        } else {
            return data.toString();
        }
    }
}
