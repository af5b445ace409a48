/*
 * Shares play data between the detail page and the play page through one process-wide instance,
 * keeping a separate OpPlayDataSource for each Context. Each public method looks up the source for
 * its context, creating one on first use, and forwards the call to it. A null context gives no
 * source, so setters only log, and getters return null or an empty list. clearAllData clears a
 * context's source and drops its entry, so a later call with the same context starts from a new,
 * empty source.
 */
package com.selrabex.video.detail.data;

import android.content.Context;
import android.util.SparseArray;

import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.detail.play.IOpPlayDataChangedListener;
import com.selrabex.video.detail.play.IOpPlayDataProvider;
import com.selrabex.video.player.model.OpPlayData;
import com.selrabex.video.player.model.OpPlayerConfig;
import com.selrabex.video.utils.LogUtils;

import io.reactivex.annotations.NonNull;

import java.util.Collections;
import java.util.List;

/**
 * 详情页和播放页 数据更新共享
 */

public class OpPlayDataProvider implements IOpPlayDataProvider {

    private final String TAG = LogUtils.buildLogTag(this, "OpPlayDataProvider");

    /**
     * One source per context object, keyed by the context's identity hash code; two contexts share
     * a source only if their identity hashes happen to match.
     */
    private SparseArray<OpPlayDataSource> dataSourceSparseArray;

    private OpPlayDataProvider() {
        dataSourceSparseArray = new SparseArray<>();
    }

    /**
     * Holder idiom: the instance is built when getInstance first touches Holder, and class
     * initialisation makes that happen once.
     */
    private static final class Holder {
        private static final OpPlayDataProvider sInstance = new OpPlayDataProvider();
    }

    public static OpPlayDataProvider getInstance() {
        return Holder.sInstance;
    }

    private OpPlayDataSource getDataSource(@NonNull Context context) {
        int hashCode = getIdentityHashCode(context);
        OpPlayDataSource dataSource = null;
        // -1 marks a null context, and no source is created for it.
        if (hashCode != -1) {
            dataSource = dataSourceSparseArray.get(hashCode);
            if (null == dataSource) {
                LogUtils.i(TAG, "getDataSource: dataSource is null,create it ");
                dataSource = new OpPlayDataSource();
                // clearAllData asks the source to clear its data and then removes its entry.
                dataSourceSparseArray.put(hashCode, dataSource);
            }
        }


        // Any call with a non-null context, read or write, leaves an entry in the map until
        // clearAllData removes it.
        return dataSource;
    }

    /**
     * 获取播放器配置
     *
     * @param context
     */
    @Override
    public OpPlayerConfig getPlayerConfig(@NonNull Context context) {
        OpPlayDataSource dataSource = getDataSource(context);
        OpPlayerConfig playerConfig = null;
        if (dataSource != null) {
            playerConfig = dataSource.getPlayerConfig();
        } else {
            LogUtils.e(TAG, "getPlayerConfig: getDataSource() is null");
        }
        return playerConfig;
    }

    /**
     * 重置历史记录查询状态
     *
     * @param context
     */
    public void resetVideoHistory(@NonNull Context context) {
        OpPlayDataSource dataSource = getDataSource(context);
        if (dataSource != null) {
            dataSource.resetReadVideoHistoryType();
        } else {
            LogUtils.e(TAG, "resetVideoHistory: getDataSource() is null");
        }
    }

    /**
     * 设置第一次播放的对象数据
     *
     * @param opEpg
     */
    public void setFirstPlayData(@NonNull Context context, OpEpg opEpg) {
        OpPlayDataSource dataSource = getDataSource(context);
        if (dataSource != null) {
            dataSource.setFirstPlayData(opEpg);
        } else {
            LogUtils.e(TAG, "setFirstPlayData: getDataSource() is null");
        }
    }

    /**
     * 获取第一次播放的数据
     *
     * @param context
     */
    @Override
    public OpPlayData getFirstPlayData(@NonNull Context context) {
        OpPlayDataSource dataSource = getDataSource(context);
        OpPlayData playData = null;
        if (dataSource != null) {
            playData = dataSource.getFirstPlayData();
        } else {
            LogUtils.e(TAG, "getFirstPlayData: getDataSource() is null");
        }
        return playData;
    }

    /**
     * 添加数据
     *
     * @param context
     * @param newDataList
     * @param isClearOldData 确定是否清空旧的数据
     */
    public void addAll(@NonNull Context context, List<OpEpg> newDataList, boolean isClearOldData) {
        OpPlayDataSource dataSource = getDataSource(context);
        if (dataSource != null) {
            dataSource.addAll(context, newDataList, isClearOldData);
        } else {
            LogUtils.e(TAG, "addAll: getDataSource() is null");
        }
    }

    /**
     * 获取拼接之后的历史记录列表
     *
     * @param context
     */
    @Override
    public List<OpEpg> getTotalEpisodeList(@NonNull Context context) {
        OpPlayDataSource dataSource = getDataSource(context);
        List<OpEpg> list;
        if (dataSource != null) {
            list = dataSource.getTotalEpisodeList(context);
        } else {
            LogUtils.e(TAG, "getTotalEpisodeList: getDataSource() is null");
            // A null context gets an immutable empty list rather than null.
            list = Collections.emptyList();
        }
        return list;
    }

    /**
     * 数据改变监听
     *
     * @param context
     * @param playDataChangedListener
     */
    public void setPlayDataChangedListener(@NonNull Context context, IOpPlayDataChangedListener playDataChangedListener) {
        OpPlayDataSource dataSource = getDataSource(context);
        if (dataSource != null) {
            dataSource.setPlayDataChangedListener(playDataChangedListener);
        } else {
            LogUtils.e(TAG, "setPlayDataChangedListener: getDataSource() is null");
        }
    }

    /**
     * 清除所有缓存数据
     *
     * @param context
     */
    public void clearAllData(@NonNull Context context) {
        // getDataSource creates a source when none exists, so clearing an unknown context builds
        // one, clears it and removes it again.
        OpPlayDataSource dataSource = getDataSource(context);
        if (dataSource != null) {
            dataSource.clearAllData();
            dataSourceSparseArray.remove(getIdentityHashCode(context));
        } else {
            LogUtils.e(TAG, "clearAllData: getDataSource() is null");
        }
    }

    /**
     * 获取对象唯一标识符
     *
     * @param context
     */
    private int getIdentityHashCode(@NonNull Context context) {
        int hashCode = -1;
        if (context == null) {
            LogUtils.e(TAG, "getIdentityHashCode: context is null, return -1");
        } else {
            // identityHashCode ignores any overridden hashCode, so equal but distinct context
            // objects map to separate sources.
            hashCode = System.identityHashCode(context);
        }
        return hashCode;
    }

    /**
     * Stores the config in this context's source, where getPlayerConfig reads it back for the same
     * context.
     */
    public void setPlayerConfig(@NonNull Context context, OpPlayerConfig opPlayerConfig) {
        OpPlayDataSource dataSource = getDataSource(context);
        if (dataSource != null) {
            dataSource.setPlayerConfig(opPlayerConfig);
        } else {
            LogUtils.e(TAG, "setPlayerConfig: getDataSource() is null");
        }
    }
}
