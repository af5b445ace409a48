/*
 * Keeps a list of recommendation entries and the index of the selected one, where -1 means nothing
 * is selected. A list given to a constructor is stored as is, not copied. setRecommendDataList
 * replaces that list's contents in place. getCurrentRecommend gives null when there is no valid
 * selection.
 */
package com.selrabex.video.player.model;

import com.selrabex.video.utils.ListUtils;
import com.selrabex.video.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class OpPlayRecommendManager {
    public static final int OP_PLAYER_RECOMMEND_DEFAULT = -1;
    public static final String TAG = "Op/OpPlayRecommendManager";


    /**
     * 当前推荐项索引
     */
    private int currentIndex;

    /**
     * 推荐数据集合
     */
    private final List<OpPlayRecommendData> recommendDataList;

    public OpPlayRecommendManager() {
        // Starts with an empty list and no selection.
        this(OP_PLAYER_RECOMMEND_DEFAULT, new ArrayList<OpPlayRecommendData>());
    }

    public OpPlayRecommendManager(List<OpPlayRecommendData> recommendList) {
        this(OP_PLAYER_RECOMMEND_DEFAULT, recommendList);
    }

    /**
     * A null list is swapped for a new empty one, so the field is never null. The index is not
     * checked against the list size.
     */
    public OpPlayRecommendManager(int currentIndex, List<OpPlayRecommendData> recommendList) {
        this.currentIndex = currentIndex;
        if (recommendList == null) {
            recommendDataList = new ArrayList<>();
        } else {
            recommendDataList = recommendList;
        }
    }

    /**
     * 设置数据
     *
     * @param data dataList
     */
    public void setRecommendDataList(List<OpPlayRecommendData> data) {
        // Clears before copying, so an empty or null argument leaves the list empty. The same list
        // object is kept, so anyone holding it sees the change.
        recommendDataList.clear();
        if (!ListUtils.isEmpty(data)) {
            recommendDataList.addAll(data);
        } else {
            LogUtils.d(TAG, "RecommendManager setRecommendDataList data is null ");
        }
    }

    /**
     * @return List<OpPlayRecommendData> recommendDataList
     */
    public List<OpPlayRecommendData> getRecommendDataList() {
        // Returns the live list, not a copy.
        return recommendDataList;
    }

    /**
     * @return index
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * @param currentIndex index
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * @param key key
     */
    public void setCurrentIndex(OpPlayRecommendData key) {
        // OpPlayRecommendData does not override equals, so indexOf matches by identity. A key that
        // is not in the list sets the index to -1.
        currentIndex = recommendDataList.indexOf(key);
    }

    /**
     * @return recommendData
     */
    public OpPlayRecommendData getCurrentRecommend() {
        // An empty list and an index out of range both give null. For example, index 2 with 2
        // items fails the size check.
        if (ListUtils.isEmpty(recommendDataList)) {
            LogUtils.d(TAG, "getCurrentRecommend recommendDataList is null");
            return null;
        }
        if (currentIndex < 0 || currentIndex >= recommendDataList.size()) {
            return null;
        }
        return recommendDataList.get(currentIndex);
    }
}
