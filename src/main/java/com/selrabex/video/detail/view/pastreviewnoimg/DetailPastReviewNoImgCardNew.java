/*
 * Drives the no-image past-review card on the detail page. Its views come from ViewStubs that are
 * inflated lazily on the first onBindViewHolder, which also wires one action policy and the
 * adapter into the horizontal grid. The list is drawn only once two pieces are known: the
 * EpisodeModel from onBindViewHolder and the playing OpEpg from onStartVideo. These may arrive in
 * either order, and whichever comes second triggers refreshView. reset and onStopVideo clear the
 * ready flag, and onPlayWindowToSmall forwards to the policy to restore focus.
 */
package com.selrabex.video.detail.view.pastreviewnoimg;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import com.norlelor.video.albumlist4.widget.HorizontalGridView;
import com.norlelor.video.albumlist4.widget.LayoutManager;
import com.selrabex.video.R;
import com.selrabex.video.data.model.EpisodeModel;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.detail.DetailViewTypeInterface;
import com.selrabex.video.detail.data.DetailDataManager;
import com.selrabex.video.detail.view.DetailViewDataInterface;
import com.selrabex.video.detail.view.DetailViewPlayerInterface;
import com.selrabex.video.detail.view.epg.DetailEpgExtraViewInterface;
import com.selrabex.video.opr.widget.compat.OpCompatTextView;
import com.selrabex.video.utils.LogUtils;
import com.selrabex.video.utils.OpFontManager;

public class DetailPastReviewNoImgCardNew implements DetailEpgExtraViewInterface<EpisodeModel>, DetailViewDataInterface, DetailViewPlayerInterface {


    private Context mContext;
    private DetailPastReviewNoImgAdapter adapter;
    private View mParentView;

    /**
     * True from onStartVideo until onStopVideo or reset; onBindViewHolder refreshes only while it
     * is set.
     */
    private boolean isStartVideoReady = false;

    private HorizontalGridView mHorizontalGridView;
    private OpEpg mPlayingVideo;
    private EpisodeModel episodeModel;

    private DetailPastReviewNoImgActionPolicy mPolicy;

    private static final String TAG = "DetailPastReviewNoImgCardNew";

    public DetailPastReviewNoImgCardNew(View view, Context context, DetailDataManager detailDataManager) {
        mParentView = view;
        mContext = context;

        initAdapter(context);

        LogUtils.d(TAG, "DetailPastReviewNoImgCardNew()");
    }

