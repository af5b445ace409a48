/*
 * Holds an ordered playlist of OpPlayData with a cursor. getNext and getPrevious move the cursor
 * one step and wrap around at either end, while peekNextIndex computes the next step without
 * moving it. isReverse swaps what next and previous mean. Read-history type, sorting and menu
 * title are read through an optional OpPlayerConfig, with built-in defaults when none is set.
 */
package com.selrabex.video.player.model;

import com.selrabex.video.utils.ListUtils;
import com.selrabex.video.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class OpPlayTask {
    private OpPlayerConfig playerConfig;
    private List<OpPlayData> taskPlayDataList;
    private int currentIndex;
    private boolean isReverse = false;
    private boolean isLoopPlay = true;
    private OpPlayerScreenMode screenMode;
    private String TAG = LogUtils.buildLogTag(this, "OpPlayTask");

    public OpPlayTask() {
        this(0, new ArrayList<>());
    }

    /**
     * The items are added to a new list owned by this task, so later additions to or removals from
     * the passed list do not affect it. startIndex is stored unchecked, and getCurrentVideo
     * returns null if it is out of range.
     */
    public OpPlayTask(int startIndex, List<OpPlayData> list) {
        currentIndex = startIndex;
        taskPlayDataList = new ArrayList<>();
        addAll(list);
    }

    private void addAll(Collection<? extends OpPlayData> list) {
        if (list != null && !list.isEmpty()) {
            taskPlayDataList.addAll(list);
        } else {
            LogUtils.e(TAG, "addPlayData: list is empty");
        }
    }

    public List<OpPlayData> getDataList() {
        return taskPlayDataList == null ? new ArrayList<>() : taskPlayDataList;
    }

    public OpPlayData getCurrentVideo() {
        LogUtils.d(TAG, "getCurrentVideo(),taskPlayDataList.size()=  ", taskPlayDataList.size(), " currentIndex ", currentIndex);
        if (ListUtils.isEmpty(taskPlayDataList)) {
            LogUtils.e(TAG, "taskPlayDataList is empty");
            return null;
        }
        if (currentIndex < 0 || currentIndex > taskPlayDataList.size() - 1) {
            return null;
        }
        OpPlayData playData = taskPlayDataList.get(currentIndex);
        LogUtils.d(TAG, "getCurrentVideo() -> playData  ", playData.getVideoTitle());
        return playData;
    }

    /**
     * Moves the cursor before reading, so each call advances: with three items and currentIndex 2,
     * the cursor wraps to 0. It wraps whether or not isLoopPlay is set, because only hasNext reads
     * that flag.
     */
    public OpPlayData getNext() {
        if (ListUtils.isEmpty(taskPlayDataList)) {
            LogUtils.e(TAG, "taskPlayDataList is empty");
            return null;
        }
        setNextPosition();
        if (currentIndex < 0 || currentIndex > taskPlayDataList.size() - 1) {
            return null;
        }
        return taskPlayDataList.get(currentIndex);
    }

    /**
     * Mirrors setNextPosition on a local copy. With size 3, moving forward from index 2 gives 0,
     * and moving in reverse from index 0 gives 2. A step that lands out of range yields -1.
     */
    public int peekNextIndex() {
        if (ListUtils.isEmpty(taskPlayDataList)) {
            LogUtils.e(TAG, "taskPlayDataList is empty");
            return -1;
        }
        int index = currentIndex;
        if (!isReverse) {
            ++index;
            if (index == taskPlayDataList.size()) {
                index = 0;
            }
        } else {
            --index;
            if (index == -1) {
                index = taskPlayDataList.size() - 1;
            }
        }
        return index >= 0 && index <= taskPlayDataList.size() - 1 ? index : -1;
    }

    public OpPlayData getPrevious() {
        if (ListUtils.isEmpty(taskPlayDataList)) {
            LogUtils.e(TAG, "taskPlayDataList is empty");
            return null;
        }
        setPreviousPosition();
        if (currentIndex < 0 || currentIndex > taskPlayDataList.size() - 1) {
            return null;
        }
        return taskPlayDataList.get(currentIndex);
    }

    /**
     * When not looping, this is true only while the cursor is before the last item. hasPrevious
     * ignores position and is true for any non-empty list.
     */
    public boolean hasNext() {
        return !ListUtils.isEmpty(taskPlayDataList) && (isLoopPlay || currentIndex < taskPlayDataList.size() - 1);
    }

    public boolean hasPrevious() {
        return !ListUtils.isEmpty(taskPlayDataList);
    }

    private void setPreviousPosition() {
        if (isReverse) { // 反序播放
            currentIndex = ++currentIndex == taskPlayDataList.size() ? 0 : currentIndex;
        } else { // 正序播放
            currentIndex = --currentIndex == -1 ? taskPlayDataList.size() - 1 : currentIndex;
        }
        LogUtils.d(TAG, "getPreviousPosition isReverse:", isReverse, ",currentIndex:", currentIndex);
    }

    /**
     * The pre-increment updates currentIndex before the comparison, so wrapping happens only when
     * the step lands exactly one past the end. A cursor set further out of range by
     * setCurrentIndex keeps drifting, and getNext returns null.
     */
    private void setNextPosition() {
        if (!isReverse) { // 正序播放
            currentIndex = ++currentIndex == taskPlayDataList.size() ? 0 : currentIndex;
        } else { // 反序播放
            currentIndex = --currentIndex == -1 ? taskPlayDataList.size() - 1 : currentIndex;
        }
        LogUtils.d(TAG, "setNextPosition isReverse:", isReverse, ",currentIndex:", currentIndex);
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public OpPlayerScreenMode getScreenMode() {
        return screenMode;
    }

    public void setScreenMode(OpPlayerScreenMode mode) {
        screenMode = mode;
    }

    /**
     * Returns -1 for null or absent items; matching uses OpPlayData's equals.
     */
    public int getItemIndex(OpPlayData currentVideo) {
        if (currentVideo != null && !ListUtils.isEmpty(taskPlayDataList) && taskPlayDataList.contains(currentVideo)) {
            return taskPlayDataList.indexOf(currentVideo);
        }
        LogUtils.e(TAG, "getItemIndex: playData is null, return -1");
        return -1;
    }

    @Override
    public String toString() {
        return "OpPlayTask{" +
                "taskPlayDataList=" + taskPlayDataList +
                ", currentIndex=" + currentIndex +
                ", isReverse=" + isReverse +
                ", isLoopPlay=" + isLoopPlay +
                ", screenMode=" + screenMode +
                ", screenMode=" + screenMode +
                '}';
    }

    public String getReadHistoryType() {
        return playerConfig == null ? OpPlayerConfig.getDefaultReadHistoryType() : playerConfig.getReadHistoryType();
    }

    public int getCount() {
        return ListUtils.isEmpty(taskPlayDataList) ? 0 : taskPlayDataList.size();
    }

    public void setPlayerConfig(OpPlayerConfig playerConfig) {
        this.playerConfig = playerConfig;
    }

    /**
     * Without a config, the play list counts as sortable, matching OpPlayerConfig's own default.
     */
    public boolean isSortPlayList() {
        return playerConfig != null ? playerConfig.isSortPlayList() : true;
    }

    public OpPlayerMenuConfig getPlayerMenuConfig() {
        return playerConfig != null ? playerConfig.getMenuConfig() : null;
    }

    public String getPlayListConfigTitle() {
        return getPlayerMenuConfig() == null ? "" : getPlayerMenuConfig().getPlayListTitle();
    }

    public boolean isShowPlayListConfigImage() {
        return getPlayerMenuConfig() == null ? false : getPlayerMenuConfig().isShowPlayListConfigImage();
    }
}
