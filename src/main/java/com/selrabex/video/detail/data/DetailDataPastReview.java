/*
 * Loads the past-review list for source-type titles page by page and merges every page into one
 * EpisodeModel held in a DetailDataBean. requestThisData starts the load only for source types
 * with a non-empty album id. requestPastReviewData sends a page request, and its callback stores
 * the page through setPastReviewData, which also feeds the player list and marks the part in the
 * manager's count map. While a response says hasMore, the callback requests the next page; once
 * paging stops, it hands the merged model to the manager. cancel stops the request and drops the
 * merged model, so the next request starts from the first page.
 */
package com.selrabex.video.detail.data;

import android.text.TextUtils;

import com.selrabex.video.data.model.EpisodeModel;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.detail.DetailViewTypeInterface;
import com.selrabex.video.detail.bean.DetailDataBean;
import com.selrabex.video.detail.ifimpl.episode.OpDetailEpisodePresenter;
import com.selrabex.video.utils.ListUtils;
import com.selrabex.video.utils.LogUtils;

import java.util.ArrayList;

public class DetailDataPastReview extends DetailDataBase<EpisodeModel> {

    private static final String TAG = "Op/DetailDataPastReview";

    private OpDetailEpisodePresenter mPastReviewPresenter = new OpDetailEpisodePresenter();

    /**
     * Merged result of all pages so far; it is null before the first stored page and again after
     * cancel.
     */
    private DetailDataBean<EpisodeModel> mPastReviewModel;

    /**
     * Created on the first call and reused for every later page, so its onSuccess keeps requesting
     * with the albumId captured by that first call.
     */
    private OpDetailEpisodePresenter.Callback mPastReviewCallback;

    public DetailDataPastReview(DetailDataManager dataManager) {
        super(dataManager);
    }

    /**
     * 请求一次过往数据
     *
     * @param epg 当前的节目信息
     */
    @Override
    public void requestThisData(OpEpg epg) {
        if (epg == null) {
            LogUtils.e(TAG, "requestThisData -> scnEpg is null!");
            return;
        }

        // 如果当前播放的是过往的数据
        if (epg.isSourceWithImageType() || epg.isSourceNoImageType()) {
            // AlbumId不为空
            if (!TextUtils.isEmpty(epg.getAlbumId())) {
                requestPastReviewData(epg.getAlbumId());
            } else {
                LogUtils.e(TAG, "requestThisData -> param is empty!");
            }
        }
    }

    /**
     * 请求过往数据接口
     *
     * @param albumId 请求的参数
     */
    protected void requestPastReviewData(String albumId) {
        if (mPastReviewCallback == null) {
            mPastReviewCallback = new OpDetailEpisodePresenter.Callback() {
                @Override
                public void onSuccess(EpisodeModel episodeModel) {
                    if (mDataManager.isRelease()) { // 避免请求返回时 界面已经关闭
                        LogUtils.e(TAG, "detail data manager is release");
                    } else {
                        if (mDataManager == null) {
                            LogUtils.e(TAG, "the data manager is null");
                            return;
                        } else {
                            // The loading indicator is hidden only for the first page, while
                            // nothing has been merged yet.
                            if (mPastReviewModel == null) {
                                mDataManager.hideLoading();
                            }
                        }
                        setPastReviewData(episodeModel);
                        // Each further page is requested from inside this callback, so a long list
                        // is fetched by a chain of calls that ends when a response has hasMore
                        // false.
                        if (episodeModel.hasMore) {
                            requestPastReviewData(albumId);
                        } else {
                            if (mDataManager != null && mPastReviewModel != null) {
                                // The manager receives the merged model only once, after the last
                                // page.
                                mDataManager.pastReviewData(mPastReviewModel.getObject());
                            }
                        }
                    }
                }

                @Override
                public void onFail(Throwable throwable) {
                    LogUtils.e(TAG, "get pastreview data error!");
                    if (mDataManager.isRelease()) { // 避免请求返回时 界面已经关闭
                        LogUtils.e(TAG, "detail data manager is release");
                    } else {
                        // On a failure after at least one page, the pages already merged are
                        // delivered as final by forcing hasMore to false; a failure on the first
                        // page delivers nothing.
                        if (mDataManager != null && mPastReviewModel != null && mPastReviewModel.getObject() != null && !ListUtils.isEmpty(mPastReviewModel.getObject().videos)) {
                            mPastReviewModel.getObject().hasMore = false;
                            mDataManager.pastReviewData(mPastReviewModel.getObject());
                        }
                    }
                }
            };
        }
        // The first page starts at PASTREVIEW_INIT_START. Later pages start at pos - 1 from the
        // last response; for example, a saved pos of 61 gives a request from 60.
        if (mPastReviewModel == null) { // 如果Episode数据为空 则开始从零开始请求
            // Every page asks for 60 items.
            mPastReviewPresenter.getEpisodeList(albumId, DetailDataManagerApi.PastReview.PASTREVIEW_INIT_START, 60, mPastReviewCallback);
        } else { // 如果Episode数据不为空
            // When hasMore is false, no request is sent and the merged model stays as it is.
            if (mPastReviewModel.getObject().hasMore) { // 如果有更多Episode数据
                mPastReviewPresenter.getEpisodeList(albumId, mPastReviewModel.getObject().pos - 1, 60, mPastReviewCallback);
            }
        }
    }

