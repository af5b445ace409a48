/*
 * Loads an album's episode list page by page into one DetailEpisodeBean. For episode-type EPG
 * data, requestThisData starts at position 0. Each page hides the manager's loading row, is
 * appended by setEpisodeList and is sent on as playback list data. While hasMore is set, the
 * callback requests the next page. The gathered bean goes to the manager's episodeList only after
 * the last page, or after a later page fails. cancel stops the request and drops the bean.
 */
package com.selrabex.video.detail.data;

import android.text.TextUtils;

import com.selrabex.video.data.model.CMS;
import com.selrabex.video.data.model.EpisodeModel;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.detail.bean.DetailEpisodeBean;
import com.selrabex.video.detail.episode.OpEpisodeDataUtils;
import com.selrabex.video.detail.ifimpl.episode.OpDetailEpisodePresenter;
import com.selrabex.video.utils.ListUtils;
import com.selrabex.video.utils.LogUtils;

import java.util.ArrayList;

/**
 * 剧集列表数据
 *
 */

public class DetailDataEpisodeList extends DetailDataBase<EpisodeModel> {
    private static final String TAG = "Op/DetailDataEpisodeList";

    private OpDetailEpisodePresenter mEpisodePresenter;
    /**
     * Pages gathered so far. It is null until the first non-empty page, and cancel resets it to
     * null, so the next load starts over as a first page.
     */
    private DetailEpisodeBean mEpisodeModel;

    /**
     * construction
     *
     * @param manager
     */
    public DetailDataEpisodeList(DetailDataManager manager) {
        super(manager);
        mEpisodePresenter = new OpDetailEpisodePresenter();
        mEpisodeModel = null;
    }

    @Override
    public void requestThisData(OpEpg opEpg) {
        if (opEpg == null) {
            LogUtils.e(TAG, "requestThisData -> opEpg is null!");
            return;
        }
        // Non-episode EPG data, or an empty album id, starts no request, so the manager receives
        // no episode list for it.
        if (opEpg.isEpisodeType()) {
            if (!TextUtils.isEmpty(opEpg.getAlbumId())) {
                requestEpisodeList(opEpg.getAlbumId(), DetailDataManagerApi.EpisodeList.EPISODELIST_INIT_START);
            } else {
                LogUtils.e(TAG, "requestThisData -> param is empty!");
            }
        }
    }

    /**
     * 请求剧集列表，有更多数据时继续请求下一页
     *
     * @param docId:剧集id
     * @param startPosition:起始位置
     */
    protected void requestEpisodeList(String docId, int startPosition) {
        // Each page asks for RECOMMEND_COUNT (60) items from startPosition. The callback calls
        // this method again for the next page, so pages are fetched one after another in a chain.
        mEpisodePresenter.getEpisodeList(docId, startPosition, DetailDataManagerApi.Recommend.RECOMMEND_COUNT, new OpDetailEpisodePresenter.Callback() {
            @Override
            public void onSuccess(EpisodeModel model) {
                if (model == null) {
                    LogUtils.e(TAG, "requestEpisodeList: onSuccess,model is null");
                    return;
                }

                LogUtils.i(TAG, "request episode data success, startPosition=", startPosition, ", new data size=", ListUtils.isEmpty(model.videos) ? 0 : model.videos.size());

                // A page that arrives after the activity is finishing, or after the manager is
                // released, is dropped.
                if (mDataManager.isRelease()) {
                    LogUtils.e(TAG, "detail data manager is release");
                    return;
                }

                if (mDataManager == null) {
                    LogUtils.e(TAG, "the data manager is null");
                    return;
                }

                // 隐藏loading图
                mDataManager.hideLoading();

                // 更新数据
                setEpisodeList(model, false);

                // The next start is one less than the returned pos; for example, a page returning
                // pos 61 makes the next request start at 60.
                if (model.hasMore) {
                    int requestStartPos = model.pos - 1;
                    LogUtils.d(TAG, "requestStartPos：", requestStartPos);
                    requestEpisodeList(docId, requestStartPos);
                } else {
                    // Only the final page delivers the whole gathered bean; earlier pages only
                    // update it.
                    if (mDataManager != null) {
                        mDataManager.episodeList(mEpisodeModel);
                    }
                }
            }

            @Override
            public void onFail(Throwable exception) {
                LogUtils.e(TAG, "get episode list error ", exception.getMessage());

                if (mDataManager.isRelease()) {
                    LogUtils.e(TAG, "detail data manager is release");
                    return;
                }

                // When earlier pages were gathered, the partial list is delivered with hasMore
                // cleared. A failure on the first page notifies nothing.
                if (mDataManager != null && mEpisodeModel != null && !ListUtils.isEmpty(mEpisodeModel.videos)) {
                    mEpisodeModel.hasMore = false;
                    mDataManager.episodeList(mEpisodeModel);
                }
            }
        });
    }

    /**
     * 更新剧集信息
     *
     * @param model
     * @param isClear
     */
    private synchronized void setEpisodeList(EpisodeModel model, boolean isClear) {
        // Null or empty pages change nothing. The first non-empty page creates a fresh bean and
        // passes isFirst=true to setPlayerListData as the clear-old-data flag. album, pos, total
        // and hasMore take the latest page's values, while videos and episodeDataList grow, with
        // one converted entry per CMS in page order.
        boolean isFirst = false;
        if (model != null && model.videos != null && model.videos.size() > 0) {
            if (mEpisodeModel == null || ListUtils.isEmpty(mEpisodeModel.videos)) {
                isFirst = true;
                mEpisodeModel = new DetailEpisodeBean();
                mEpisodeModel.videos = new ArrayList<>();
                mEpisodeModel.episodeDataList = new ArrayList<>();
            }

            if (isClear) {
                mEpisodeModel.clear();
            }

            mEpisodeModel.videos.addAll(model.videos);
            mEpisodeModel.album = model.album;
            mEpisodeModel.pos = model.pos;
            mEpisodeModel.total = model.total;
            mEpisodeModel.hasMore = model.hasMore;

            // 通用模块设置剧集数据
            mDataManager.setPlayerListData(model.videos, isFirst);

            for (int i = 0; i < model.videos.size(); i++) {
                CMS m = model.videos.get(i);
                mEpisodeModel.episodeDataList.add(OpEpisodeDataUtils.cmsToEpisodeData(m, null));
            }
        } else {
            LogUtils.e(TAG, "episode list request error!");
        }

    }

    @Override
    public void cancel() {
        if (mEpisodePresenter != null) {
            mEpisodePresenter.cancelRequest();
        }

        // Dropping the bean makes the next non-empty page count as the first one again.
        mEpisodeModel = null;
    }

    @Override
    public EpisodeModel getData() {
        return mEpisodeModel;
    }
}
