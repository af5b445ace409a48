/*
 * MVP contract for the video grid. The View receives lists tagged with a request-type code from
 * OpAlbumListRequestTypeInterface and reports whether label data exists. The Presenter loads a
 * label's videos and uses key codes and positions to decide when to fetch the next page. It also
 * exposes the loading flag.
 */
package com.selrabex.video.albumlist.presenter;

import com.selrabex.video.data.model.ClmListModel;

import java.util.List;

/** @Description
 *  展示视频列表的契约类
 */
public interface OpAlbumListVideoContract {
    interface View {

        void onLoadVideoSuccess(int requestType, List data);

        void onLoadVideoFailure(int requestType, Throwable throwable);

        void hideLoadingView();

        boolean isActive();

        boolean haveLabelData();

    }

    interface Presenter{

        void resetData();

        void getVideoData(ClmListModel.ResultBean.ClmlistBean clmlistBean);

        boolean scrollToBottomLoadMore(int keycode, int currentSelectedPosition, int totalVideoSize);

        void quickScrollLoadMore();

        boolean isFocusAtVideoViewLastRow(int keycode, int currentSelectedPosition, int totalVideoSize);

        boolean hasMoreVideoData();

        void takeView(View view);

        void dropView();

        void cancelRequest();

        boolean getLoadingStatus();
    }
}
