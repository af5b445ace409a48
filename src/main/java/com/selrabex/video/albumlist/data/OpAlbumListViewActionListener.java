/*
 * Callback contract for actions on the album list screen. Selecting a label triggers a video load,
 * and other methods move focus between the label and video areas and show or hide the loading
 * indicator. It also answers state queries, including access to the shared intent data model.
 */
package com.selrabex.video.albumlist.data;

import com.selrabex.video.albumlist.data.bean.OpAlbumIntentDataModel;
import com.selrabex.video.data.model.ClmListModel;

public interface OpAlbumListViewActionListener {

    void onLabelItemSelected(ClmListModel.ResultBean.ClmlistBean item);//选择标签加载视频列表

    void setFocusPosition(boolean isForward,int forwardIndex);

    void labelViewRequestFocus();

    void refreshVideoView();

    void showLoadingView();//显示进度条

    void hideLoadingView();//隐藏进度条

    boolean haveLabelData();

    boolean isActive();

    boolean getLoadingStatus();

    boolean getVideoListVisible();

    OpAlbumIntentDataModel getDataModel();

}
