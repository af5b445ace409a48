/*
 * Receives generated view IDs that the label and video handlers assign to items when focus
 * changes.
 */
package com.selrabex.video.albumlist.view;

/**
 * @Package com.selrabex.video.albumlist.view
 * @Description: 设置本地全局焦点
 */
public interface OpAlbumListFocusListener {

    void setSwitchLabelVideoFocusView(int ViewId);

    void setVideoViewLostFocusView(int viewId);

    void setLabelViewLostFocusView(int viewId);
}
