/*
 * Keeps the current play record up to date from player events and saves it as history through
 * OpHistoryHelper. A load-success or save-history event installs the OpPlayData, and progress
 * events overwrite its seek position in place. Start, pause, completion, stop and activity-pause
 * events each copy the position and data into a fresh OpPlayData and post a save to a background
 * or UI thread. A volatile flag stops further saves once a UI-thread save has run, until the next
 * load success clears it. Completion writes to the record directly, so a load-success or
 * save-history event must come first.
 */
package com.selrabex.video.player.history;

import android.os.SystemClock;

import com.selrabex.video.player.event.OpPlayEvent;
import com.selrabex.video.player.event.OpPlayEventType;
import com.selrabex.video.player.model.OpPlayData;
import com.selrabex.video.utils.LogUtils;
import com.selrabex.video.utils.OpThreadTask;

import java.util.Observable;
import java.util.Observer;

public class OpVideoHistoryRecorder implements Observer {
    /**
     * 特殊播放位置标记：开始
     */
    public static final int API_RESULT_HISTORY_START = -1;

    /**
     * 特殊播放位置标记：结束
     */
    public static final int API_RESULT_HISTORY_FINISH = -2;


    private final String TAG = "OpVideoHistoryRecorder";

    //    Video history data
    private OpPlayData playData;
    //标记是否在UI线程中保存
    private volatile boolean isSavedInUiThread = false;


    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof OpPlayEvent) {
            OpPlayEvent scnPlayEvent = (OpPlayEvent) arg;
            // Only EVENT_ON_ACTIVITY_PAUSE saves on the UI thread, and only EVENT_ON_STOP saves with
            // isStopPlay true.
            switch (scnPlayEvent.eventType) {
//              获取流地址成功开始播放
                case OpPlayEventType.EVENT_LOAD_ADDRESS_SUCCESS:
//                  保存缓存数据
                    onLoadAddressSuccess(scnPlayEvent.object);
                    break;
                // Progress events only change the in-memory position; nothing is saved until a
                // lifecycle event arrives.
                case OpPlayEventType.EVENT_UPDATE_PROGRESS:
//                  保存当前播放进度
                    updateProgress(scnPlayEvent.object);
                    break;
                case OpPlayEventType.EVENT_ON_START:
                case OpPlayEventType.EVENT_ON_PAUSE:
                    saveHistory(false, false);
                    break;
                case OpPlayEventType.EVENT_ON_COMPLETION:
//                    标记为播放完成
                    playData.setSeekPosition(API_RESULT_HISTORY_FINISH);
                    saveHistory(false, false);
                    break;
                case OpPlayEventType.EVENT_ON_STOP:
                    saveHistory(false, true);
                    break;
//              播放信息被初始化
                case OpPlayEventType.EVENT_SAVE_HISTORY:
                    // The new data is installed before saving so the saved record reflects it.
                    setData(scnPlayEvent.object);
                    saveHistory(false, false);
                    break;
                case OpPlayEventType.EVENT_ON_ACTIVITY_PAUSE:
                    saveHistory(true, false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取流地址成功开始播放
     * 记录数据,先保存播放的数据,用于更新历史记录
     *
     * @param object 播放器提供的数据
     */
    private void onLoadAddressSuccess(Object object) {
        synchronized (this) {
            isSavedInUiThread = false;
        }
        LogUtils.i(TAG, "onLoadAddressSuccess: seek position: ", ((OpPlayData) object).getSeekPosition());
        setData(object);
    }

    /**
     * 设置新的数据,包括新加载及 数据被重新初始化时
     *
     * @param object 播放数据
     */
    private void setData(Object object) {
        // Objects of any other type, including null, leave the previous record in place.
        if (object instanceof OpPlayData) {
            playData = (OpPlayData) object;
        }
    }

    /**
     * 更新播放进度
     *
     * @param object 进度
     */
    private void updateProgress(Object object) {
        // Progress that arrives before any data is set, or that is not an Integer, is dropped.
        if (object instanceof Integer && playData != null) {
            playData.setSeekPosition((int) object);
        }
    }

    /**
     * 保存播放数据
     *
     * @param isInUiThread 指定是否在ui调用
     * @param isStopPlay 是否停止播放
     */
    private void saveHistory(boolean isInUiThread, final boolean isStopPlay) {
        final long startSaveTime = SystemClock.elapsedRealtime();
        if (playData != null) {
            // The position is captured now, so progress updates after this call do not change what
            // this save writes.
            final OpPlayData saveData = new OpPlayData();
            saveData.setSeekPosition(playData.getSeekPosition());
            saveData.setData(playData.getData());
            LogUtils.d(TAG, "saveHistory() saveData seekPosition:", saveData.getSeekPosition());
            LogUtils.d(TAG, "saveHistory() saveData : title=", saveData.getData().getVideoTitle(),
                    ", video doc_id=", saveData.getData().getVideoId());
            //存历史
            Runnable saveHistoryRunnable = new Runnable() {
                @Override
                public void run() {
                    synchronized (this) {
                        if (isSavedInUiThread) {
                            return;
                        }
                        // Only a UI-thread save sets the flag, so background saves never block
                        // later saves.
                        if (isInUiThread) {
                            isSavedInUiThread = true;
                        }
                    }
                    OpHistoryHelper.saveAlbumHistory(saveData, isStopPlay);
                }
            };
            if (isInUiThread) {
                OpThreadTask.runInUiThread(saveHistoryRunnable);
            } else {
                OpThreadTask.runBackground(saveHistoryRunnable);
            }
            LogUtils.d("OpPlayer/Time", "saveHistory spend time=", SystemClock.elapsedRealtime() - startSaveTime);

        }
    }
}
