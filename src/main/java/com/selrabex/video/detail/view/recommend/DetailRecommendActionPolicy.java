/*
 * Handles clicks and focus for a recommend card. A click the base class does not consume starts
 * the wave animation, reports the card's grid row and column, opens the album detail screen and
 * notifies the off-light layer. Focus changes feed both global layers, restyle the card and zoom
 * it.
 */
package com.selrabex.video.detail.view.recommend;

import android.view.View;

import com.selrabex.video.animation.OpAnimationUtil;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.detail.pingback.DetailActivityPingBackHelper;
import com.selrabex.video.detail.view.DetailViewAdapter;
import com.selrabex.video.detail.view.common.OpNoNetClickListener;
import com.selrabex.video.detail.view.globallayer.offlight.OffLightListener;
import com.selrabex.video.detail.view.globallayer.waveanim.WaveAnimListener;
import com.selrabex.video.router.ActionRouterHelper;

/**
 * One instance per holder. setPingBackData runs on every bind, so a click uses the latest position
 * and epg.
 */
public class DetailRecommendActionPolicy extends OpNoNetClickListener implements View.OnFocusChangeListener {
    private int mPosition;
    private DetailViewAdapter detailViewAdapter;
    private OpEpg epg;

    public void setPingBackData(int position, DetailViewAdapter detailViewAdapter, OpEpg opepg) {
        mPosition = position;
        this.detailViewAdapter = detailViewAdapter;
        epg = opepg;
    }

    @Override
    public boolean onClicks(View v) {
        boolean isConsumeClick = super.onClicks(v);
        if (!isConsumeClick) {
            // 水波动画
            WaveAnimListener.getInstance().onItemClick(v.getContext());
            // Index within a recommend grid six columns wide: position 10 with offset 3 gives 7,
            // which is row 1 and column 1, reported one-based as 2 and 2.
            int pos = mPosition - detailViewAdapter.getRecommendOffset();
            int row = pos / 6;
            int column = pos % 6;
            DetailActivityPingBackHelper.recommendPingBack(row + 1, column + 1);
            ActionRouterHelper.jumpToAlbumDetailActivity(epg);
            OffLightListener.getInstance().onItemClick();
        }
        // Passes the base result through; it is true only when the base class took the click.
        return isConsumeClick;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Other view types are ignored, so only recommend cards are restyled and zoomed.
        if (view instanceof AlbumRecommendView) {
            OffLightListener.getInstance().onItemFocusChanged(view, hasFocus);
            WaveAnimListener.getInstance().onItemFocusChanged(null, view, hasFocus);
            AlbumRecommendView albumRecommendView = (AlbumRecommendView) view;
            albumRecommendView.setFocusState(hasFocus);
            OpAnimationUtil.zoomAnimation(albumRecommendView, hasFocus, 1.2f, 300);
        }


    }
}
