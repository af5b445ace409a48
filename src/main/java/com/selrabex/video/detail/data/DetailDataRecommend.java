/*
 * Loads recommendations for the detail page and writes them straight into the manager's shared
 * data list under view type RECOMMEND, below one part-title row. requestThisData asks for the
 * first page by album id, or else by video id. Each successful page goes through
 * setRecommendListData, which trims it to whole rows of six, appends it, updates the manager's
 * count map, and then either triggers a full refresh or reports the new total through the
 * load-more callback. onRecommendLoadMore asks for the next page when focus reaches the last row
 * and the presenter's page counters show more pages. cancel stops the request and forgets the
 * title row, so the next result is handled as a first batch.
 */
package com.selrabex.video.detail.data;

import android.text.TextUtils;

import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.detail.DetailViewTypeInterface;
import com.selrabex.video.detail.bean.DetailDataBean;
import com.selrabex.video.detail.bean.DetailPartTitleBean;
import com.selrabex.video.detail.ifimpl.recommend.OpDetailRecommendPresenter;
import com.selrabex.video.utils.LogUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 推荐数据的对象
 */

public class DetailDataRecommend extends DetailDataBase implements DetailViewTypeInterface {

    private static final String TAG = "Op/DetailDataRecommend";

    /**
     * Program used to choose the title text; it is set only by requestThisData, not by the other
     * request paths.
     */
    private OpEpg mOpEpg;

    /**
     * Changed only by setLoading; while it is true, onRecommendLoadMore does nothing.
     */
    private boolean isLoading = false;

    private OpDetailRecommendPresenter mOpDetailRecommendPresenter = new OpDetailRecommendPresenter();

    /**
     * Title row added with the first batch. When it is non-null, a title is already in the list,
     * later batches are appended, and isFocusAtLastRow can return true.
     */
    private DetailDataBean<DetailPartTitleBean> mRecommendBean = null;

    public DetailDataRecommend(DetailDataManager dataManager) {
        super(dataManager);
    }

    /**
     * 按照AlbumId和VideoId的顺序优先请求推荐数据
     * 当AlbumId不为空的时候 优先请求AlbumId的数据
     */
    @Override
    public void requestThisData(OpEpg opEpg) {
        this.mOpEpg = opEpg;
        if (opEpg != null) {
            // The album id takes priority over the video id when both are present.
            if (!TextUtils.isEmpty(opEpg.getAlbumId())) {
                LogUtils.d(TAG, "requestThisData -> request recommend with AlbumId , AlbumId=", opEpg.getAlbumId());
                requestRecommendList(opEpg.getAlbumId(), DetailDataManagerApi.Recommend.RECOMMEND_INIT_START, DetailDataManagerApi.Recommend.RECOMMEND_COUNT);
            } else if (!TextUtils.isEmpty(opEpg.getVideoId())) {
                LogUtils.d(TAG, "requestThisData -> request recommend with VideoId , VideoId=", opEpg.getVideoId());
                requestRecommendList(opEpg.getVideoId(), DetailDataManagerApi.Recommend.RECOMMEND_INIT_START, DetailDataManagerApi.Recommend.RECOMMEND_COUNT);
            } else {
                LogUtils.e(TAG, "requestThisData -> AlbumId is null and VideoId is null!");
            }
        } else {
            LogUtils.e(TAG, "requestThisData -> opEpg is null!");
        }
    }