    /**
     * Guarded by mHorizontalGridView, which initRecyclerView sets, so the stubs are inflated only
     * on the first call. A ViewStub leaves the hierarchy once inflated and could not be found
     * again.
     */
    private void init() {
        if (mHorizontalGridView == null) {
            ViewStub viewStub = mParentView.findViewById(R.id.scn_detail_epg_bottom);
            viewStub.inflate();
            OpCompatTextView partTitleText = mParentView.findViewById(R.id.scn_detail_part_text);
            partTitleText.setTypeface(OpFontManager.getSerifTypeface());
            partTitleText.setText("往期回顾");

            ViewStub extraLayoutStub = mParentView.findViewById(R.id.scn_detail_epg_extra_layout);
            // The height is set on the stub before inflating because ViewStub passes its layout
            // params to the view it inflates.
            extraLayoutStub.getLayoutParams().height = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_165dp);
            extraLayoutStub.setLayoutResource(R.layout.scn_activity_plugin_detail_pastreview_no_img);
            extraLayoutStub.inflate();
            initRecyclerView(mParentView);
            LogUtils.d(TAG, "init() mHorizontalGridView IS NULL");
        } else {
            LogUtils.d(TAG, "init() mHorizontalGridView IS NOT NULL");
        }
    }


    private void initRecyclerView(View view) {
        if (mHorizontalGridView == null) {
            mHorizontalGridView = view.findViewById(R.id.scn_detail_past_review_no_img_grid_view);
            mHorizontalGridView.setClipChildren(true);
            mHorizontalGridView.setOrientation(LayoutManager.Orientation.HORIZONTAL);
            mHorizontalGridView.setNumRows(1);
            mHorizontalGridView.setFocusPlace(LayoutManager.FocusPlace.FOCUS_CENTER);

            mHorizontalGridView.setFocusable(true);
            mHorizontalGridView.setFocusMode(1);
            mHorizontalGridView.setScrollRoteScale(1.7f, 1.5f, 2.8f);
            mHorizontalGridView.setFocusLeaveForbidden(83);
            mHorizontalGridView.setHorizontalMargin(48);
            // One policy instance serves as both click and focus listener, so the clicked view it
            // stores is the same one onPlayWindowToSmall later refocuses.
            mPolicy = new DetailPastReviewNoImgActionPolicy();
            mHorizontalGridView.setOnItemClickListener(mPolicy);
            mHorizontalGridView.setOnItemFocusChangedListener(mPolicy);
            // The adapter exists from the constructor onward but holds no data until refreshView
            // calls setSourceData.
            mHorizontalGridView.setAdapter(adapter);
        }
    }

    private void initAdapter(Context context) {
        if (adapter == null) {
            adapter = new DetailPastReviewNoImgAdapter(context);
        }
    }

    @Override
    public int getViewType() {
        return DetailViewTypeInterface.PASTREVIEW_NO_IMG;
    }

    @Override
    public void onBindViewHolder(EpisodeModel model, int position) {
        LogUtils.d(TAG, "onBindViewHolder()");
        init();
        episodeModel = model;
        // Refreshes only if a video has already started; otherwise onStartVideo refreshes once it
        // arrives.
        if (isStartVideoReady && episodeModel.videos != null) {
            refreshView(mPlayingVideo);
            LogUtils.d(TAG, "onBindViewHolder isStartVideoReady IS TRUE");
        } else {
            LogUtils.d(TAG, "onBindViewHolder isStartVideoReady IS FALSE");
        }
    }


    @Override
    public void onStartVideo(OpEpg opEpg) {
        LogUtils.d(TAG, "onStartVideo : ", opEpg.getVideoTitle(),"    videoId: ", opEpg.getVideoId());
        mPlayingVideo = opEpg;
        // The adapter learns the playing video before any refresh, so the following bind marks the
        // right item.
        adapter.setPlayingVideo(mPlayingVideo);
        isStartVideoReady = true;

        // If no model is bound yet, only the playing state is kept, and onBindViewHolder picks it
        // up later.
        if(episodeModel  != null && episodeModel.videos != null && opEpg!= null) {
            refreshView(opEpg);
        } else {
            LogUtils.e(TAG, "onStartVideo  is null!");
        }
    }

    /**
     * Reloads the source data, moves grid focus to the playing item and redraws. Example: with the
     * playing video at index 3 and mLastPosition at 0, it stores 3 and focuses position 3. A
     * second call with the same video leaves focus alone and only redraws.
     */
    private void refreshView(OpEpg opEpg) {
        adapter.setSourceData(episodeModel);
        // indexOf finds the playing CMS by comparing it with the list entries through equals.
        int pos = episodeModel.videos.indexOf(opEpg.video);
        LogUtils.d(TAG,"refreshView pos = ",pos,"  lastPosition = ",episodeModel.mLastPosition);

        if (episodeModel.mLastPosition != pos) {
            episodeModel.mLastPosition = pos;
            mHorizontalGridView.setFocusPosition(episodeModel.mLastPosition);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMoreData() {
        LogUtils.d(TAG, "updateDataSource");
        adapter.onAddMoreData();
    }


    @Override
    public void onDestroy() {

    }

    @Override
    public void reset() {
        // Both values must be set again, by onBindViewHolder and onStartVideo, before the list
        // refreshes.
        isStartVideoReady = false;
        episodeModel = null;
    }

    @Override
    public void onStopVideo(OpEpg opEpg) {
        isStartVideoReady = false;
        // Clearing the playing video and redrawing removes the playing marker from every item.
        adapter.setPlayingVideo(null);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPlayWindowToSmall() {
        if (mPolicy != null ) {
            mPolicy.onPlayWindowToSmall();
        }
    }
}
