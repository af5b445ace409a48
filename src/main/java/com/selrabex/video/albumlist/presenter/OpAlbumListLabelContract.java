/*
 * MVP contract for the label list. The presenter loads labels and reports either the filtered list
 * or a failure. The View also controls the loading indicator and reports whether it is still
 * active.
 */
package com.selrabex.video.albumlist.presenter;

import java.util.List;

/** @Description
 *  展示标签列表的契约类
 */
public interface OpAlbumListLabelContract {
    interface View {
        void showLoadingView();

        void onLoadLabelSuccess(List data);

        void onLoadLabelFailure();

        void hideLoadingView();

        boolean isActive();
    }

    interface Presenter {

        void getLabelData();

        void takeView(View view);

        void dropView();

        void cancelRequest();

        void resetData();
    }
}
