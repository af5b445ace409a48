/*
 * Builds the detail page's row list and routes data between the network helpers and the page.
 * requestDataFromNetwork takes the EPG data from the intent model or fetches it by doc id, and
 * setEPGData makes it the header row. It then appends the loading row and, if the network is up,
 * starts the episode-list, past-review and recommend helpers. Results come back through methods
 * such as episodeList and pastReviewData, which forward them to the DetailDataListener, while
 * episode videos are also fed to OpPlayDataDispatcher. mDataList, mDataCountMap and mEpgInfo are
 * shared by all these paths. release clears the context, so isRelease becomes true and callbacks
 * that check it return early.
 */
package com.selrabex.video.detail.data;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.selrabex.video.data.model.CMS;
import com.selrabex.video.data.model.EpgInfoModel;
import com.selrabex.video.data.model.EpisodeModel;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.detail.DetailViewTypeInterface;
import com.selrabex.video.detail.OpPlayDataDispatcher;
import com.selrabex.video.detail.bean.DetailDataBean;
import com.selrabex.video.detail.bean.DetailEpisodeBean;
import com.selrabex.video.detail.bean.OpAlbumDetailIntentDataModel;
import com.selrabex.video.detail.event.DetailHideLoadingDialogEvent;
import com.selrabex.video.detail.event.DetailPingBackEvent;
import com.selrabex.video.detail.ifimpl.epg.OpDetailEpgPresenter;
import com.selrabex.video.helper.NetWorkHelper;
import com.selrabex.video.utils.ListUtils;
import com.selrabex.video.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;

/**
 * 数据管理
 *
 */

