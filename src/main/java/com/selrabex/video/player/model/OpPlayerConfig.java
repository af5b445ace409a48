/*
 * Carries the player settings for a play task: which read-history type to record, an optional menu
 * config, and whether the play list is sorted. The history type is never left empty, because both
 * the setter and the getter replace a null or empty value with READ_ALBUM. clearAllData returns
 * every field to its starting value.
 */
package com.selrabex.video.player.model;

import android.text.TextUtils;

public class OpPlayerConfig {
    private String readHistoryType = getDefaultReadHistoryType();
    private OpPlayerMenuConfig menuConfig;
    private boolean isSortPlayList = true;

    public OpPlayerMenuConfig getMenuConfig() {
        return menuConfig;
    }

    public void setMenuConfig(OpPlayerMenuConfig menuConfig) {
        this.menuConfig = menuConfig;
    }

    public String getReadHistoryType() {
        return TextUtils.isEmpty(readHistoryType) ? getDefaultReadHistoryType() : readHistoryType;
    }

    public void setReadHistoryType(String readHistoryType) {
        if (TextUtils.isEmpty(readHistoryType)) {
            this.readHistoryType = getDefaultReadHistoryType();
        } else {
            this.readHistoryType = readHistoryType;
        }
    }

    public boolean isSortPlayList() {
        return isSortPlayList;
    }

    public void setSortPlayList(boolean sortPlayList) {
        isSortPlayList = sortPlayList;
    }

    public void resetReadVideoHistoryType() {
        readHistoryType = getDefaultReadHistoryType();
    }

    public void clearAllData() {
        menuConfig = null;
        isSortPlayList = true;
        resetReadVideoHistoryType();
    }

    @Override
    public String toString() {
        return "OpPlayerConfig{" +
                "readHistoryType=" + readHistoryType +
                ", menuConfig=" + menuConfig +
                '}';
    }

    /**
     * Serves both as the field's initial value and as OpPlayTask's value when it has no config.
     */
    public static String getDefaultReadHistoryType(){
        // 默认为: 记录专辑播放历史记录
        return OpPlayerReadHistoryType.READ_ALBUM;
    }
}