    /**
     * 请求推荐数据
     *
     * @param pageindex 页码
     * @param pagesize 每页大小
     */
    protected void requestRecommendList(String id, int pageindex, int pagesize) {
        // Every result is stored under view type RECOMMEND, whatever id or page was requested.
        mOpDetailRecommendPresenter.getRecommendList(id, pageindex, pagesize, new OpDetailRecommendPresenter.Callback() {
            @Override
            public void onSuccess(List<OpEpg> object) {
                if (mDataManager.isRelease()) { // 避免请求返回时 界面已经关闭
                    LogUtils.e(TAG, "detail data manager is release");
                } else {
                    if (mDataManager == null) {
                        LogUtils.e(TAG, "the data manager is null");
                        return;
                    }
                    // The loading indicator is hidden on every successful response, including
                    // empty lists, which are then ignored.
                    mDataManager.hideLoading(); // 隐藏加载动画
                    if (object != null) {
                        setRecommendListData(RECOMMEND, object, false);
                    }
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                LogUtils.e(TAG, "get recommend list data error", throwable.getMessage());
                if (mDataManager.isRelease()) { // 避免请求返回时 界面已经关闭
                    LogUtils.e(TAG, "detail data manager is release");
                } else {
                    if (mDataManager == null) {
                        LogUtils.e(TAG, "the data manager is null");
                        return;
                    }
                    mDataManager.hideLoading(); // 隐藏加载动画
                }
            }
        });
    }

    /**
     * 保存后台返回的推荐列表数据  分添加和替换两种处理方式
     *
     * @param viewType 创建此推荐列表的viewtype
     * @param list 推荐数据列表
     * @param clear 是否替换当前原有数据
     */
    private synchronized void setRecommendListData(int viewType, List list, boolean clear) {
        if (list != null && list.size() > 0) {
            LogUtils.d(TAG, "recommend request list size is : ", list.size());
            final Map<Integer, Integer> dataCountMap = mDataManager.getDataCountMap();
            final Integer originalCount = dataCountMap.get(viewType);// 判断还有没有之前的的数据
            // Rows hold six items, so the list is cut down to a multiple of six unless this is a
            // first batch of six or fewer; for example, a first batch of 14 keeps 12, a first
            // batch of 5 keeps all 5, and a later batch of 5 keeps none.
            if (originalCount != null || list.size() > 6) {
                if (list.size() % 6 != 0) {
                    final int removeSize = list.size() % 6;
                    list = list.subList(0, list.size() - removeSize);
                }
            }
            // 注意 这里的dataList引用地址同外部的 引用地址相同
            final List<DetailDataBean> dataList = mDataManager.getData();
            // 重新计算推荐数据列表的总大小
            int totalCount = originalCount == null ? 0 : originalCount;
            // With clear set, rows of this view type are removed and the count restarts at zero;
            // the only caller in this class passes false.
            if (clear) {
                final Iterator<DetailDataBean> iterator = dataList.iterator();
                while (iterator.hasNext()) {
                    final DetailDataBean next = iterator.next();
                    if (next.getDataType() == viewType) {
                        iterator.remove();
                    }
                }
                totalCount = 0;
            }
            // For example, a stored count of 12 plus a trimmed batch of 6 stores 18.
            totalCount = totalCount + list.size();
            dataCountMap.put(viewType, totalCount);// 这里的count会被detailmanager计算总数
            LogUtils.d(TAG, "recommend request list total size is : ", totalCount);
            // 添加推荐数据
            if (mRecommendBean == null) { // 原数据为没有推荐数据 里面没有推荐数据的标题 填充标题
                DetailPartTitleBean bean;
                // A single video, or a missing program, gets an empty title; album-based programs
                // get the related-recommendations heading.
                if (mOpEpg == null || mOpEpg.isSingleType()) { // 单视频情况下标题为空    专辑情况下显示相关推荐
                    bean = new DetailPartTitleBean("");
                } else {
                    bean = new DetailPartTitleBean("相关推荐");
                }
                // 标题依附于推荐数据的类型
                mRecommendBean = new DetailDataBean<>(PART_TITLE, bean);
                // PART_TITLE counts title rows across parts, so one is added to any existing count
                // instead of replacing it.
                dataCountMap.put(PART_TITLE, dataCountMap.containsKey(PART_TITLE) ? dataCountMap.get(PART_TITLE) + 1 : 1);// 同理 ，这里的count会被detailmanager计算总数
                dataList.add(mRecommendBean); // 添加推荐标题数据
                // 添加这一段数据到桶底
                for (Object aList : list) {
                    dataList.add(new DetailDataBean(viewType, aList));
                }
                if (mDataManager != null) {
                    // The first batch triggers a full refresh. Later batches report only the new
                    // RECOMMEND total through the load-more callback.
                    mDataManager.dataChanged(); // 通知数据已经发生了改变
                }

            } else { // 原数据已经有推荐数据了 因为不能重新加载标题数据，采用添加的机制进行处理
                // 添加这一段数据到桶底
                for (Object aList : list) {
                    dataList.add(new DetailDataBean(viewType, aList)); // 添加推荐数据内容
                }
                if (mDataManager != null) {
                    // 使用加载更多的回调，可以知道特指是推荐数据加载更多
                    mDataManager.onRecommendLoadMoreCallback(dataCountMap.get(RECOMMEND).intValue()); // 通知页面刷新数据尾部
                }
            }
        } else {
            LogUtils.e(TAG, "recommend request list size is : 0");
        }
    }

    /**
     * 推荐列表中的加载更多
     *
     * @param currentPosition 当前的下标
     * @param totalCount 总数
     */
    public void onRecommendLoadMore(int currentPosition, int totalCount) {
        // 如果现在不是正在加载
        if (!isLoading) {
            // 如果焦点在最后一行
            if (isFocusAtLastRow(currentPosition, totalCount)) {
                // 如果有更多的推荐内容
                if (hasMoreRecommendData()) {
                    mDataManager.showLoading(); // 显示加载动画
                    if (mDataManager.getEpgInfo() != null) {
                        switch (mDataManager.getEpgInfo().getVideoType()) {
                            case "type_episode":
                            case "type_source":
                            case "type_source_no_image":
                                if (!TextUtils.isEmpty(mDataManager.getEpgInfo().getAlbumId())) {
                                    // The next page is the presenter's current pageindex plus one;
                                    // this class reads the presenter's page counters but never
                                    // sets them.
                                    requestRecommendList(mDataManager.getEpgInfo().getAlbumId(), mOpDetailRecommendPresenter.pageindex + 1, DetailDataManagerApi.Recommend.RECOMMEND_COUNT);
                                } else {
                                    LogUtils.e(TAG, "onRecommendLoadMore -> type is ", mDataManager.getEpgInfo().getVideoType(), " ,but album id is empty!");
                                }
                                break;

                            case "type_single":
                                if (!TextUtils.isEmpty(mDataManager.getEpgInfo().getVideoId())) {
                                    requestRecommendList(mDataManager.getEpgInfo().getVideoId(), mOpDetailRecommendPresenter.pageindex + 1, DetailDataManagerApi.Recommend.RECOMMEND_COUNT);
                                } else {
                                    LogUtils.e(TAG, "onRecommendLoadMore -> type is ", mDataManager.getEpgInfo().getVideoType(), " ,but video id is empty!");
                                }
                                break;

                            // Unknown types fall back to the album id, then the video id, and send
                            // nothing if both are empty.
                            default:
                                LogUtils.e(TAG, "onRecommendLoadMore -> unknown video type");
                                if (!TextUtils.isEmpty(mDataManager.getEpgInfo().getAlbumId())) {
                                    requestRecommendList(mDataManager.getEpgInfo().getAlbumId(), mOpDetailRecommendPresenter.pageindex + 1, DetailDataManagerApi.Recommend.RECOMMEND_COUNT);
                                } else if (!TextUtils.isEmpty(mDataManager.getEpgInfo().getVideoId())) {
                                    requestRecommendList(mDataManager.getEpgInfo().getVideoId(), mOpDetailRecommendPresenter.pageindex + 1, DetailDataManagerApi.Recommend.RECOMMEND_COUNT);
                                }
                                break;
                        }
                    } else {
                        LogUtils.e(TAG, " onRecommendLoadMore -> epg info is null");
                    }
                } else {
                    LogUtils.d(TAG, "recommend has no more data!");
                }
            }
        }
    }

    /**
     * 是否焦点是否在推荐数据的最后一行
     */
    public boolean isFocusAtLastRow(int currentPosition, int totalCount) {
        // True once the title exists and the position is within the last six items; for example,
        // with totalCount 24, positions 18 to 23 count as the last row.
        return mRecommendBean != null && currentPosition >= totalCount - 6;
    }

    /**
     * 是否有更多的推荐数据
     */
    public boolean hasMoreRecommendData() {
        // This is the same as pageindex < pagenum: another page exists while the current index is
        // below the presenter's page count.
        return mOpDetailRecommendPresenter.pageindex + 1 < mOpDetailRecommendPresenter.pagenum + 1;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    @Override
    public Object getData() {
        // Recommendations live only in the manager's shared list, so there is no separate data
        // object to return.
        return  null;
    }

    @Override
    public void cancel() {
        if (mOpDetailRecommendPresenter != null) {
            mOpDetailRecommendPresenter.cancelRequest();
        }

        // Forgetting the title bean sends the next batch down the first-batch path, which adds
        // another title row; rows already in the shared list are not removed here.
        mRecommendBean = null;
    }
}
