/*
 * Presenter that forwards title, sharpness and recommendation state to an attached view, toggles
 * play and pause on the media player, sends seek ranges as a pingback, and auto-hides the bottom
 * tip. onTipShow arms one delayed message on a main-looper handler, which hides the tip with
 * animation 5000 ms later. onHide, removeHideBottomTipViewMsg, handlePlayPause and dropView each
 * cancel that message. onSeekBegin should come before onSeekEnd, because onSeekEnd reads the start
 * position that onSeekBegin stores.
 */
package com.selrabex.video.player.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selrabex.video.player.IOpMediaPlayer;
import com.selrabex.video.player.pingback.OpPlayPingBackHelper;
import com.selrabex.video.utils.LogUtils;

import java.lang.ref.WeakReference;

public class OpPlayerControllerPresenter implements OpPlayerControllerContract.Presenter {

    private static final String TAG = "Op/OpPlayerControllerPresenter";

    private static final int MSG_HIDE_TIP_VIEW = 100;
    /**
     * Delay in milliseconds before the tip hides itself.
     */
    private static final int SHOW_DURATION = 5000;

    private OpPlayerControllerContract.View playerControlView;
    private IOpMediaPlayer mediaPlayer = null;

    private final SafeHandler handler = new SafeHandler(this);

    /**
     * Set by onSeekBegin. It stays 0 if onSeekEnd comes first, so the pingback then reports a
     * start of 0.
     */
    private int startSeekPosition;

    @Override
    public void onTipShow() {
        // Removing the old message first keeps only one hide pending, so repeated calls move the
        // deadline to 5000 ms after the latest call.
        handler.removeMessages(MSG_HIDE_TIP_VIEW);
        handler.sendEmptyMessageDelayed(MSG_HIDE_TIP_VIEW, SHOW_DURATION);
    }

    @Override
    public void takeView(OpPlayerControllerContract.View playerControlView) {
        this.playerControlView = playerControlView;
    }

    @Override
    public void dropView() {
        playerControlView = null;
        // Clearing pending messages stops a delayed hide from reaching hideBottomTipView, which
        // reads playerControlView, after that field is null.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void setVideoTitle(String videoTitle) {
        if (playerControlView != null) {
            LogUtils.d(TAG, "playerControlView   presenter  videoTitle = ", videoTitle);
            playerControlView.setVideoTitleView(videoTitle);
        }
    }

    @Override
    public void setVideoSharpness(String sharpnessName) {
        if (playerControlView != null) {
            playerControlView.setSharpnessView(sharpnessName);
        }
    }

    @Override
    public void setVideoRecommend(boolean isAiRadar) {
        if (playerControlView != null) {
            playerControlView.setRecommendView(isAiRadar);
        }
    }

    @Override
    public void setMediaPlayer(IOpMediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public void handlePlayPause() {
        // The timer is cancelled before anything else, so even a press that returns early leaves
        // no auto-hide pending.
        removeHideBottomTipViewMsg();
        if (playerControlView == null) {
            LogUtils.e(TAG, "handlePlayPause() playerControlView is null");
            return;
        }
        //主动点击时，若底部icon处于显示态，先隐藏掉
        hideBottomTipView(false);
        if (mediaPlayer == null) {
            LogUtils.e(TAG, "handlePlayPause() mediaPlayer is null");
            return;
        }
        // Playback toggles only while the view reports itself active. Otherwise the press only
        // cancels the timer.
        if (playerControlView.isActive()) {
            if (mediaPlayer.isPlaying()) {
                LogUtils.d(TAG, "controllerPresenter onPause()");
                mediaPlayer.pause();
            } else {
                LogUtils.d(TAG, "controllerPresenter start()");
                mediaPlayer.start();
            }
        }
    }

    private void hideBottomTipView(boolean isShowAnimation) {
        if (playerControlView.isActive()) {
            playerControlView.hideTipView(isShowAnimation);
        }
    }

    @Override
    public void onSeekBegin(int startSeekPosition) {
        this.startSeekPosition = startSeekPosition;
    }

    @Override
    public void onSeekEnd(int lastPosition) {
        // Integer division by 1000 truncates: a seek from 65432 to 70999 is sent as 65 and 70.
        int startSeekTime = startSeekPosition / 1000;
        int endSeekTime = lastPosition / 1000;
        OpPlayPingBackHelper.sendSeekPingBack(startSeekTime, endSeekTime);
    }

    @Override
    public void onHide() {
        handler.removeMessages(MSG_HIDE_TIP_VIEW);
    }

    @Override
    public void removeHideBottomTipViewMsg() {
        handler.removeMessages(MSG_HIDE_TIP_VIEW);
    }

    private static class SafeHandler extends Handler {
        private final WeakReference<OpPlayerControllerPresenter> weakReference;

        SafeHandler(OpPlayerControllerPresenter presenter) {
            // Bound to the main looper, so delayed hides run on the UI thread whichever thread
            // called onTipShow.
            super(Looper.getMainLooper());
            // The weak reference lets the presenter be collected while a delayed message is
            // pending. If it has been collected, the message is ignored.
            weakReference = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakReference.get() == null) {
                return;
            }
            OpPlayerControllerPresenter presenter = weakReference.get();
            if (msg.what == MSG_HIDE_TIP_VIEW) {
                presenter.hideBottomTipView(true);
            }
        }
    }
}
