/*
 * Handles clicks and focus changes for items in the no-image past-review row. A click runs only
 * when OpNoNetClickListener.clickHelper calls back. It then builds an OpEpg from the item's
 * EpisodeModel album and its CMS data, asks OpPlayDataDispatcher to switch to it, and sends a
 * click pingback. Focus changes swap the item's style and run a zoom. The clicked view is
 * remembered and tagged so that onPlayWindowToSmall can hand focus back to it once.
 */
package com.selrabex.video.detail.view.pastreviewnoimg;

import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.selrabex.video.animation.OpAnimationUtil;
import com.selrabex.video.data.model.EpisodeModel;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.detail.OpPlayDataDispatcher;
import com.selrabex.video.detail.pingback.DetailActivityPingBackHelper;
import com.selrabex.video.detail.view.common.OpNoNetClickListener;
import com.selrabex.video.utils.LogUtils;

public class DetailPastReviewNoImgActionPolicy
        extends RecyclerView.OnScrollListener
        implements RecyclerView.OnItemClickListener, RecyclerView.OnItemFocusChangedListener {

    /**
     * Last clicked item view. Its tag becomes Boolean true on click and false after
     * onPlayWindowToSmall refocuses it, so focus is restored at most once per click.
     */
    private View mClickView;
    /**
     * Factor passed to OpAnimationUtil.zoomAnimation on every focus change, whether focus is
     * gained or lost.
     */
    private final float multiple = 1.1f;
    private final String TAG = "DetailPastReviewNoImgActionPolicy";

    @Override
    public void onItemClick(ViewGroup parent, final RecyclerView.ViewHolder viewHolder) {

        if (viewHolder == null) {
            LogUtils.e(TAG, "onItemClick: viewHolder is null");
            return;
        }

        // All work sits inside the callback, so nothing is tagged, switched or recorded unless
        // clickHelper invokes onClick.
        OpNoNetClickListener.clickHelper(parent.getContext(), new OpNoNetClickListener.onClickCallback() {
            @Override
            public void onClick() {
                mClickView = viewHolder.itemView;
                mClickView.setTag(true);
                View clickedView = viewHolder.itemView;
                if (clickedView instanceof DetailPastReviewNoImgItemView) {
                    DetailPastReviewNoImgItemView itemView = (DetailPastReviewNoImgItemView) clickedView;
                    EpisodeModel model = itemView.getEpisodeModel();
                    // With no EpisodeModel bound there is no album to pair with the CMS data, so
                    // no switch happens, but the pingback below is still sent.
                    if (model != null) {
                        OpEpg opEpg = new OpEpg();
                        opEpg.album = model.album;
                        opEpg.video = itemView.getData();
                        OpPlayDataDispatcher.switchVideo(opEpg, true, itemView.getContext());
                    } else {
                        LogUtils.d(TAG, "past review item onclick failed");
                    }

                    // The position is the adapter index stored at bind time, for example "2" for
                    // the third item, or -1 if the view was never bound.
                    DetailActivityPingBackHelper.sendClickEvent("previous", String.valueOf(itemView.getPosition()));
                }
            }
        });
    }

    @Override
    public void onItemFocusChanged(ViewGroup viewGroup, RecyclerView.ViewHolder viewHolder, boolean hasFocus) {
        LogUtils.d(TAG, "onItemFocusChanged  has focus is : ", hasFocus);
        if (viewHolder != null) {
            View itemView = viewHolder.itemView;
            if (itemView instanceof DetailPastReviewNoImgItemView) {
                DetailPastReviewNoImgItemView view = (DetailPastReviewNoImgItemView) itemView;
                // The style is swapped first, and the zoom call then receives hasFocus, so one
                // call covers both directions.
                if (hasFocus) {
                    view.showFocusStyle();
                } else {
                    view.showNormalStyle();
                }
                OpAnimationUtil.zoomAnimation(view, hasFocus, multiple, 300);
            }
        }
    }

    /**
     * Called by the card when the play window shrinks. If the item clicked last still carries a
     * true tag, it gets focus back and the tag is cleared, so a later shrink does not move focus
     * again. Before any click this does nothing.
     */
    public void onPlayWindowToSmall() {
        if (mClickView != null) {
            if (mClickView.getTag() != null) {
                if ((Boolean) mClickView.getTag()) {
                    mClickView.requestFocus();
                    mClickView.setTag(false);
                }
            }
        }
    }
}
