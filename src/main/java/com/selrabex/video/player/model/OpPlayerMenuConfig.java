/*
 * Holds display options for the play list menu: a title, a view style name and whether to show a
 * config image.
 */
package com.selrabex.video.player.model;

import android.text.TextUtils;

public class OpPlayerMenuConfig {
    private String playListTitle = "";
    private String playListViewStyle = "";
    private boolean isShowPlayListConfigImage = false;


    /**
     * Turns a null or empty title into an empty string, so OpPlayTask.getPlayListConfigTitle never
     * gets null. The view style getter has no such guard.
     */
    public String getPlayListTitle() {
        return TextUtils.isEmpty(playListTitle)?"":playListTitle;
    }

    public void setPlayListTitle(String playListTitle) {
        this.playListTitle = playListTitle;
    }

    public String getPlayListViewStyle() {
        return playListViewStyle;
    }

    public void setPlayListViewStyle(String playListViewStyle) {
        this.playListViewStyle = playListViewStyle;
    }

    public boolean isShowPlayListConfigImage() {
        return isShowPlayListConfigImage;
    }

    public void setShowPlayListConfigImage(boolean showPlayListConfigImage) {
        isShowPlayListConfigImage = showPlayListConfigImage;
    }

    @Override
    public String toString() {
        return "OpPlayerMenuConfig{" +
                "playListTitle='" + playListTitle + '\'' +
                ", playListViewStyle='" + playListViewStyle + '\'' +
                '}';
    }
}
