/*
 * Shows the past-review row of the detail page: a one-row horizontal grid of an episode's videos,
 * with the playing one focused. Its views are inflated lazily from two ViewStubs on the first
 * bind, while the adapter exists from construction so playback events can reach it earlier. The
 * row refreshes only once both the episode model (onBindViewHolder) and the playing video
 * (onStartVideo) have arrived, in either order; onStopVideo and reset undo that. Image refresh
 * after scrolling is deferred through a main-thread Handler.
 */
package com.selrabex.video.detail.view.pastreview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;

import com.norlelor.video.albumlist4.widget.HorizontalGridView;
import com.norlelor.video.albumlist4.widget.LayoutManager;
import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.selrabex.video.R;
import com.selrabex.video.data.model.EpisodeModel;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.detail.DetailViewTypeInterface;
import com.selrabex.video.detail.data.DetailDataManager;
import com.selrabex.video.detail.view.DetailViewDataInterface;
import com.selrabex.video.detail.view.DetailViewPlayerInterface;
import com.selrabex.video.detail.view.epg.DetailEpgExtraViewInterface;
import com.selrabex.video.opr.widget.compat.OpCompatTextView;
import com.selrabex.video.utils.LoadImageHelper;
import com.selrabex.video.utils.LogUtils;
import com.selrabex.video.utils.OpFontManager;

public class DetailPastReviewCardNew implements DetailEpgExtraViewInterface<EpisodeModel>, DetailViewDataInterface, DetailViewPlayerInterface {
    private final static String TAG = "Op/DetailPastReviewCardNew";

    private final static int REVIEW_CARD_LOAD_IMG = 1;
    /**
     * Set by onStartVideo and cleared by onStopVideo and reset; onBindViewHolder refreshes only
     * while it is true.
     */
    private boolean isStartVideoReady = false;

    private View mParentView;
    private Context mContext;
    private HorizontalGridView mHorizontalGridView;

    private DetailPastReviewActionPolicy mActionPolicy;


    private OpEpg mPlayingVideo;
    private PastReviewAdapter adapter;
    private LoadImageHelper loadImageHelper;
    private EpisodeModel episodeModel;

    private DetailDataManager manager;


    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public DetailPastReviewCardNew(View parentView, Context context, DetailDataManager detailDataManager) {
        mParentView = parentView;
        mContext = context;
        manager = detailDataManager;
        // init() treats a null grid as "not yet inflated", so the grid must stay null until
        // initRecyclerView runs.
        mHorizontalGridView = null;
        initAdapter(context);
        LogUtils.d(TAG, "DetailPastReviewCardNew()");
    }

    private void init() {
        // This block runs once: a ViewStub leaves the hierarchy when inflated, so the stubs could
        // not be found a second time.
        if (mHorizontalGridView == null) {
            ViewStub epgBottomViewStub = mParentView.findViewById(R.id.scn_detail_epg_bottom);
            epgBottomViewStub.inflate();

            OpCompatTextView partTitleText = mParentView.findViewById(R.id.scn_detail_part_text);
            partTitleText.setTypeface(OpFontManager.getSerifTypeface());
            partTitleText.setText("往期回顾");

            ViewStub epgListViewStub = mParentView.findViewById(R.id.scn_detail_epg_extra_layout);
            // The height is set on the stub's layout params before inflating, because the inflated
            // list takes over those params.
            epgListViewStub.getLayoutParams().height = mContext.getResources().getDimensionPixelSize(R.dimen.scn_dimen_item_height);
            epgListViewStub.setLayoutResource(R.layout.scn_activity_plugin_detail_pastreview);
            epgListViewStub.inflate();

            initRecyclerView(mParentView);

            LogUtils.d(TAG, "init() mHorizontalGridView IS NULL");
        } else {
            LogUtils.d(TAG, "init() mHorizontalGridView IS NOT NULL");
        }
    }

