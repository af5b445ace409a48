package com.selrabex.video.detail.data;

import com.selrabex.video.data.model.EpisodeModel;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.detail.bean.DetailDataBean;
import com.selrabex.video.detail.bean.DetailEpisodeBean;

import java.util.List;

/**
 * 业务层UI设置回调
 *
 */

public interface DetailDataListener {

    /**
     * 刷新UI
     *
     * @param dataList
     */
    public void dataChanged(List<DetailDataBean> dataList);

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


    /**
     * 过往回顾数据
     *
     * @param model
     */
    public void pastReviewData(EpisodeModel model);

    /**
     * 过往回顾数据更新
     */
    public void pastReviewDataUpdate(int position);

    /**
     * loading状态
     *
     * @param isShow:是否在显示，true-是
     * @param position:loading的对应位置
     */
    public void loading(boolean isShow, int position);

    /**
     * 首次获取到EPG数据回调
     *
     * @param opEpg
     */
    public void epgDataReady(OpEpg opEpg);

    /**
     * 更换EPG数据后需要重新请求数据
     */
    public void reGetEpgData();

    /**
     * 推荐数据LoadMore
     *
     * @param count
     */
    public void recommendDataLoadMore(Integer count);

    /**
     * 重置数据
     */
    public void resetData();


}
