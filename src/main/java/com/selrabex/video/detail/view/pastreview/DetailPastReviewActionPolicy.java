/*
 * Handles clicks and focus changes on past-review items. A click on a DetailPastReviewListItemView
 * switches playback to that item's video and sends a click pingback. It also marks the item so
 * that onPlayWindowToSmall can later give focus back to it. A focus change restyles and zooms the
 * item, and forwards to the wave animation unless the item is the video now playing.
 */
package com.selrabex.video.detail.view.pastreview;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.selrabex.video.animation.OpAnimationUtil;
import com.selrabex.video.data.model.CMS;
import com.selrabex.video.data.model.EpisodeModel;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.detail.OpPlayDataDispatcher;
import com.selrabex.video.detail.data.DetailDataManager;
import com.selrabex.video.detail.pingback.DetailActivityPingBackHelper;
import com.selrabex.video.detail.view.common.OpNoNetClickListener;
import com.selrabex.video.detail.view.globallayer.waveanim.WaveAnimListener;
import com.selrabex.video.utils.LogUtils;

public class DetailPastReviewActionPolicy implements RecyclerView.OnItemClickListener, RecyclerView.OnItemFocusChangedListener {

    private final String TAG = "DetailPastReviewActionPolicy";
    private final float multiple = 1.1f;
    private DetailDataManager manager;
    /**
     * The last clicked item view. Its tag is set to true on click and back to false once focus has
     * been restored to it.
     */
    private View mClickView;

    DetailPastReviewActionPolicy(DetailDataManager manager) {
        this.manager = manager;
    }

    @Override
    public void onItemClick(ViewGroup parent, final RecyclerView.ViewHolder viewHolder) {
        if (viewHolder == null) {
            LogUtils.e(TAG, "onItemClick: viewHolder is null");
            return;
        }
        // The item work runs inside the callback handed to OpNoNetClickListener.clickHelper, not
        // directly in onItemClick.
        OpNoNetClickListener.clickHelper(parent.getContext(), new OpNoNetClickListener.onClickCallback() {
            @Override
            public void onClick() {

                mClickView = viewHolder.itemView;
                mClickView.setTag(true);
                if (viewHolder.itemView instanceof DetailPastReviewListItemView) {
                    DetailPastReviewListItemView dpItem = (DetailPastReviewListItemView) viewHolder.itemView;
                    WaveAnimListener.getInstance().onItemClick(viewHolder.itemView.getContext());
                    EpisodeModel episodeModel = dpItem.getEpisodeModel();
                    // The new OpEpg pairs the episode's album with the clicked item's video.
                    // Without an episode model there is no album, so no switch happens.
                    if (episodeModel != null) {
                        OpEpg opEpg = new OpEpg();
                        opEpg.album = episodeModel.album;
                        opEpg.video = dpItem.getData();
                        OpPlayDataDispatcher.switchVideo(opEpg, true, dpItem.getContext());
                    } else {
                        LogUtils.d(TAG, "past review item onclick failed");
                    }
                    // This pingback is sent even when the switch was skipped, labelled "previous"
                    // with the item's position.
                    DetailActivityPingBackHelper.sendClickEvent("previous", String.valueOf(dpItem.getPosition()));
                }
            }
        });

    }

    @Override
    public void onItemFocusChanged(ViewGroup parent, RecyclerView.ViewHolder viewHolder, boolean isFocus) {
        if (viewHolder != null) {
            LogUtils.d("DetailPastReviewCardNew", "onItemFocusChanged");
            if (viewHolder.itemView instanceof DetailPastReviewListItemView) {
                // Focus on the item whose doc_id matches the current EPG video id is not passed to
                // the wave animation.
                if (!isShowPlayingGif(((DetailPastReviewListItemView) viewHolder.itemView).getData())) {
                    WaveAnimListener.getInstance().onItemFocusChanged(null, viewHolder.itemView, isFocus);
                }
                DetailPastReviewListItemView dpItem = (DetailPastReviewListItemView) viewHolder.itemView;
                if (isFocus) {
                    dpItem.showFocusStyle();
                } else {
                    dpItem.showNormalStyle();
                }
                // 随焦点有 1.1 放大效果
                OpAnimationUtil.zoomAnimation(dpItem, isFocus, multiple, 300);
            }
        }
    }

    public void onPlayWindowToSmall() {
        // Refocuses only while a click is still pending; setting the tag back to false stops later
        // calls from refocusing again.
        if (mClickView != null && mClickView.getTag() != null && (boolean) mClickView.getTag()) {
            mClickView.requestFocus();
            mClickView.setTag(false);
        }
    }

    private boolean isShowPlayingGif(CMS itemData) {
        // Returns false when there is no manager or no EPG info; TextUtils.equals also counts two
        // null ids as equal.
        return manager != null && manager.getEpgInfo() != null && TextUtils.equals(itemData.doc_id, manager.getEpgInfo().getVideoId());
    }
}
