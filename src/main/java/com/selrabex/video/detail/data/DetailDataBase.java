/*
 * Abstract base for one detail-page data section: it keeps the DetailDataManager it reports to,
 * starts its request from an OpEpg, can cancel it, and returns its typed result.
 */
package com.selrabex.video.detail.data;

import com.selrabex.video.data.model.OpEpg;

/**
 * 详情页基础数据类
 *
 */

public abstract class DetailDataBase<T> {
    protected DetailDataManager mDataManager;

    /**
     * construction
     *
     * @param manager
     */
    public DetailDataBase(DetailDataManager manager) {
        mDataManager = manager;
    }

    /**
     * 请求本次数据
     *
     * @param opEpg
     */
    public abstract void requestThisData(OpEpg opEpg);

    /**
     * 取消
     */
    public abstract void cancel();

    /**
     * 获取数据
     *
     * @return
     */
    public abstract T getData();
}
