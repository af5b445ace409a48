/*
 * Pairs a presenter, which attaches and detaches a view and cancels its request, with a view that
 * receives a loaded OpEpg list or a failure message and reports whether it is active.
 */
package com.selrabex.video.detail.ifimpl.episode;

import com.selrabex.video.data.model.OpEpg;

import java.util.List;

public interface OpDetailEpisodeContract {
    interface Presenter {
        void takeView(View view);

        void dropView();
        
        void cancelRequest();
    }

    interface View {
        void onLoadSuccess(List<OpEpg> list);

        void onLoadFailure(String msg);

        boolean isActive();
    }
}