public class DetailDataManager implements DetailViewTypeInterface, DetailDataManagerApi,
        DetailDataManagerApi.EpgInfo, DetailDataManagerApi.EpisodeList, DetailDataManagerApi.PastReview,
        DetailDataManagerApi.Recommend, DetailDataOfflineApi {
    private static final String TAG = "Op/DetailDataManager";

    /**
     * Fetches EPG data when the intent model carries none; resetData and release cancel its
     * pending request.
     */
    private OpDetailEpgPresenter mEpgPresenter;
    /**
     * Stored even when null, in which case getReadHistoryType returns an empty string.
     */
    private OpAlbumDetailIntentDataModel mModel;
    private DetailDataListener mDetailDataListener;

    /**
     * The header row, created once and then updated in place. resetData nulls it so that the next
     * setEPGData inserts a new one at index 0.
     */
    private DetailDataBean mEpgInfoBean;
    private OpEpg mEpgInfo;
    /**
     * The one loading row, created lazily; showLoading and hideLoading find it in mDataList with
     * indexOf.
     */
    private DetailDataBean mLoadingBean;
    /**
     * Rows of the detail page. The EPG header row (type EPG) is inserted at index 0, and the loading
     * row (type LOADING) is always re-appended at the end. mDataCountMap holds the number of rows per
     * type.
     */
    private Vector<DetailDataBean> mDataList;
    /**
     * setEPGData stores EPG→1 here. getRecommendOffset reads the RECOMMEND key, and
     * getDataCountMap exposes the map so other code can write to it.
     */
    private Map<Integer, Integer> mDataCountMap;

    // 详情页推荐数据
    private DetailDataRecommend mDetailDataRecommend;
    // 详情页剧集数据
    private DetailDataEpisodeList mDetailDataEpisodeList;
    // 详情页过往回顾数据
    private DetailDataPastReview mDetailDataPastReview;
    // 断网重连
    private DetailDataOfflineApi mDetailDataOfflineApi;
    //是否正在播放中
    private boolean isVideoPlaying = false;
    /**
     * Cast to Activity in isRelease. release sets it to null, which makes isRelease return true
     * from then on.
     */
    private Context activityContext;

    /**
     * construction
     *
     * @param listener
     * @param activityContext
     */
    public DetailDataManager(DetailDataListener listener, Context activityContext) {
        mDataList = new Vector<>();
        mDetailDataListener = listener;
        mEpgPresenter = new OpDetailEpgPresenter();
        mDataCountMap = new HashMap<>();
        mEpgInfo = null;
        mDetailDataRecommend = new DetailDataRecommend(this);
        mDetailDataEpisodeList = new DetailDataEpisodeList(this);
        mDetailDataPastReview = new DetailDataPastReview(this);
        mDetailDataOfflineApi = new DetailDataOfflineExec(this);
        this.activityContext = activityContext;
    }

    /**
     * 请求网络数据
     *
     * @param model：参数
     */
    public void requestDataFromNetwork(OpAlbumDetailIntentDataModel model) {
        // Stored before the null check, so a null model also clears the previous one.
        mModel = model;

        if (model == null) {
            LogUtils.e(TAG, "requestDataFromNetwork => model is null!");
            return;
        }

        // Without EPG data in the intent, the header is only set once the asynchronous EPG request
        // returns.
        if (model.opEpg == null) {
            mEpgPresenter.getEpgInfo(model.getDocId(), new OpDetailEpgPresenter.Callback() {
                @Override
                public void onSuccess(EpgInfoModel epgInfoModel) {
                    if (isRelease()) {
                        LogUtils.e(TAG, "getEpgInfo() -> detail data manager is release");
                        return;
                    }
                    if (epgInfoModel == null || epgInfoModel.data == null) {
                        LogUtils.e(TAG, "the EpgInfoModel is null");
                        return;
                    }
                    // The order matters: the header goes in first so that the loading row is
                    // appended after it, and the helpers are started last.
                    setEPGData(epgInfoModel.data);
                    showLoading();
                    EventBus.getDefault().post(new DetailHideLoadingDialogEvent());
                    getOtherData(epgInfoModel.data);
                }

                @Override
                public void onFail(Throwable exception) {
                    LogUtils.e(TAG, "get epg info error : ", exception.getMessage());
                    if (isRelease()) {
                        LogUtils.e(TAG, "getEpgInfo() -> detail data manager is release");
                        return;
                    }
                    // On failure a placeholder EPG is built whose video doc_id is "REQUEST_ERROR".
                    // setEPGData compares getVideoId against that string before dispatching play
                    // data, and no helper data is requested.
                    OpEpg opEpg = new OpEpg();
                    CMS video = new CMS();
                    video.doc_id = "REQUEST_ERROR";
                    opEpg.setVideo(video);
                    setEPGData(opEpg);
                    showLoading();
                    EventBus.getDefault().post(new DetailHideLoadingDialogEvent());
                }
            });
        } else {
            setEPGData(model.opEpg);
            showLoading();
            // 隐藏加载页
            EventBus.getDefault().post(new DetailHideLoadingDialogEvent());
            getOtherData(model.opEpg);
        }
    }

    /**
     * 获取数据
     *
     * @param opEpg
     */
    private void getOtherData(OpEpg opEpg) {
        if (opEpg == null) {
            LogUtils.e(TAG, "getOtherData => opEpg is null!!");
            return;
        }

        // When offline, no helper request is started here, and the loading row stays in place.
        if (NetWorkHelper.checkNetworkAvailable()) {
            // 请求剧集列表
            mDetailDataEpisodeList.requestThisData(opEpg);

            // 请求过往回顾
            mDetailDataPastReview.requestThisData(opEpg);

            // 请求推荐数据
            mDetailDataRecommend.requestThisData(opEpg);
        }
    }

    @Override
    public OpEpg getEpgInfo() {
        return mEpgInfo;
    }

    /**
     * 更新EPG Info信息
     *
     * @param opEpg
     */
    public void updateEpgInfo(OpEpg opEpg) {
        // Replaces the header's content without changing the row order and without notifying the
        // listener.
        mEpgInfo = opEpg;
        if (mEpgInfoBean != null) {
            mEpgInfoBean.setObject(mEpgInfo);
        }
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public DetailDataBean get(int position) {
        DetailDataBean bean;

        if (position >= 0 && position < mDataList.size()) {
            bean = mDataList.get(position);
        } else {
            LogUtils.e(TAG, "position error : ", position, "  , data list size is : ", mDataList.size());
            // An out-of-range position returns a fresh placeholder row of type LOADING instead of
            // throwing.
            bean = new DetailDataBean(LOADING);
        }

        return bean;
    }

    @Override
    public List<DetailDataBean> getData() {
        return mDataList;
    }

    @Override
    public int getRecommendOffset() {
        // Offset is the total row count minus the count stored under key RECOMMEND. For example, 10
        // rows with 6 under key RECOMMEND gives 4. It is 0 when key RECOMMEND is absent.
        return mDataCountMap != null && mDataCountMap.containsKey(RECOMMEND) ?
                (mDataList.size() - mDataCountMap.get(RECOMMEND)) : 0;
    }

    @Override
    public void showLoading() {
        int position;

        // Removing the row and adding it again always moves it to the end; for example, [EPG,
        // LOADING, X] becomes [EPG, X, LOADING], and the listener receives index 2.
        if (mLoadingBean == null) {
            mLoadingBean = new DetailDataBean(LOADING);
        }

        position = mDataList.indexOf(mLoadingBean);
        // 先移除loading图
        if (position >= 0) {
            mDataList.remove(mLoadingBean);
        }

        mDataList.add(mLoadingBean);
        if (mDetailDataListener != null) {
            mDetailDataListener.loading(true, mDataList.indexOf(mLoadingBean));
        }

        mDetailDataRecommend.setLoading(true);
    }

    @Override
    public void hideLoading() {
        int position;

        mDetailDataRecommend.setLoading(false);

        // The listener hears about this only if the row was present, and it receives the row's
        // index from before the removal.
        if (mLoadingBean != null) {
            position = mDataList.indexOf(mLoadingBean);
            // 移除loading图
            if (position >= 0) {
                mDataList.remove(mLoadingBean);
                if (mDetailDataListener != null) {
                    mDetailDataListener.loading(false, position);
                }
            }
        }
    }

    @Override
    public void onStartVideo(OpEpg opEpg) {
        // mEpgInfo must already be set, because the new EPG keeps its album and takes only the
        // video from the started one.
        isVideoPlaying = true;
        OpEpg newPlayVideo = new OpEpg();
        newPlayVideo.setAlbum(mEpgInfo.getAlbum());
        newPlayVideo.setVideo(opEpg.getVideo());
        updateEpgInfo(newPlayVideo);
    }

    @Override
    public void onStopVideo(OpEpg opEpg) {
        isVideoPlaying = false;
    }

    @Override
    public void networkReconnected() {
        mDetailDataOfflineApi.networkReconnected();
    }

    /**
     * 设置EPG数据
     */
    public void setEPGData(OpEpg opEpg) {
        // Precondition: opEpg is not null, because it is dereferenced after being stored.
        // epgDataReady fires only while no EPG has been set yet. A reload is triggered only when
        // the previous EPG had an empty video id and the new one has a video id.
        boolean isReGetData = false;
        // 首次回调
        if (mDetailDataListener != null && mEpgInfo == null) {
            mDetailDataListener.epgDataReady(opEpg);
        }

        // 上次数据的videoId为空，现在请求到的是真正的数据
        if (mEpgInfo != null && TextUtils.isEmpty(mEpgInfo.getVideoId()) && opEpg != null && !TextUtils.isEmpty(opEpg.getVideoId())) {
            isReGetData = true;
        }

        mEpgInfo = opEpg;

        // Single-type content has its album cleared before it becomes the header.
        if (mEpgInfo.isSingleType()) {
            mEpgInfo.setAlbum(null);
        }

        if (mEpgInfoBean == null) {
            mEpgInfoBean = new DetailDataBean(EPG, mEpgInfo);
            mDataList.add(0, mEpgInfoBean);
        } else {
            mEpgInfoBean.setObject(mEpgInfo);
        }

        // 更新数据统计
        mDataCountMap.put(EPG, 1);

        // 上一次数据无效，这一次请求到有效数据，通知重新获取数据
        if (isReGetData && mDetailDataListener != null) {
            // The loading row is hidden before the listener is asked to request the data again.
            hideLoading();
            mDetailDataListener.reGetEpgData();
        }

        if (!TextUtils.equals(mEpgInfo.getVideoId(), "REQUEST_ERROR")) {
            // Every real EPG, including a repeated one, is passed to the play-data dispatcher
            // together with the read-history type.
            OpPlayDataDispatcher.onGetFirstPlayDataSuccess(activityContext, getEpgInfo(), getReadHistoryType());
        }
    }

    @Override
    public void onRecommendLoadMore(int currentPosition, int totalCount) {
        mDetailDataRecommend.onRecommendLoadMore(currentPosition, totalCount);
    }

    @Override
    public void onRecommendLoadMoreCallback(int count) {
        if (mDetailDataListener != null) {
            mDetailDataListener.recommendDataLoadMore(count);
        }
    }

    /**
     * 是否还有更多推荐数据
     *
     * @return
     */
    public boolean hasMoreRecommendData() {
        return mDetailDataRecommend.hasMoreRecommendData();
    }

    /**
     * 焦点是否在推荐最后一行
     *
     * @param currentPosition
     * @param totalCount
     * @return
     */
    public boolean isFocusAtRecommendLastRow(int currentPosition, int totalCount) {
        return mDetailDataRecommend.isFocusAtLastRow(currentPosition, totalCount);
    }

    @Override
    public EpisodeModel getEpisodeData() {
        return mDetailDataEpisodeList == null ? null : mDetailDataEpisodeList.getData();
    }

    @Override
    public void episodeList(DetailEpisodeBean model) {
        if (mDetailDataListener != null) {
            mDetailDataListener.episodeList(model);
        }
    }

    @Override
    public void episodeListDataUpdate() {
        if (mDetailDataListener != null) {
            mDetailDataListener.episodeListDataUpdate();
        }
    }

    /**
     * 数据改变
     */
    protected void dataChanged() {
        // The listener receives the live Vector, so later changes to the rows are visible through
        // the same reference.
        if (mDetailDataListener != null) {
            mDetailDataListener.dataChanged(mDataList);
        }
    }

    @Override
    public void resetData() {
        // Cancels the pending requests, clears the rows and counts, and then notifies the
        // listener. mEpgInfo is kept; the header row is dropped so that setEPGData inserts it again.
        mEpgPresenter.cancelRequest();
        mDetailDataRecommend.cancel();
        mDetailDataEpisodeList.cancel();
        mDetailDataPastReview.cancel();

        if (mDataList != null && mDataList.size() > 0) {
            mDataList.clear();
        }
        mEpgInfoBean = null;

        if (mDataCountMap != null && mDataCountMap.size() > 0) {
            mDataCountMap.clear();
        }

        if (mDetailDataListener != null) {
            mDetailDataListener.resetData();
        }
        isVideoPlaying = false;
    }

    @Override
    public void release() {
        // Cancels the EPG, episode and recommend requests. Clearing the context makes isRelease
        // true, so callbacks that check it stop.
        mEpgPresenter.cancelRequest();
        mDetailDataEpisodeList.cancel();
        mDetailDataRecommend.cancel();
        isVideoPlaying = false;
        activityContext = null;
    }

    @Override
    public EpisodeModel getPastReviewData() {
        return mDetailDataPastReview == null ? null : mDetailDataPastReview.getData();
    }

    @Override
    public void pastReviewData(EpisodeModel model) {
        if (mDetailDataListener != null) {
            mDetailDataListener.pastReviewData(model);
        }
    }

    @Override
    public void pastReviewDataUpdate(int type) {
        if (mDetailDataListener != null) {
            mDetailDataListener.pastReviewDataUpdate(type);
        }
    }


    /**
     * 刷新播放列表数据
     *
     * @param list
     * @param isClearOldData
     */
    protected void setPlayerListData(List<CMS> list, boolean isClearOldData) {
        // Each CMS is wrapped in an OpEpg that shares the current header's album. isClearOldData
        // is passed straight to the dispatcher, and the episode list sets it to true only for its
        // first page.
        if (ListUtils.isEmpty(list)) {
            LogUtils.e(TAG, "list data is null!");
            return;
        }

        ArrayList<OpEpg> opEpgList = new ArrayList<>(list.size());

        for (CMS c : list) {
            OpEpg opEpg = new OpEpg();
            opEpg.album = mEpgInfo.album;
            opEpg.video = c;
            opEpgList.add(opEpg);
        }

        OpPlayDataDispatcher.addData(activityContext, opEpgList, isClearOldData);

    }


    /**
     * 为pingback事件设置C1、r参数
     *
     * @param event
     */
    public void pingBackEvent(DetailPingBackEvent event) {
        // C1 is filled with the genre and r with the video id only when an EPG with a video
        // exists; otherwise the event is left unchanged.
        if (event.bean != null) {
            if (mEpgInfo != null && mEpgInfo.video != null) {
                event.bean.C1 = mEpgInfo.getGenre();
                event.bean.r = mEpgInfo.getVideoId();
            } else {
                LogUtils.e(TAG, "pingback set C1,r  error, epginfo is null");
            }
        }
    }

    public OpDetailEpgPresenter getEpgPresenter() {
        return mEpgPresenter;
    }


    public OpAlbumDetailIntentDataModel getModel() {
        return mModel;
    }


    public DetailDataEpisodeList getDetailDataEpisodeList() {
        return mDetailDataEpisodeList;
    }

    public DetailDataPastReview getDetailDataPastReview() {
        return mDetailDataPastReview;
    }

    public DetailDataRecommend getDetailDataRecommend() {
        return mDetailDataRecommend;
    }

    public Map<Integer, Integer> getDataCountMap() {
        return mDataCountMap;
    }

    public boolean isRelease() {
        // Returns true after release, or while the activity is finishing; the context is assumed
        // to be an Activity.
        if (activityContext == null) {
            LogUtils.i(TAG, "isRelease: activityContext is null");
            return true;
        } else {
            return ((Activity) activityContext).isFinishing();
        }
    }

    public String getReadHistoryType() {
        if (mModel == null) {
            LogUtils.e(TAG, "getReadHistoryType: mModel is empty!");
            return "";
        }
        return mModel.readVideoHistoryType;
    }

    public boolean isVideoPlaying() {
        return isVideoPlaying;
    }
}
