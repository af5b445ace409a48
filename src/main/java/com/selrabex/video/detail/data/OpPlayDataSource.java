/*
 * Holds the playback state for one detail page: a player config, the first video to play
 * (converted from an OpEpg), and the full episode list. setFirstPlayData and addAll each store
 * their data first and then notify a weakly held IOpPlayDataChangedListener, so the listener can
 * read the new values through the getters. A listener has to be registered before those calls to
 * receive them. clearAllData also drops the listener, so it must be registered again after a
 * reset.
 */
package com.selrabex.video.detail.data;

import android.content.Context;

import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.detail.play.IOpPlayDataChangedListener;
import com.selrabex.video.player.model.OpPlayData;
import com.selrabex.video.player.model.OpPlayerConfig;
import com.selrabex.video.utils.ListUtils;
import com.selrabex.video.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 播放数据源
 * 该类保存所有的播放信息
 */

public class OpPlayDataSource {

    /**
     * The tag is built per instance from this object, so log lines can be told apart when several
     * sources exist.
     */
    private final String TAG = LogUtils.buildLogTag(this,"Op/PlayDataSource");

    //播放配置
    private OpPlayerConfig playerConfig;
    //首次播放的视频数据
    private OpPlayData firstPlayData;
    //片单的所有集数据
    private List<OpEpg> totalEpisodeList;
    //集数据改变监听类，弱引用
    private WeakReference<IOpPlayDataChangedListener> playDataChangedListenerReference;

    /**
     * The list and config are created up front, so neither getter returns null on a fresh
     * instance.
     */
    public OpPlayDataSource() {
        // The config instance is never replaced afterwards; setPlayerConfig copies into it, so a
        // reference from getPlayerConfig stays current.
        totalEpisodeList = new ArrayList<>();
        playerConfig = new OpPlayerConfig();
    }

    public OpPlayerConfig getPlayerConfig() {
        return playerConfig;
    }

    public void resetReadVideoHistoryType() {
        playerConfig.resetReadVideoHistoryType();
    }

    /**
     * 设置首次播放数据
     */
    public void setFirstPlayData(OpEpg opEpg) {
        if (opEpg == null) {
            LogUtils.e(TAG,"setFirstPlayData: opEpg is null");
            return;
        }
        LogUtils.e(TAG,"setFirstPlayData opEpg.getVideoTitle=",opEpg.getVideoTitle());
        // Any earlier first play data is replaced, and the notification comes after the
        // assignment, so getFirstPlayData already returns the new value inside the callback.
        this.firstPlayData = opEpg.convert();

        onFirstPlayDataChanged();
    }

    /**
     * 获取第一次播放数据
     */
    public OpPlayData getFirstPlayData() {
        return firstPlayData;
    }

    /**
     * 添加所有的集数据
     */
    public void addAll(Context context, List<OpEpg> newDataList, boolean isClearOldData) {
        // The context is only checked for null here. A null context or a null or empty list
        // returns without changing data or notifying.
        if (context == null || ListUtils.isEmpty(newDataList)) {
            LogUtils.e(TAG,"addAll: newDataList is empty");
            return;
        }
        LogUtils.i(TAG,"addAll: newDataList.size=",newDataList.size());

        // Without clearing, new episodes are appended after the old ones and duplicates are kept.
        // For example, 10 stored episodes plus 5 new ones give 15, or 5 when isClearOldData is
        // true.
        if (isClearOldData) {
            totalEpisodeList.clear();
        }
        if (totalEpisodeList == null) {
            totalEpisodeList = new ArrayList<>();
        }
        totalEpisodeList.addAll(newDataList);
        LogUtils.i(TAG,"addAll: after add new data list, totalEpisodeList.size=",
                totalEpisodeList.size(),", totalEpisodeList.size=",totalEpisodeList.size());
        onEpisodeDataListChanged();
    }

    public List<OpEpg> getTotalEpisodeList(Context context) {
        if (context == null) {
            LogUtils.e(TAG,"getTotalEpisodeList: context is null");
            return Collections.emptyList();
        }
        if (totalEpisodeList == null) {
            LogUtils.e(TAG,"getTotalEpisodeList: totalEpisodeList is null");
            return Collections.emptyList();
        }
        // The stored list itself is returned, not a copy, so changes made by the caller change
        // this source.
        return totalEpisodeList;
    }

    public void setPlayDataChangedListener(IOpPlayDataChangedListener playDataChangedListener) {
        LogUtils.i(TAG,"setPlayDataChangedListener");
        if (playDataChangedListener == null) {
            LogUtils.e(TAG,"setPlayDataChangedListener: playDataChangedListener is null");
            playDataChangedListenerReference = null;
        } else {
            // The weak reference keeps this source from holding the listener alive. Once the
            // listener is collected, notifications stop without error.
            playDataChangedListenerReference = new WeakReference<>(playDataChangedListener);
        }
    }

    /**
     * 第一次播放视频数据改变
     */
    private void onFirstPlayDataChanged() {
        // With no listener set, or one already collected, the change is not reported.
        if (playDataChangedListenerReference != null
                && playDataChangedListenerReference.get() != null) {
            IOpPlayDataChangedListener dataChangedListener = playDataChangedListenerReference.get();
            dataChangedListener.onFirstPlayDataChanged();
        }
    }

    /**
     * 集数据改变
     */
    private void onEpisodeDataListChanged() {
        if (playDataChangedListenerReference != null
                && playDataChangedListenerReference.get() != null) {
            IOpPlayDataChangedListener dataChangedListener = playDataChangedListenerReference.get();
            dataChangedListener.onEpisodeDataListChanged();
        }
    }

    /**
     * 清除所有数据
     */
    public void clearAllData() {
        LogUtils.i(TAG,"clearAllData");
        playerConfig.clearAllData();
        firstPlayData = null;
        totalEpisodeList.clear();
        // The listener is dropped along with the data; later changes reach no one until
        // setPlayerConfig's caller registers again through setPlayDataChangedListener.
        playDataChangedListenerReference = null;
    }

    /**
     * 设置播放配置
     */
    public void setPlayerConfig(OpPlayerConfig config) {
        if (config == null) {
            LogUtils.e(TAG,"setPlayerConfig: config is null ");
            return;
        }
        // Only these three settings are copied from the given config; all its other state is
        // ignored.
        this.playerConfig.setReadHistoryType(config.getReadHistoryType());
        this.playerConfig.setMenuConfig(config.getMenuConfig());
        this.playerConfig.setSortPlayList(config.isSortPlayList());
    }
}
