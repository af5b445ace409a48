/*
 * Pairs a view that receives recommended episodes or an error message with a presenter that
 * attaches, detaches and cancels its request.
 */
package com.selrabex.video.detail.ifimpl.recommend;

import com.selrabex.video.data.model.OpEpg;

import java.util.List;

public interface OpDetailRecommendContract {

    interface View {
        boolean isActive();

        void onLoadSuccess(List<OpEpg> result);

        void onLoadFailure(String errorMsg);
    }

    interface Presenter {

        void takeView(View view);

        void dropView();

        void cancelRequest();
    }
}