    public synchronized void setPastReviewData(EpisodeModel data) {
        // Null or empty pages are ignored, so they neither reset nor extend the merged list.
        if (data != null && data.videos != null && data.videos.size() > 0) {
            boolean isFirstLoad = false;
            // 保存后台返回的数据
            if (mPastReviewModel == null || mPastReviewModel.getObject() == null || ListUtils.isEmpty(mPastReviewModel.getObject().videos)) {
                mPastReviewModel = new DetailDataBean<>(DetailViewTypeInterface.PASTREVIEW, new EpisodeModel());
                isFirstLoad = true;
            }
            final EpisodeModel pastReviewModel = mPastReviewModel.getObject();
            // Paging fields are overwritten with the newest page's values while videos accumulate;
            // for example, pages of 60 and 25 videos leave 85 videos and the second page's pos.
            pastReviewModel.hasMore = data.hasMore;
            pastReviewModel.total = data.total;
            pastReviewModel.pos = data.pos;
            pastReviewModel.album = data.album;
            pastReviewModel.videos = pastReviewModel.videos == null ? new ArrayList<>() : pastReviewModel.videos; //  如果集数数据列表为空则实例化一个对象
            pastReviewModel.videos.addAll(data.videos);

            // 添加播放列表数据
            mDataManager.setPlayerListData(data.videos, isFirstLoad);
            // Data type PASTREVIEW is for sources with images and PASTREVIEW_NO_IMG for all others. The count map key is
            // that type, and its value is always 1.
            if (mDataManager.getEpgInfo() != null && mDataManager.getEpgInfo().isSourceWithImageType()) {
                mPastReviewModel.setDataType(DetailViewTypeInterface.PASTREVIEW);
            } else {
                mPastReviewModel.setDataType(DetailViewTypeInterface.PASTREVIEW_NO_IMG);
            }
            mDataManager.getDataCountMap().put(mPastReviewModel.getDataType(), 1); //设置过往数据对应的key值为1
        } else {
            LogUtils.e(TAG, "past review data is null!");
        }
    }

    @Override
    public EpisodeModel getData() {
        return mPastReviewModel == null ? null : mPastReviewModel.getObject();
    }

    @Override
    public void cancel() {
        if (mPastReviewPresenter != null) {
            mPastReviewPresenter.cancelRequest();
        }

        // With the model dropped, the next requestPastReviewData starts at the initial start and
        // the next stored page counts as a first load.
        mPastReviewModel = null;
    }
}
