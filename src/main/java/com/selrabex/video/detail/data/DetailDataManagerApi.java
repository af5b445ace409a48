package com.selrabex.video.detail.data;

import com.selrabex.video.data.model.EpisodeModel;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.detail.bean.DetailDataBean;
import com.selrabex.video.detail.bean.DetailEpisodeBean;

import java.util.List;

/**
 * 业务层API接口
 *
 */

public interface DetailDataManagerApi {

    /**
     * 获取分集Count
     *
     * @return
     */
    public int getCount();

    /**
     * 获取某个位置的分集数据
     *
     * @param position
     * @return
     */
    public DetailDataBean get(int position);

    /**
     * 获取数据源
     *
     * @return
     */
    public List<DetailDataBean> getData();

    /**
     * 显示loading图
     */
    public void showLoading();

    /**
     * 隐藏loading图
     */
    public void hideLoading();

    /**
     * 开始播放
     *
     * @param opEpg
     */
    public void onStartVideo(OpEpg opEpg);

    /**
     * 停止播放
     *
     * @param opEpg
     */
    public void onStopVideo(OpEpg opEpg);

    /**
     * 释放数据
     */
    public void release();

    /**
     * 重置数据
     */
    public void resetData();

    /**
     * EPG信息接口
     */
    public interface EpgInfo {
        /**
         * 获取EPG详情数据
         *
         * @return
         */
        public OpEpg getEpgInfo();
    }

    /**
     * 剧集列表接口
     */
    public interface EpisodeList {
        /**
         * 剧集列表初始start
         */
        int EPISODELIST_INIT_START = 0;

        /**
         * 获取剧集数据
         *
         * @return
         */
        public EpisodeModel getEpisodeData();

        /**
         * 剧集列表数据
         *
         * @param model
         */
        public void episodeList(DetailEpisodeBean model);

        /**
         * 剧集列表数据更新
         */
        public void episodeListDataUpdate();

    }

    /**
     * 精彩回顾接口
     */
    public interface PastReview {
        /**
         * 精彩回顾初始start
         */
        int PASTREVIEW_INIT_START = 0;

        /**
         * 获取精彩回顾剧集数据
         *
         * @return
         */
        public EpisodeModel getPastReviewData();

        /**
         * 设置精彩回顾剧集列表数据
         *
         * @param model
         */
        public void pastReviewData(EpisodeModel model);

        /**
         * 刷新精彩回顾剧集列表数据
         */
        public void pastReviewDataUpdate(int type);

    }

    /**
     * 推荐接口
     */
    public interface Recommend {

        /**
         * 推荐内容默认第一次start值
         */
        int RECOMMEND_INIT_START = 1;
        /**
         * 每次请求的数据数量
         */
        int RECOMMEND_COUNT = 60;

        /**
         * 获取RecyclerView中数据和实际数据的位置偏移
         *
         * @return
         */
        public int getRecommendOffset();

        /**
         * 推荐数据LoadMore
         *
         * @param currentPosition
         * @param totalCount
         */
        public void onRecommendLoadMore(int currentPosition, int totalCount);

        /**
         * 推荐数据LoadMore
         *
         * @param count
         */
        public void onRecommendLoadMoreCallback(int count);
    }


}