    private void initRecyclerView(View parentView) {
        mHorizontalGridView = parentView.findViewById(R.id.scn_detail_past_review_grid_view);
        mHorizontalGridView.setClipChildren(true);
        mHorizontalGridView.setOrientation(LayoutManager.Orientation.HORIZONTAL);
        mHorizontalGridView.setNumRows(1);
        mHorizontalGridView.setFocusPlace(LayoutManager.FocusPlace.FOCUS_CENTER);
        mHorizontalGridView.setFocusable(true);
        mHorizontalGridView.setFocusMode(1);
        mHorizontalGridView.setScrollRoteScale(1.7f, 1.5f, 2.8f);
        mHorizontalGridView.setFocusLeaveForbidden(83);
        mHorizontalGridView.setHorizontalMargin(18);
        mHorizontalGridView.setVerticalMargin(48);

        mHorizontalGridView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStart() {
                super.onScrollStart();
                // Cancels any pending image refresh while the list moves, and flags the adapter as
                // scrolling.
                if (mHandler.hasMessages(REVIEW_CARD_LOAD_IMG)) {
                    mHandler.removeMessages(REVIEW_CARD_LOAD_IMG);
                }
                if (adapter != null) {
                    adapter.setScrolling(true);
                }
            }

            @Override
            public void onScrollStop() {
                super.onScrollStop();
                if (adapter != null) {
                    adapter.setScrolling(false);
                }
                // Each stop restarts the 500 ms wait, so stops closer together give one refresh.
                // For example, stops at 0 ms and 300 ms lead to a single refresh at 800 ms.
                if (mHandler.hasMessages(REVIEW_CARD_LOAD_IMG)) {
                    mHandler.removeMessages(REVIEW_CARD_LOAD_IMG);
                }
                mHandler.sendEmptyMessageDelayed(REVIEW_CARD_LOAD_IMG, 500);
            }
        });

        // One policy object serves both clicks and focus changes, and it is kept for
        // onPlayWindowToSmall.
        mActionPolicy = new DetailPastReviewActionPolicy(manager);
        mHorizontalGridView.setOnItemClickListener(mActionPolicy);
        mHorizontalGridView.setOnItemFocusChangedListener(mActionPolicy);

        mHorizontalGridView.setAdapter(adapter);
    }

    private void initAdapter(Context context) {
        loadImageHelper = new LoadImageHelper(context);
        adapter = new PastReviewAdapter(context);
        adapter.setLoadImageHelper(loadImageHelper);
    }


    @Override
    public int getViewType() {
        return DetailViewTypeInterface.PASTREVIEW;
    }

    @Override
    public void onBindViewHolder(EpisodeModel episodeModel, int position) {
        LogUtils.d(TAG, "onBindViewHolder()");
        init();
        this.episodeModel = episodeModel;

        // If the playing video arrived first, the refresh happens here; otherwise onStartVideo
        // does it once the model is bound.
        if (isStartVideoReady && episodeModel.videos != null) {
            refreshView(mPlayingVideo);
            LogUtils.d(TAG, "onBindViewHolder isStartVideoReady IS TRUE");
        } else {
            LogUtils.d(TAG, "onBindViewHolder isStartVideoReady IS FALSE");
        }
    }

    @Override
    public void onStartVideo(OpEpg epg) {
        LogUtils.d(TAG, "onStartVideo : ", epg.getVideoTitle(), "    videoId: ", epg.getVideoId());
        mPlayingVideo = epg;
        // The adapter learns the playing video even before any model is bound.
        adapter.setPlayingVideo(mPlayingVideo);
        isStartVideoReady = true;
        if (episodeModel != null && episodeModel.videos != null && epg != null) {
            refreshView(epg);
        } else {
            LogUtils.e(TAG, "onStartVideo  is null!");
        }

    }

    private void refreshView(OpEpg epg) {
        adapter.setSourceData(episodeModel);
        // indexOf compares with equals. For example, a playing video at index 4 with mLastPosition
        // 1 stores 4 and moves focus there, while an unchanged index leaves focus alone. A video
        // not in the list gives -1, which is stored and passed as is.
        int pos = episodeModel.videos.indexOf(epg.video);
        LogUtils.d(TAG, "refreshView pos = ", pos, "  lastPosition = ", episodeModel.mLastPosition);
        if (episodeModel.mLastPosition != pos) {
            episodeModel.mLastPosition = pos;
            mHorizontalGridView.setFocusPosition(episodeModel.mLastPosition);
        }
        // The full redraw runs every time, also when focus did not move, so the items redraw
        // against the new playing video.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMoreData() {
        LogUtils.d(TAG, " onLoadMoreData()");
        adapter.onAddData();
    }

    @Override
    public void onStopVideo(OpEpg epg) {
        // Clears the playing video and redraws, so items lose their playing state until the next
        // onStartVideo sets it again.
        isStartVideoReady = false;
        LogUtils.d(TAG, "onStopVideo ", epg.getVideoId());
        adapter.setPlayingVideo(null);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPlayWindowToSmall() {
        LogUtils.d(TAG, TAG, " --> onPlayWindowToSmall ");
        if (mActionPolicy != null) {
            mActionPolicy.onPlayWindowToSmall();
        }
    }

    @Override
    public void onDestroy() {
        // Drops any pending image refresh so it doesn't run after the card is destroyed.
        if (mHandler.hasMessages(REVIEW_CARD_LOAD_IMG)) {
            mHandler.removeMessages(REVIEW_CARD_LOAD_IMG);
        }
    }

    @Override
    public void reset() {
        // After a reset, both a new bind and a new onStartVideo are needed before the row
        // refreshes again.
        episodeModel = null;
        isStartVideoReady = false;
    }

    /**
     * Runs on the main looper, where the grid and adapter are touched. It answers only
     * REVIEW_CARD_LOAD_IMG and only once the grid exists, returning false otherwise. As a field
     * initializer, it is set before the constructor body runs.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg == null || msg.what != REVIEW_CARD_LOAD_IMG || mHorizontalGridView == null) {
                return false;
            }
            // Uses the grid's own adapter, which initRecyclerView set to the PastReviewAdapter.
            mHorizontalGridView.getAdapter().notifyDataSetUpdate();
            return true;
        }
    });
}
