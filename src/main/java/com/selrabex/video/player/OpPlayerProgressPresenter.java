/*
 * Drives a once-per-second progress refresh on the attached view through a Handler: starting
 * playback posts an immediate update, each update reschedules itself for the next whole second
 * while the view is active, and pause, stop or dropView cancel the pending message. The handler
 * holds the presenter weakly, so queued messages do not keep it alive.
 */
package com.selrabex.video.player;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.selrabex.video.player.model.OpPlayData;

import java.lang.ref.WeakReference;

public class OpPlayerProgressPresenter implements OpPlayerProgressContract.Presenter {

    private static final int MSG_NOTIFY_UPDATE_PROGRESS = 0x02;
    private final MyHandler handler = new MyHandler(this);
    private OpPlayerProgressContract.View mPlayerView;

    @Override
    public void onStartPlay(boolean isStartPlay, long durationTime) {
        // Any queued update is removed first, so repeated starts never run two refresh chains at
        // once.
        if (handler.hasMessages(MSG_NOTIFY_UPDATE_PROGRESS)) {
            handler.removeMessages(MSG_NOTIFY_UPDATE_PROGRESS);
        }
        handler.sendEmptyMessage(MSG_NOTIFY_UPDATE_PROGRESS);
    }

    @Override
    public void onPausePlay() {
        handler.removeMessages(MSG_NOTIFY_UPDATE_PROGRESS);
    }

    @Override
    public void onStopPlay(OpPlayData currentPlayData) {
        handler.removeMessages(MSG_NOTIFY_UPDATE_PROGRESS);
    }

    @Override
    public void takeView(OpPlayerProgressContract.View playerProgressView) {
        this.mPlayerView = playerProgressView;
    }

    @Override
    public void dropView() {
        // Clears every queued message before dropping the view, which ends the refresh loop.
        handler.removeCallbacksAndMessages(null);
        mPlayerView = null;
    }

    /**
     * When the view is missing or inactive no new message is posted, so the loop stops until
     * onStartPlay is called again.
     */
    private void notifyUpdateProgress() {
        if (mPlayerView != null && mPlayerView.isActive()) {
            // 更新进度UI
            mPlayerView.updateProgress();

            // 对齐到下一个整秒再次刷新
            long scheduleTime = 1000 - SystemClock.uptimeMillis() % 1000;
            handler.sendEmptyMessageDelayed(MSG_NOTIFY_UPDATE_PROGRESS, scheduleTime);
        }
    }

    private static class MyHandler extends Handler {
        private WeakReference<OpPlayerProgressPresenter> weakReference;

        MyHandler(OpPlayerProgressPresenter presenter) {
            this.weakReference = new WeakReference<OpPlayerProgressPresenter>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            // A presenter already collected means the message is simply dropped.
            OpPlayerProgressPresenter presenter = weakReference.get();
            if (presenter == null) {
                return;
            }
            switch (msg.what) {
                //刷新播放进度
                case MSG_NOTIFY_UPDATE_PROGRESS:
                    presenter.notifyUpdateProgress();
                    break;
                default:
                    break;
            }
        }
    }
}
