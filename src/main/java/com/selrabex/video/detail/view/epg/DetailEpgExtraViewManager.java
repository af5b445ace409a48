/*
 * Picks and wraps one concrete extra-section view for the detail page, chosen by the episode's
 * video type. The view is created lazily on the first onBindViewHolder call, not in the
 * constructor, so lifecycle calls made before then are dropped by the null checks. Once created,
 * the wrapped view receives each interface call unchanged. Bind data is passed on only after the
 * matching list has finished loading.
 */
package com.selrabex.video.detail.view.epg;

import android.content.Context;
import android.view.View;

import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.detail.data.DetailDataManager;
import com.selrabex.video.detail.view.episode.DetailEpisodeListViewNew;
import com.selrabex.video.detail.view.pastreview.DetailPastReviewCardNew;
import com.selrabex.video.detail.view.pastreviewnoimg.DetailPastReviewNoImgCardNew;
import com.selrabex.video.utils.LogUtils;

public class DetailEpgExtraViewManager implements DetailEpgExtraViewInterface {
    private static final String TAG = "Op/DetailEpgExtraViewManager";
    /**
     * Null until init builds a view, and stays null for unknown video types.
     */
    private DetailEpgExtraViewInterface mExtraView;
    private View mParentView;
    private DetailDataManager mDataManager;
    private Context mContext;

    public DetailEpgExtraViewManager(Context context, View parentView, DetailDataManager data) {
        mDataManager = data;
        mParentView = parentView;
        mContext = context;
    }

    /**
     * Runs on every bind but builds a view at most once, since an existing mExtraView skips
     * creation.
     */
    private void init() {
        if (mDataManager == null) {
            LogUtils.e(TAG, "init -> detailDataManager is null");
        } else {
            OpEpg epg = mDataManager.getEpgInfo();
            if (epg == null || mExtraView != null) {
                LogUtils.e(TAG, "init -> OpEpg is null");
            } else {
                // Matches the exact type strings; any other value leaves no extra view.
                switch (epg.getVideoType()) {
                    case "type_episode": {
                        mExtraView = new DetailEpisodeListViewNew(mParentView, mContext, mDataManager);
                        break;
                    }
                    case "type_source": {
                        mExtraView = new DetailPastReviewCardNew(mParentView, mContext, mDataManager);
                        break;
                    }
                    case "type_source_no_image": {
                        mExtraView = new DetailPastReviewNoImgCardNew(mParentView, mContext, mDataManager);
                        break;
                    }
                    default: {
                        LogUtils.e(TAG, "unknown video type !");
                        mExtraView = null;
                        break;
                    }
                }
                // A view created while playback is already running has missed the start event, so
                // the event is replayed here.
                if (mDataManager.isVideoPlaying() && mExtraView != null) {
                    LogUtils.d(TAG, "while init player is playing");
                    mExtraView.onStartVideo(mDataManager.getEpgInfo());
                }
            }
        }
    }

    @Override
    public void onStartVideo(OpEpg epg) {
        LogUtils.d(TAG, "onStartVideo", "  mExtraView is null ? ", mExtraView == null);
        if (mExtraView != null) {
            mExtraView.onStartVideo(epg);
        }
    }

    @Override
    public void onStopVideo(OpEpg epg) {
        if (mExtraView != null) {
            mExtraView.onStopVideo(epg);
        }
    }

    @Override
    public void onPlayWindowToSmall() {
        if (mExtraView != null) {
            mExtraView.onPlayWindowToSmall();
        }
    }

    @Override
    public void onLoadMoreData() {
        if (mExtraView != null) {
            mExtraView.onLoadMoreData();
        }
    }

    @Override
    public void onDestroy() {
        if (mExtraView != null) {
            mExtraView.onDestroy();
        }
    }

    @Override
    public void reset() {
        if (mExtraView != null) {
            mExtraView.reset();
        }
    }

    @Override
    public int getViewType() {
        return -1;
    }

    @Override
    public void onBindViewHolder(Object object, int position) {
        // Calls init first, so the first bind creates the view. Data is forwarded with position -1
        // only when its list reports no more pages. An episode or past-review list that still has
        // more, or is missing, binds nothing here.
        LogUtils.d(TAG, "onBindViewHolder -> mExtraView is null? ", mExtraView == null);
        init();
        if (mDataManager == null || mExtraView == null) {
            return;
        }
        if (mDataManager.getEpgInfo().isEpisodeType() &&
                mDataManager.getEpisodeData() != null && !mDataManager.getEpisodeData().hasMore) {
            mExtraView.onBindViewHolder(mDataManager.getEpisodeData(), -1);
        } else if ((mDataManager.getEpgInfo().isSourceWithImageType() ||
                mDataManager.getEpgInfo().isSourceNoImageType()) &&
                mDataManager.getPastReviewData() != null &&
                !mDataManager.getPastReviewData().hasMore) {
            mExtraView.onBindViewHolder(mDataManager.getPastReviewData(), -1);
        }
    }
}
