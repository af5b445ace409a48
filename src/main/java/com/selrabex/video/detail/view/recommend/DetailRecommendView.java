/*
 * Binds recommend data to a recommend card inside a BlocksView list. The constructor gives each
 * card its own action policy as focus listener, its own image helper, and the adapter. When the
 * item view is not an AlbumRecommendView, these stay null and every bind returns early.
 */
package com.selrabex.video.detail.view.recommend;

import android.view.View;

import com.norlelor.video.component.widget.BlocksView;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.detail.DetailViewInterface;
import com.selrabex.video.detail.DetailViewTypeInterface;
import com.selrabex.video.detail.view.DetailViewAdapter;
import com.selrabex.video.detail.view.globallayer.offlight.OffLightListener;
import com.selrabex.video.detail.view.globallayer.waveanim.WaveAnimListener;
import com.selrabex.video.utils.LoadImageHelper;
import com.selrabex.video.utils.LogUtils;

public class DetailRecommendView extends BlocksView.ViewHolder implements DetailViewInterface<OpEpg> {
    String TAG = "DetailRecommendView";
    private DetailViewAdapter mDetailViewAdapter;
    private AlbumRecommendView albumRecommendView;
    private DetailRecommendActionPolicy actionPolicy;
    private LoadImageHelper loadImageHelper;

    public DetailRecommendView(DetailViewAdapter detailViewAdapter, View itemView) {
        super(itemView);
        if (itemView instanceof AlbumRecommendView) {
            mDetailViewAdapter = detailViewAdapter;
            albumRecommendView = (AlbumRecommendView) itemView;
            actionPolicy = new DetailRecommendActionPolicy();
            albumRecommendView.setOnFocusChangeListener(actionPolicy);
            loadImageHelper = new LoadImageHelper(itemView.getContext());
            albumRecommendView.setLoadImageHelper(loadImageHelper);
            albumRecommendView.setDetailViewAdapter(detailViewAdapter);
        } else {
            LogUtils.e(TAG, "the item view is not recommendView");
        }
    }

    @Override
    public int getViewType() {
        return DetailViewTypeInterface.RECOMMEND;
    }

    @Override
    public void onBindViewHolder(OpEpg epg, int position) {
        if ((albumRecommendView == null) || (actionPolicy == null)) {
            return;
        }

        // Policy data is refreshed before setData so that a click reports this bind's position and
        // epg; the click listener is set again on every bind.
        actionPolicy.setPingBackData(position, mDetailViewAdapter, epg);
        albumRecommendView.setOnClickListener(actionPolicy);
        albumRecommendView.setData(epg);

        // Rebinding does not change focus, so no focus event fires; a card that already holds
        // focus announces it again to the off-light and wave layers for the new content.
        if (albumRecommendView.hasFocus()) {
            OffLightListener.getInstance().onItemFocusChanged(albumRecommendView, true);
            WaveAnimListener.getInstance().onItemFocusChanged(null, albumRecommendView, true);
        }
    }
}
