/*
 * Recovers detail-page data after the network comes back by requesting again only what is still
 * missing. networkReconnected reads the current EPG info from the shared DetailDataManager. If
 * that info is absent, or its video id is the REQUEST_ERROR marker, the pending EPG request is
 * cancelled and the whole detail load restarts from the manager's model. Otherwise the video type
 * decides which parts are checked: episode titles check the episode list and recommendations,
 * source titles check past-review data and recommendations, and single videos check
 * recommendations only. Each missing part is cancelled before it is requested again.
 */
package com.selrabex.video.detail.data;

import android.text.TextUtils;

import com.selrabex.video.detail.DetailViewTypeInterface;
import com.selrabex.video.utils.LogUtils;

public class DetailDataOfflineExec implements DetailDataOfflineApi {
    /**
     * Shared manager that holds every data part and its request helpers; when it is null,
     * networkReconnected does nothing.
     */
    private DetailDataManager dataManager;

    private static final String TAG = "Op/DetailDataOfflineExec";

    public DetailDataOfflineExec(DetailDataManager dataManager) {
        this.dataManager = dataManager;
    }

    /**
     * 网络重连后重新请求缺失的数据
     */
    @Override
    public void networkReconnected() {
        LogUtils.d(TAG, "networkReconnected");
        if (dataManager != null) {
            // A video id equal to REQUEST_ERROR marks EPG info from a failed request, so it is
            // treated like missing EPG info and the full reload below runs.
            if (dataManager.getEpgInfo() != null && !TextUtils.equals("REQUEST_ERROR", dataManager.getEpgInfo().getVideoId())) { // 如果EPG信息有效
                LogUtils.d(TAG, "epg info is not null");
                switch (dataManager.getEpgInfo().getVideoType()) {
                    case "type_episode":
                        // Null episode data means no episode page was stored before the connection
                        // dropped.
                        if (dataManager.getEpisodeData() == null) {
                            // Cancel before re-requesting so a request still pending from before
                            // the drop is not left running beside the new one. The episode list
                            // restarts at its initial start.
                            dataManager.getDetailDataEpisodeList().cancel();
                            dataManager.getDetailDataEpisodeList().requestEpisodeList(dataManager.getEpgInfo().getAlbumId(), DetailDataManagerApi.EpisodeList.EPISODELIST_INIT_START);
                        } else {
                            LogUtils.d(TAG, "episodelist is not null");
                        }
                        // Key RECOMMEND is the view type that DetailDataRecommend stores its
                        // count under. If the key is absent, no recommend page has arrived yet.
                        if (!dataManager.getDataCountMap().containsKey(DetailViewTypeInterface.RECOMMEND)) {
                            if (dataManager.getDetailDataRecommend() != null) {
                                // cancel also clears the recommend title bean, so the next result
                                // takes the first-batch path: a new part-title row and a full
                                // dataChanged refresh.
                                dataManager.getDetailDataRecommend().cancel();
                                // The same start and page size as the first recommend request.
                                dataManager.getDetailDataRecommend().requestRecommendList(dataManager.getEpgInfo().getAlbumId(), DetailDataManagerApi.Recommend.RECOMMEND_INIT_START, DetailDataManagerApi.Recommend.RECOMMEND_COUNT);
                            }
                        } else {
                            LogUtils.d(TAG, "recommend list is not null");
                        }
                        break;

                    case "type_source":
                    case "type_source_no_image":
                        // Null past-review data means no page was stored. cancel drops any partly
                        // merged model, so paging restarts from PASTREVIEW_INIT_START and the next
                        // stored page counts as a first load.
                        if (dataManager.getPastReviewData() == null) {
                            dataManager.getDetailDataPastReview().cancel();
                            dataManager.getDetailDataPastReview().requestPastReviewData(dataManager.getEpgInfo().getAlbumId());
                        } else {
                            LogUtils.d(TAG, "source list is not null");
                        }
                        if (!dataManager.getDataCountMap().containsKey(DetailViewTypeInterface.RECOMMEND)) {
                            if (dataManager.getDetailDataRecommend() != null) {
                                dataManager.getDetailDataRecommend().cancel();
                                dataManager.getDetailDataRecommend().requestRecommendList(dataManager.getEpgInfo().getAlbumId(), DetailDataManagerApi.Recommend.RECOMMEND_INIT_START, DetailDataManagerApi.Recommend.RECOMMEND_COUNT);
                            }
                        } else {
                            LogUtils.d(TAG, "recommend list is not null");
                        }
                        break;

                    case "type_single":
                        if (!dataManager.getDataCountMap().containsKey(DetailViewTypeInterface.RECOMMEND)) {
                            if (dataManager.getDetailDataRecommend() != null) {
                                dataManager.getDetailDataRecommend().cancel();
                                // A single video may have no album id, so the video id is used
                                // then, in the same order as DetailDataRecommend.requestThisData.
                                String ids = TextUtils.isEmpty(dataManager.getEpgInfo().getAlbumId()) ? dataManager.getEpgInfo().getVideoId() : dataManager.getEpgInfo().getAlbumId();
                                dataManager.getDetailDataRecommend().requestRecommendList(ids, DetailDataManagerApi.Recommend.RECOMMEND_INIT_START, DetailDataManagerApi.Recommend.RECOMMEND_COUNT);
                            }
                        } else {
                            LogUtils.d(TAG, "recommend list is not null");
                        }
                        break;

                    // Unrecognised types leave every part as it is.
                    default:
                        LogUtils.e(TAG, "networkReconnected -> unknown video type");
                        break;
                }
            } else {
                LogUtils.d(TAG, "epg info is null");
                // Cancelling the pending EPG request first keeps it from completing beside the
                // fresh full request built from the manager's model.
                dataManager.getEpgPresenter().cancelRequest();
                dataManager.requestDataFromNetwork(dataManager.getModel());
            }
        }
    }


}
