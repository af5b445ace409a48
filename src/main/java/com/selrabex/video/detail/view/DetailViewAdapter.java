/*
 * Turns detail-page data held by a DetailDataManager into BlocksView holders, picking each
 * holder's kind from the item's data type. Data callbacks from the manager rebuild block layouts
 * through DetailLayoutManager, then post the layout swap and adapter refresh to the UI thread. The
 * single EPG holder is cached and gets the activity lifecycle, scroll and player events.
 * DetailAuthSubject is started on EPG data with an empty video id, on video start, on login or
 * logout, and on every resume after the first. setDetailDataManager must run before the view asks
 * for counts or creates an EPG holder, because several paths use the manager without a null check.
 */
package com.selrabex.video.detail.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.LoginCallbackRecorder;
import com.selrabex.video.BaseActivity;
import com.selrabex.video.R;
import com.selrabex.video.data.model.EpisodeModel;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.detail.DetailLayoutManager;
import com.selrabex.video.detail.DetailViewInterface;
import com.selrabex.video.detail.DetailViewTypeInterface;
import com.selrabex.video.detail.auth.DetailAuthSubject;
import com.selrabex.video.detail.bean.DetailDataBean;
import com.selrabex.video.detail.bean.DetailEpisodeBean;
import com.selrabex.video.detail.controller.IActivityLifeCycle;
import com.selrabex.video.detail.data.DetailDataListener;
import com.selrabex.video.detail.data.DetailDataManager;
import com.selrabex.video.detail.pingback.DetailActivityPingBackHelper;
import com.selrabex.video.detail.view.epg.DetailEpgView;
import com.selrabex.video.detail.view.globallayer.offlight.OffLightListener;
import com.selrabex.video.detail.view.globallayer.waveanim.WaveAnimListener;
import com.selrabex.video.detail.view.loading.DetailLoadingView;
import com.selrabex.video.detail.view.recommend.AlbumRecommendView;
import com.selrabex.video.detail.view.recommend.DetailRecommendView;
import com.selrabex.video.pingback.OpPingBackUtils;
import com.selrabex.video.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class DetailViewAdapter extends BlocksView.Adapter<BlocksView.ViewHolder>
        implements DetailDataListener, DetailViewTypeInterface, IActivityLifeCycle,
        LoginCallbackRecorder.LoginCallbackRecorderListener {
    private BaseActivity mActivity;
    /**
     * Holders that receive player events; onActivityDestroy clears it and sets it to null, and the
     * player loops check for null so they do nothing afterwards.
     */
    private List<Object> mViewList;
    public static final String TAG = "Op/DetailViewAdapter";
    /**
     * Set only through setDetailDataManager; getCount, getRecommendOffset, onStartVideo and most
     * data callbacks dereference it directly.
     */
    private DetailDataManager dataManager;
    /**
     * Created lazily the first time the view asks for an EPG holder, then handed back for every
     * later EPG request.
     */
    private DetailEpgView detailEpgView;
    private DetailLayoutManager mDetailLayoutManager;
    private BlocksView mBlocksView;
    private DetailEpgView.OnScrollHead mOnScrollHead;
    private DetailAuthSubject mDetailAuthSubject;
    /**
     * True until the first onActivityResume, so auth is skipped on the initial resume and run on
     * each later one.
     */
    private boolean isFirst = true;

    /**
     * Stores the activity, scroll-head callback and view and builds the layout manager and auth
     * subject; no data manager exists yet.
     */
    public DetailViewAdapter(BaseActivity activity, @NonNull DetailEpgView.OnScrollHead onScrollHead,
            BlocksView blocksView) {
        mActivity = activity;
        mOnScrollHead = onScrollHead;
        mBlocksView = blocksView;
        mDetailLayoutManager = new DetailLayoutManager(activity);
        mViewList = new ArrayList<>();
        mDetailAuthSubject = new DetailAuthSubject();
    }

    protected Context getContext() {
        return mActivity;
    }

    @Override
    public int getItemViewType(int position) {
        // LOADING is returned when dataManager is unset or the lookup throws. onCreateViewHolder then
        // falls to its default case and shows a loading view.
        int dataType = LOADING;
        try {
            dataType = dataManager.get(position).getDataType();
        } catch (Exception e) {
            LogUtils.e(TAG, "getItemViewType() -> get data error! return ", LOADING);
        }
        return dataType;
    }

    @Override
    public void onBindViewHolder(BlocksView.ViewHolder viewHolder, int position) {
        // An exception while binding is logged and swallowed, so one bad item leaves its holder
        // unbound instead of breaking the whole list.
        try {
            // Holders that don't implement DetailViewInterface are left as created.
            if (viewHolder == null || !(viewHolder instanceof DetailViewInterface)) {
                return;
            }
            DetailViewInterface detailView = (DetailViewInterface) viewHolder;
            // A missing manager or a null item at this position is skipped, leaving the holder
            // with whatever it showed before.
            if (dataManager == null || dataManager.get(position) == null) {
                return;
            }
            detailView.onBindViewHolder(dataManager.get(position).getObject(), position);
        } catch (Exception e) {
            LogUtils.e(TAG, "onBindViewHolder error ! do not exec onBindViewHolder");
            e.printStackTrace();
        }
    }

    @Override
    public BlocksView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BlocksView.ViewHolder groupViewHolder;
        View view;

        switch (viewType) {
        case EPG:
            // Type EPG always reuses one DetailEpgView instance. It is the only holder ever added to
            // mViewList, so player callbacks reach nothing else.
            if (detailEpgView == null) {
                view = LayoutInflater.from(mActivity)
                        .inflate(R.layout.scn_activity_plugin_detail_epg, parent, false);
                // The EPG holder receives the adapter's current dataManager and auth subject, so
                // the manager must already be set when the first EPG item is created.
                groupViewHolder = detailEpgView = new DetailEpgView(view, mActivity, dataManager, mDetailAuthSubject,
                        mOnScrollHead);
                mViewList.add(detailEpgView);
            } else {
                groupViewHolder = detailEpgView;
            }
            break;

        case RECOMMEND:
            view = LayoutInflater.from(mActivity)
                    .inflate(R.layout.scn_activity_plugin_detail_recommand_item, parent, false);
            // Recommend holders get the adapter itself and are created new on each request, unlike
            // the EPG holder.
            groupViewHolder = new DetailRecommendView(this, view);
            break;
        case PART_TITLE:
            view = LayoutInflater.from(mActivity).inflate(R.layout.scn_activity_plugin_detail_part_title, parent,
                    false);
            groupViewHolder = new DetailPartView(view);
            break;
        // Every other type, including LOADING, gets a new loading view.
        default:
            view = DetailLoadingView.getView(mActivity);
            groupViewHolder = new DetailLoadingView(view);
            break;
        }
        return groupViewHolder;
    }

    @Override
    public int getCount() {
        // Throws NullPointerException when called before setDetailDataManager.
        return dataManager.getCount();
    }

    public DetailEpgView getDetailEpgView() {
        return detailEpgView;
    }

    public void setDetailDataManager(DetailDataManager dataManager) {
        this.dataManager = dataManager;
    }

    public int getRecommendOffset() {
        return dataManager.getRecommendOffset();
    }

    @Override
    public void epgDataReady(OpEpg opEpg) {
        if (opEpg != null) {
            if (TextUtils.isEmpty(opEpg.getVideoId())) {
                mDetailAuthSubject.startAuth(dataManager.getModel().getDocId(), dataManager.getModel().getProductCode());
            }
            DetailActivityPingBackHelper.showDetailPingBack(OpPingBackUtils.getPingBackC1(opEpg), opEpg.getVideoId());
        }
    }

    @Override
    public void dataChanged(List<DetailDataBean> dataBeans) {
        // Layouts are built on the calling thread; only applying them and refreshing run on the UI
        // thread. A null list leaves the view as it was.
        final List<BlockLayout> blockLayouts = mDetailLayoutManager.orgLayoutByData(dataBeans);
        if (blockLayouts == null) {
            LogUtils.e(TAG, "dataChanged => blocklayout list is null");
            return;
        }
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The new layouts are set before the refresh so the rebound items are placed
                    // by them.
                    mBlocksView.getLayoutManager().setLayouts(blockLayouts);
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void episodeListDataUpdate() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (detailEpgView != null) {
                        detailEpgView.onExtraDataLoadMore();
                    }
                }
            });
        }
    }

    @Override
    public void pastReviewDataUpdate(int start) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (detailEpgView != null) {
                        detailEpgView.onExtraDataLoadMore();
                    }
                }
            });
        }
    }

    @Override
    public void recommendDataLoadMore(final Integer count) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDetailLayoutManager.updateRecommendLayout(count);
                notifyDataSetAdd();
            }
        });
    }

    @Override
    public void loading(boolean isShow, int position) {
        // The layouts are rebuilt from the manager's whole data list before switching to the UI
        // thread.
        final List<BlockLayout> blockLayouts = mDetailLayoutManager.orgLayoutByData(dataManager.getData());
        if (blockLayouts == null) {
            LogUtils.e(TAG, "loading => blockLayouts list is null!");
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When a recommend item holds focus, its off-light and wave animation are turned
                // off before the layouts change under it.
                if(mBlocksView.getFocusView() instanceof AlbumRecommendView){
                    OffLightListener.getInstance().onItemFocusChanged(mBlocksView.getFocusView(), false);
                    WaveAnimListener.getInstance().onItemFocusChanged(null, mBlocksView.getFocusView(), false);
                }
                mBlocksView.getLayoutManager().setLayouts(blockLayouts);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void resetData() {
        if (detailEpgView != null) {
            detailEpgView.reset();
        }
        mDetailAuthSubject.reset();
    }

    @Override
    public void episodeList(DetailEpisodeBean model) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The full refresh runs only once the EPG holder exists.
                if (detailEpgView != null) {
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void pastReviewData(EpisodeModel episodeModel) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (detailEpgView != null) {
                    notifyDataSetChanged();
                } else {
                    LogUtils.e(TAG, "pastReviewData -> detailEpgView is null");
                }
            }
        });
    }

    @Override
    public void reGetEpgData() {
        // Refreshes every item on the UI thread with no layout rebuild.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    public void onStartVideo(OpEpg opEpg) {
        // The manager is updated first so getEpgInfo returns the new EPG; auth and each
        // player-aware holder then use that stored info. opEpg must be non-null because of the
        // toString in the log.
        dataManager.onStartVideo(opEpg);
        LogUtils.d(TAG, "onStartVideo : ", opEpg.toString());
        mDetailAuthSubject.startAuth(dataManager.getEpgInfo().getVideoId(), dataManager.getEpgInfo().getProductCode());
        if (mViewList != null && mViewList.size() > 0) {
            for (Object obj : mViewList) {
                if (obj instanceof DetailViewPlayerInterface) {
                    ((DetailViewPlayerInterface) obj).onStartVideo(dataManager.getEpgInfo());
                }
            }
        }
    }

    public void onStopVideo(OpEpg opEpg) {
        // Passes the argument straight to the holders and does not touch the manager or auth,
        // unlike onStartVideo.
        LogUtils.d(TAG, "onStopVideo : ", opEpg.toString());
        if (mViewList != null && mViewList.size() > 0) {
            for (Object obj : mViewList) {
                if (obj instanceof DetailViewPlayerInterface) {
                    ((DetailViewPlayerInterface) obj).onStopVideo(opEpg);
                }
            }
        }
    }

    public boolean isScrolling() {
        // Returns false when no BlocksView was given.
        return mBlocksView != null && mBlocksView.isScrolling();
    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityResume() {
        LogUtils.d(TAG, TAG, " --> onActivityResume");
        if (detailEpgView != null) {
            detailEpgView.onActivityResume();
        }
        if (dataManager.getModel() != null && !isFirst){
            mDetailAuthSubject.startAuth(dataManager.getModel().getDocId(), dataManager.getModel().getProductCode());
        }
        if (isFirst){
            isFirst = false;
        }
    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityDestroy() {
        if (detailEpgView != null) {
            detailEpgView.onDestroy();
        }
        mDetailAuthSubject.release();
        mViewList.clear();
        mViewList = null;
    }

    public void onPlayWindowToSmall() {
        // Forwards the shrink event to each player-aware holder, which here is at most the EPG
        // holder.
        if (mViewList != null && mViewList.size() > 0) {
            for (Object obj : mViewList) {
                if (obj instanceof DetailViewPlayerInterface) {
                    ((DetailViewPlayerInterface) obj).onPlayWindowToSmall();
                }
            }
        }
    }

    public void onScrollToTop() {
        if (detailEpgView != null) {
            detailEpgView.onScrollToTop();
        }
    }

    @Override
    public void onLogin(String s) {
        if (mActivity.isFront()) {
        if (dataManager!=null&&dataManager.getEpgInfo()!=null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDetailAuthSubject.startAuth(dataManager.getEpgInfo().getVideoId(),
                            dataManager.getEpgInfo().getProductCode());
                    }
                });
            }
        }
    }

    @Override
    public void onLogout(String s) {
        if (mActivity.isFront()) {
        if (dataManager!=null&&dataManager.getEpgInfo()!=null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDetailAuthSubject.startAuth(dataManager.getEpgInfo().getVideoId(),
                            dataManager.getEpgInfo().getProductCode());
                    }
                });
            }
        }
    }
}
