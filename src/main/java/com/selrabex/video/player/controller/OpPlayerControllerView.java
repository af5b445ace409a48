/*
 * Drives the on-screen playback controls of a remote-driven video player: a top title bar, a
 * bottom tips area, a timed seek bar, and two mini overlays used in windowed mode. Remote key
 * presses, voice actions received as an Observer, and seek callbacks from the seek bar all feed a
 * presenter and a main-looper Handler. That Handler queues show, hide and progress-update
 * messages, and a 5-second delayed hide auto-hides the controls while playing. The key handler,
 * the seek callbacks and the Handler share state through currentState, mIsFullScreen and
 * isSeekDoing. onFinishInflate must run first to find the children and create the overlays,
 * presenter and handler, and most later paths then need the player and play data passed to
 * onMediaPlayerPrepared.
 */
package com.selrabex.video.player.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;

import com.norlelor.video.lib.share.modulemanager.api.IAIRecognitionApi;
import com.selrabex.video.R;
import com.selrabex.video.modulemanager.api.ModuleManagerApi;
import com.selrabex.video.opr.widget.compat.OpCompatFrameLayout;
import com.selrabex.video.opr.widget.compat.OpCompatImageView;
import com.selrabex.video.opr.widget.compat.OpCompatLinearLayout;
import com.selrabex.video.opr.widget.compat.OpCompatTextView;
import com.selrabex.video.pingback.OpPingBackUtils;
import com.selrabex.video.player.IOpMediaPlayer;
import com.selrabex.video.player.IOpScreenModeSwitcher;
import com.selrabex.video.player.OpPlayerStateManager;
import com.selrabex.video.player.OpToastManager;
import com.selrabex.video.player.base.IPlayControllerView;
import com.selrabex.video.player.model.OpPlayData;
import com.selrabex.video.player.pingback.PlayerShowPingBackHelper;
import com.selrabex.video.player.voice.OpPlayerVoiceAction;
import com.selrabex.video.player.voice.OpPlayerVoiceActionType;
import com.selrabex.video.utils.LogUtils;
import com.selrabex.video.utils.OpStringUtils;
import com.selrabex.video.utils.OpThreadTask;
import com.selrabex.video.voice.OpVoiceHelper;
import com.selrabex.video.voice.VoicePlayerAction;
import com.selrabex.video.voice.VoicePlayerScreenMode;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

/**
 * 播放控制器总视图，包含播放进度条，标题显示，码率设置
 */
public class OpPlayerControllerView extends OpCompatFrameLayout implements OpPlayerControllerContract.View,
        OpPlayerUserSeekListener, Observer, IOpScreenModeSwitcher, IPlayControllerView {

    private final String TAG = "Op/OpPlayerControllerView";

    /**
     * Message codes handled by ControllerViewHandler: SHOW and HIDE go to
     * handleControllerShowOrHide(true/false), and UPDATE_PROGRESS carries its values in a Bundle.
     */
    private static final int MSG_CONTROLLER_VIEW_SHOW = 101; // 显示进度条控制器
    private static final int MSG_CONTROLLER_VIEW_HIDE = 102; // 隐藏进度条控制器
    private static final int MSG_UPDATE_PROGRESS = 103; // 大播控制器更新进度

    /**
     * Values of currentState. It is IDLE until the first onStartPlay, which sets PLAYING, and
     * onPausePlay sets PAUSED; nothing in this class sets it back to IDLE.
     */
    private final int STATE_IDLE = 0;
    private final int STATE_PLAYING = 1;
    private final int STATE_PAUSED = 2;

    /**
     * Used with sendEmptyMessageDelayed, so the controls auto-hide 5000 ms after being shown while
     * playing.
     */
    private final int CONTROLLER_VIEW_HIDE_DELAY = 5 * 1000; // 进度条控制器隐藏的延迟时长（5秒）

    private final Context mContext;
    private OpPlayerTimedSeekBar timedSeekBar; // 播放进度条
    private ControllerViewHandler mHandler;

    private OpPlayerControllerTopView topView;
    private OpCompatLinearLayout belowView;
    private OpCompatImageView radarIv;
    private OpCompatTextView radarTv;

    private int currentState = STATE_IDLE; // 播放状态

    /**
     * Becomes true on the first onStartPlay from the idle state and is not reset in this class.
     */
    private boolean isBottomTipsShown = false;

    //小窗口播放
    private OpMiniSeekBarOverlay mOpMiniSeekBarOverlay;
    private OpMiniVideoSourceOverlay mOpVideoSourceOverlay;

    /**
     * When true, left/right seeking is refused in dispatchKeyEvent and the key is still consumed.
     */
    private boolean mIsVideoSwitching = false;
    /**
     * When true, onStartPlay in full screen keeps the controls hidden instead of showing them.
     */
    private boolean mIsSharpnessSwitching = false;
    /**
     * Starts as true. It chooses between the full controls (full screen) and the mini seek bar
     * plus source overlays (windowed).
     */
    private boolean mIsFullScreen = true;

    /**
     * True from initPresenter until onDetachedFromWindow; the voice handlers and the set* methods
     * do nothing while it is false.
     */
    private boolean isActive;   //是否还在显示
    private OpPlayerControllerContract.Presenter controllerPresenter;

    private OpPlayData scnPlayData;
    private IOpMediaPlayer mediaPlayer;

    /**
     * Set by onSeekBegin and cleared by onSeekEnd or onSeekCancel. While it is true, BACK and
     * ENTER go to the seek bar, no auto-hide is scheduled, and the mini overlay's progress is not
     * updated.
     */
    private volatile boolean isSeekDoing = false; // 是否正在拖动

    /**
     * Each constructor keeps the context because the overlays are built from it later in
     * onFinishInflate.
     */
    public OpPlayerControllerView(Context context) {
        super(context);
        mContext = context;
    }

    public OpPlayerControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public OpPlayerControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Every child starts GONE and only becomes visible through handleControllerShowOrHide. The
     * seek bar reports user seeks back to this view. The handler is created last, so no message
     * can run before the views and presenter exist.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topView = findViewById(R.id.scn_play_controller_top_view);
        topView.setVisibility(GONE);

        belowView = findViewById(R.id.scn_play_controller_blow_view);
        belowView.setVisibility(GONE);

        timedSeekBar = findViewById(R.id.scn_play_timed_seekbar);
        timedSeekBar.setUserSeekListener(this);
        timedSeekBar.setGravity(Gravity.CENTER_VERTICAL);
        timedSeekBar.setVisibility(GONE);

        radarIv = findViewById(R.id.scn_play_img_airadar);
        radarTv = findViewById(R.id.scn_play_text_airadar);

        mOpMiniSeekBarOverlay = new OpMiniSeekBarOverlay(mContext, this);
        mOpVideoSourceOverlay = new OpMiniVideoSourceOverlay(mContext, this);

        initPresenter();
        mHandler = new ControllerViewHandler(this);
    }

    /**
     * Binds this view to a new presenter and marks it active; onDetachedFromWindow undoes both.
     */
    private void initPresenter() {
        controllerPresenter = new OpPlayerControllerPresenter();
        controllerPresenter.takeView(this);
        isActive = true;
    }

    /**
     * Pending show, hide and progress messages are removed so none of them runs against a detached
     * view. The presenter is unbound so it stops calling back.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (topView != null) {
            topView.setTopViewShow(false);
        }
        super.onDetachedFromWindow();
        isActive = false;
        controllerPresenter.dropView();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 隐藏时
     */
    public void onControllerViewHide() {
        // Hides the same parts as hide(false); the overlays and this view's own visibility are
        // left as they are.
        if (timedSeekBar != null) {
            timedSeekBar.hide();
        }
        if (topView != null) {
            topView.setTopViewShow(false);
        }
        if (controllerPresenter != null) {
            controllerPresenter.onHide();
        }
        if (belowView != null) {
            belowView.setVisibility(GONE);
        }
    }

    /**
     * The player and play data stored here are used directly by onSeekEnd, onSeekCancel and
     * onMediaPlayerSeekCompletion, so those depend on this having run.
     */
    public void onMediaPlayerPrepared(IOpMediaPlayer mediaPlayer, OpPlayData scnPlayData) {
        this.mediaPlayer = mediaPlayer;
        this.scnPlayData = scnPlayData;
        topView.setVideoTitleView(scnPlayData.getVideoTitle());
        controllerPresenter.setMediaPlayer(mediaPlayer);
        // The duration is passed as both arguments, and the progress is reset to 0 for the new
        // video.
        timedSeekBar.setMaxProgress(mediaPlayer.getDuration(), mediaPlayer.getDuration());
        timedSeekBar.setProgress(0, false);
        setSourceImgUrl(scnPlayData.getSourceImgUrl());
        if (mOpMiniSeekBarOverlay != null) {
            mOpMiniSeekBarOverlay.setMaxProgress(mediaPlayer.getDuration(), mediaPlayer.getDuration());
        }
        // In windowed mode the mini overlays appear as soon as the video is prepared.
        if (!mIsFullScreen) {
            mOpVideoSourceOverlay.show();
            mOpMiniSeekBarOverlay.show();
        }
    }

    public void setSourceImgUrl(String sourceImgUrl) {
        if (mOpVideoSourceOverlay != null) {
            mOpVideoSourceOverlay.setSourceImg(sourceImgUrl);
        }
    }


    /**
     * Acts on key-down events. Key-up for center, enter, left and right is consumed so the
     * matching press is not seen by anything else. All other keys fall through to the default
     * dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keycode = event.getKeyCode();
        LogUtils.d(TAG,"controllerView  dispatchKeyEvent event = ",event);

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keycode) {
                // With the seek bar visible: during a drag, BACK goes to the seek bar; otherwise
                // the controls are hidden and BACK is consumed unless paused. For example, while
                // playing with the bar shown, the result is true and the player stays open; while
                // paused, the result is false so the key propagates. With the bar hidden, the
                // result is always false.
                case KeyEvent.KEYCODE_BACK: //拦截回退键逻辑
                    if (isSeekBarShown()) {
                        if (isSeekDoing) {
                            return timedSeekBar.handleSeekEvent(event);
                        } else {
                            hide(false);
                            return !isPauseState();
                        }
                    }

                    return false;
                // Seeking is allowed only when no video switch is in progress and the player
                // reports a play state; otherwise the key is swallowed so nothing else reacts to
                // it.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    controllerPresenter.removeHideBottomTipViewMsg();
                    if (!isVideoSwitching() && isInPlayState()) {
                        if (timedSeekBar != null) {
                            return timedSeekBar.handleSeekEvent(event);
                        } else {
                            LogUtils.e(TAG, TAG, "dispatchKeyEvent: playTimedSeekBari is null!");
                            return true;
                        }
                    } else {
                        LogUtils.d(TAG, " video is switching ,disable time shift!");
                        return true;
                    }
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    LogUtils.d(TAG, " controllerView  enter event.getRepeatCount() = ", event.getRepeatCount());
                    // Only the first press is acted on, so holding the key does not toggle
                    // play/pause repeatedly. During a drag, the key confirms the seek through the
                    // bar. Otherwise it toggles playback, reports the new state to the voice
                    // service and shows the controls.
                    if (event.getRepeatCount() == 0) {
                        if (isSeekDoing && timedSeekBar != null) {
                            return timedSeekBar.handleSeekEvent(event);
                        } else {
                            controllerPresenter.handlePlayPause();
                            sendPlayPauseData();
                            handleControllerShowOrHide(true); //只有点击才显示
                        }
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                // Up and down are consumed so focus does not move away from the player.
                case KeyEvent.KEYCODE_DPAD_UP:
                    return true;
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (keycode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    public void onBufferingUpdate(final int percent) {
        if (timedSeekBar != null) {
            // The buffered percentage is shown as the seek bar's secondary progress.
            timedSeekBar.setSecondaryProgress(percent);
        }
    }

    /**
     * Returns false before onMediaPlayerPrepared has supplied a player.
     */
    private boolean isInPlayState() {
        if (mediaPlayer == null) {
            LogUtils.d(TAG, "mediaPlayer is null");
            return false;
        }

        return mediaPlayer.isInPlayState();
    }

    /**
     * In full screen, any pending hide is cancelled and the controls are shown at once, so they
     * stay up for the whole drag.
     */
    @Override
    public void onSeekBegin(int lastPosition) {
        isSeekDoing = true;
        if (mIsFullScreen) {
            mHandler.removeMessages(MSG_CONTROLLER_VIEW_HIDE);
            mHandler.sendEmptyMessage(MSG_CONTROLLER_VIEW_SHOW);
        }
        controllerPresenter.onSeekBegin(lastPosition);
        setAIRadarShow();
        sendPlayData(VoicePlayerAction.SEEK_START);
    }

    @Override
    public void onProgressChanged(int lastPosition) {
        // Routed through the handler with force set to true, rather than updating the bar
        // directly.
        sendUpdatePlayProgressMsg(lastPosition, true);
    }

    @Override
    public void onSeekEnd(int lastPosition) {
        // The player seeks first, so the position read afterwards reflects the new target.
        mediaPlayer.seekTo(lastPosition);
        controllerPresenter.onSeekEnd(lastPosition);
        if (mIsFullScreen) {
            mHandler.removeMessages(MSG_CONTROLLER_VIEW_HIDE);
            LogUtils.d(TAG, " onSeekEnd send MSG_CONTROLLER_VIEW_HIDE");
            // The hide is sent immediately, not delayed, so the controls go away as soon as the
            // seek ends in full screen.
            mHandler.sendEmptyMessage(MSG_CONTROLLER_VIEW_HIDE);
        }
        LogUtils.i(TAG, "onSeekEnd, mediaPlayer.getCurrentPosition()=", mediaPlayer.getCurrentPosition());
        // isSeekDoing is still true here, so this call updates only the main bar and not the mini
        // overlay.
        updatePlayProgress(mediaPlayer.getCurrentPosition(), false);
        isSeekDoing = false;
        sendPlayData(VoicePlayerAction.SEEK_END);
    }

    @Override
    public void onSeekCancel(int lastPosition) {
        // The flag is cleared before the progress update, so both bars return to the player's
        // current position.
        isSeekDoing = false;
        int position = mediaPlayer.getCurrentPosition();
        updatePlayProgress(position, true);

        // The controls are hidden only when playing; when paused they stay on screen.
        if (mIsFullScreen && isPlayState()) {
            mHandler.removeMessages(MSG_CONTROLLER_VIEW_HIDE);
            LogUtils.d(TAG, " onSeekCancel send MSG_CONTROLLER_VIEW_HIDE");
            mHandler.sendEmptyMessage(MSG_CONTROLLER_VIEW_HIDE);
        }
    }

    /*
      seek完成后如果处于暂停状态则恢复播放
     */
    public void onMediaPlayerSeekCompletion() {
        LogUtils.d(TAG, "onMediaPlayerSeekCompletion");

        if (mediaPlayer.isPaused()) {
            LogUtils.d(TAG, "onMediaPlayerSeekCompletion change pause to start");
            mediaPlayer.start();
        }
    }

    private void sendUpdatePlayProgressMsg(int progress, boolean isForce) {
        // The Bundle keys "progress" and "isForce" must match the ones ControllerViewHandler reads
        // back.
        Message message = mHandler.obtainMessage(MSG_UPDATE_PROGRESS);
        Bundle bundle = new Bundle();
        bundle.putInt("progress", progress);
        bundle.putBoolean("isForce", isForce);
        message.setData(bundle);
        mHandler.sendMessage(message);
    }

    public void updatePlayProgress(int progress, boolean isForce) {
        if (timedSeekBar != null) {
            timedSeekBar.setProgress(progress, isForce);
        }

        // During a drag, the mini overlay keeps showing the playing position rather than the
        // dragged one.
        if (mOpMiniSeekBarOverlay != null && !isSeekDoing) {
            mOpMiniSeekBarOverlay.setProgress(progress, false, false);
        }
    }

    /**
     * Starts a seek on the bar from its current progress and then asks it to move to pos. pos is
     * not clamped here, so the handlers below may pass values beyond the range.
     */
    private void doVoiceSeek(int pos) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "doVoiceSeek(", pos, ")");
        }

        timedSeekBar.onSeekBegin(timedSeekBar.getProgress());
        timedSeekBar.delaySeekTo(pos);
    }

    private void seekOffset(int code, int offset) {
        if (timedSeekBar != null) {
            // Builds a key-down for the given code and hands it to the seek bar, the same way a
            // remote press would reach it.
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, code);
            timedSeekBar.handleSeekEvent(keyEvent);
        }
    }

    private boolean isVideoSwitching() {
        return mIsVideoSwitching;
    }


    //Observer
    @Override
    public void update(Observable observable, final Object data) {
        // Observers may be notified off the UI thread, so the work is posted to it. ACTION_SEEK_TO
        // and ACTION_SEEK_OFF need obj1 as a String; other types are logged and dropped.
        if (data instanceof OpPlayerVoiceAction) {
            final OpPlayerVoiceAction voiceAction = (OpPlayerVoiceAction) data;
            OpThreadTask.runInUiThread(new Runnable() {

                @Override
                public void run() {
                    switch (voiceAction.actionType) {
                        case OpPlayerVoiceActionType.ACTION_START_PLAY:
                            handleStartPlayVoiceEvent();
                            break;
                        case OpPlayerVoiceActionType.ACTION_PAUSE_PLAY:
                            handlePauseVoiceEvent();
                            break;
                        case OpPlayerVoiceActionType.ACTION_SEEK_TO:
                            if (voiceAction.obj1 instanceof String) {
                                handleSeekToVoiceEvent((String) voiceAction.obj1);
                            } else {
                                LogUtils.e(TAG, "ACTION_SEEK_TO: invalid params");
                            }
                            break;
                        case OpPlayerVoiceActionType.ACTION_SEEK_OFF:
                            if (voiceAction.obj1 instanceof String) {
                                handleSeekOffVoiceEvent((String) voiceAction.obj1);
                            } else {
                                LogUtils.e(TAG, "ACTION_SEEK_TO: invalid params");
                            }
                            break;
                        default:
                            break;
                    }
                }

            });
        }
    }

    /**
     * Acts only with a player, while active and when not already playing. It uses the presenter's
     * play/pause toggle, so here the toggle resumes playback.
     */
    private void handleStartPlayVoiceEvent() {
        LogUtils.d(TAG, "handleStartPlayVoiceEvent");
        if (mediaPlayer == null) {
            LogUtils.e(TAG, "playRunnable.run() mediaPlayer is null");
        } else if (!isActive()) {
            LogUtils.e(TAG, "playRunnable.run() is not active");
        } else if (!mediaPlayer.isPlaying()) {
            controllerPresenter.handlePlayPause();
            sendPlayPauseData();
        } else {
            LogUtils.i(TAG, "playRunnable.run() is already playing");
        }
    }

    /**
     * Mirror of the start handler: it toggles only while the player is playing, so the toggle
     * pauses playback.
     */
    private void handlePauseVoiceEvent() {
        LogUtils.d(TAG, "handlePauseVoiceEvent");
        if (mediaPlayer == null) {
            LogUtils.e(TAG, "pauseRunnable.run() mediaPlayer is null");
        } else if (!isActive()) {
            LogUtils.e(TAG, "pauseRunnable.run() is not active");
        } else if (mediaPlayer.isPlaying()) {
            controllerPresenter.handlePlayPause();
            sendPlayPauseData();
        } else {
            LogUtils.i(TAG, "pauseRunnable.run() is already pause");
        }
    }

    private void handleSeekToVoiceEvent(String voiceParam) {
        // A non-positive max is treated as unusable and the request is dropped. A target past the
        // max still seeks after the toast; for example, with a max of 600000 and a target of
        // 700000, the toast is shown and doVoiceSeek(700000) runs.
        int seekToPos = OpStringUtils.parseInt(voiceParam);
        int maxProgress = timedSeekBar.getMax();
        if(LogUtils.mIsDebug){
            LogUtils.d(TAG, "VoiceEvent.TYPE_SEEK_TO \uff1aseekToPos = ", seekToPos ," ;maxProgress=", maxProgress);
        }

        if (maxProgress <= 0) {
            LogUtils.e(TAG, "VoiceEvent.TYPE_SEEK_TO maxProgress invalid is:", maxProgress);
        } else {

            if (maxProgress > 0 && seekToPos > maxProgress) {
                OpToastManager.getInstance().showToast(R.string.scn_voice_seekto_exceeds_max, 3500);
            }
            doVoiceSeek(seekToPos);
        }
    }

    private void handleSeekOffVoiceEvent(final String voiceParam) {
        // Parsed the same way as the seek-to handler, so text that is not an integer does not throw.
        final int seekFFDelta = OpStringUtils.parseInt(voiceParam);
        OpThreadTask.runInUiThread(new Runnable() {

            @Override
            public void run() {
                // The target is the current progress plus the signed delta. For example, with
                // progress 30000 and delta -50000, the target is -20000; the min toast is shown
                // and doVoiceSeek(-20000) still runs. The max toast needs progress > 0.
                int progress = timedSeekBar.getProgress();
                int maxProgress = timedSeekBar.getMax();
                if(LogUtils.mIsDebug){
                    LogUtils.d(TAG, "VoiceEvent.TYPE_SEEK_OFFSET \uff1aseekFFDelta = ", seekFFDelta,
                            " ;progress = ", progress, " ;maxProgress=",maxProgress );
                }

                if (maxProgress <= 0) {
                    LogUtils.e(TAG, "VoiceEvent.TYPE_SEEK_OFFSET maxProgress invalid is:", maxProgress);
                } else {
                    if (seekFFDelta>= 0) {
                        if (progress > 0 && (seekFFDelta+ progress) > maxProgress) {
                            OpToastManager.getInstance().showToast(R.string.scn_voice_seekto_exceeds_max, 3500);
                        }
                    } else {
                        if ((seekFFDelta + progress) < 0 && maxProgress > 0) {
                            OpToastManager.getInstance().showToast(R.string.scn_voice_seekto_exceeds_min, 3500);
                        }
                    }
                    doVoiceSeek(seekFFDelta + progress);
                }
            }
        });

    }

    /**
     * The view itself is the Observer that receives the voice actions handled in update.
     */
    public Observer getVoiceActionObserver() {
        return this;
    }

    /**
     * With show set, the controls appear through the handler. No auto-hide follows, because
     * handleControllerShowOrHide schedules the delayed hide only in the playing state.
     */
    public void onPausePlay(boolean show) {
        currentState = STATE_PAUSED;

        if (show) {
            mHandler.removeMessages(MSG_CONTROLLER_VIEW_HIDE);
            mHandler.removeMessages(MSG_CONTROLLER_VIEW_SHOW);
            mHandler.sendEmptyMessage(MSG_CONTROLLER_VIEW_SHOW);
            LogUtils.d(TAG, "playerControllerView onPausePlay set UI ");
        }
    }

    private boolean isPauseState() {
        LogUtils.d(TAG, "isPauseState=   ", currentState);
        return (currentState == STATE_PAUSED);
    }

    private boolean isPlayState() {
        return (currentState == STATE_PLAYING);
    }

    //IOpScreenModeSwitcher
    @Override
    public void switchScreenMode(boolean isFullScreen, float zoomRatio) {
        if (isFullScreen) {
            mIsFullScreen = true;
            setVisibility(VISIBLE);
            mOpMiniSeekBarOverlay.hide();
            mOpVideoSourceOverlay.hide();

            if (mediaPlayer != null && mediaPlayer.isInPlayState()) {
                mHandler.removeMessages(MSG_CONTROLLER_VIEW_HIDE);
                mHandler.sendEmptyMessage(MSG_CONTROLLER_VIEW_SHOW);
                LogUtils.d(TAG, " switchScreenMode send MSG_CONTROLLER_VIEW_HIDE");
                mHandler.sendEmptyMessageDelayed(MSG_CONTROLLER_VIEW_HIDE, CONTROLLER_VIEW_HIDE_DELAY);
            }
        } else {
            // mIsFullScreen must be false before showVideoSource below, which only acts in
            // windowed mode.
            mIsFullScreen = false;
            if (currentState == STATE_PLAYING) {
                if (getVisibility() == GONE) {
                    setVisibility(VISIBLE);
                }
                // hide(false) removes the full controls but leaves this view's own visibility
                // unchanged.
                hide(false);

                if (mediaPlayer != null && mediaPlayer.isInPlayState()) {
                    mOpMiniSeekBarOverlay.show();
                }
                mOpVideoSourceOverlay.show();
            } else {
                hide(true);
                showVideoSource();
            }
        }

        // The top view is told the new mode in both branches.
        if (topView != null) {
            topView.setFullScreen(isFullScreen);
        }
    }

    @Override
    public void setPlayStateManager(OpPlayerStateManager playStateManager) {

    }

    //IPlayControllerView
    @Override
    public void hideAllViews() {
        hide(true);
    }

    @Override
    public void onError() {
        hideAllViews();
    }

    @Override
    public void onVideoSwitchStatusChanged(boolean isVideoSwitching) {
        mIsVideoSwitching = isVideoSwitching;
        if (mIsVideoSwitching && timedSeekBar != null) {
            timedSeekBar.setMaxProgress(-1, 0);
        }
    }

    @Override
    public void onSharpnessSwitchStatusChanged(boolean isSharpnessSwitching) {
        LogUtils.d(TAG, "onSharpnessSwitchStatusChanged ", isSharpnessSwitching);
        mIsSharpnessSwitching = isSharpnessSwitching;
    }

    private boolean isSharpnessSwitching() {
        return mIsSharpnessSwitching;
    }

    @Override
    public void onStartPlay() {
        LogUtils.d(TAG, "controllerView onStartPlay() ");
        if (currentState == STATE_IDLE && !isBottomTipsShown) {
            isBottomTipsShown = true;
        }

        // Read before currentState is changed to PLAYING, so this still tells whether the call is
        // a resume from pause.
        boolean isPauseState = isPauseState();

        if (mediaPlayer != null) {
            timedSeekBar.setProgress(mediaPlayer.getCurrentPosition(), false);
            if (mOpMiniSeekBarOverlay != null) {
                mOpMiniSeekBarOverlay.setProgress(mediaPlayer.getCurrentPosition(), false, false);
            }
        }

        setVisibility(VISIBLE);

        LogUtils.d(TAG, "controllerView visible");

        if (!mIsFullScreen && mOpMiniSeekBarOverlay != null) {
            mOpMiniSeekBarOverlay.show();
        }

        if (!mIsFullScreen && mOpVideoSourceOverlay != null) {
            mOpVideoSourceOverlay.show();
        }

        // Set before handleControllerShowOrHide so that isPlayState() is true there and the
        // delayed hide gets scheduled.
        currentState = STATE_PLAYING;
        if (mIsFullScreen) {
            LogUtils.d("isSharpnessSwitching() = ", isSharpnessSwitching());
            if (isSharpnessSwitching()) {
                handleControllerShowOrHide(false);
            } else {
                if (!isPauseState) {
                    handleControllerShowOrHide(true);
                }
            }
        } else {
            handleControllerShowOrHide(false);
        }
    }

    @Override
    public void onStopPlay() {
        // Hides everything, then in windowed mode brings the view back with only the source
        // overlay.
        hide(true);
        showVideoSource();
    }

    @Override
    public boolean isActive() {
        return isActive;
    }

    @Override
    public void hide(boolean hideAll) {
        LogUtils.d(TAG, "playerControllerView hide isHideSelf", hideAll);
        if (belowView != null) {
            belowView.setVisibility(GONE);
        }
        if (timedSeekBar != null) {
            timedSeekBar.hide();
        }
        if (topView != null) {
            topView.setTopViewShow(false);
        }
        if (controllerPresenter != null) {
            controllerPresenter.onHide();
        }
        if (hideAll) {
            if (mOpVideoSourceOverlay != null) {
                mOpVideoSourceOverlay.hide();
            }
            if (mOpMiniSeekBarOverlay != null) {
                mOpMiniSeekBarOverlay.hide();
            }
            setVisibility(GONE);
        }
    }

    @Override
    public void hideTipView(boolean anim) {

    }

    @Override
    public void setVideoTitleView(String videoTitle) {
        topView.setVideoTitleView(videoTitle);
    }

    @Override
    public void setSharpnessView(String sharpnessName) {
        topView.setSharpnessView(sharpnessName);
    }

    @Override
    public void setRecommendView(boolean isAiRadar) {

    }

    @Override
    public void showVideoSource() {
        // Does nothing in full screen, even though onStopPlay and switchScreenMode call it
        // unconditionally.
        if (!mIsFullScreen && mOpVideoSourceOverlay != null) {
            setVisibility(VISIBLE);
            mOpVideoSourceOverlay.show();
        }
    }

    public void setVideoTitle(String title) {
        LogUtils.d(TAG, "playerControlView   active = ", isActive(), title);
        // While active, the title goes through the presenter; after detach it is logged and
        // dropped. The two setters below follow the same rule.
        if (isActive()) {
            controllerPresenter.setVideoTitle(title);
        } else {
            LogUtils.d(TAG, "playerControlView  no active");
        }
    }

    public void setSharpness(String sharpnessName) {
        if (isActive()) {
            controllerPresenter.setVideoSharpness(sharpnessName);
        } else {
            LogUtils.d(TAG, "playerControlView  no active");
        }
    }

    public void setRecommend(boolean isAiRadar) {
        LogUtils.d(TAG, "playerControlView   setRecommend  isActive = ", isActive(), "isAiRadar = ", isAiRadar);
        if (isActive()) {
            controllerPresenter.setVideoRecommend(isAiRadar);
        } else {
            LogUtils.d(TAG, "playerControlView  no active");
        }
    }

    private void setAIRadarShow() {
        // Checked each time the controls are shown or a seek begins, so the radar icon and text
        // follow the current support flag.
        IAIRecognitionApi aiRecognizeApi = ModuleManagerApi.getAIRecognitionApi();
        LogUtils.d(TAG,"isAIRecognizeOpen:",aiRecognizeApi.isSupportAIRecognize());
        if(aiRecognizeApi.isSupportAIRecognize()){
            radarIv.setVisibility(VISIBLE);
            radarTv.setVisibility(VISIBLE);
        }else{
            radarIv.setVisibility(GONE);
            radarTv.setVisibility(GONE);
        }
    }

    private void handleControllerShowOrHide(boolean isShow) {
        // Without play data nothing is shown or hidden, so before onMediaPlayerPrepared both the
        // handler messages and the key path do nothing here.
        if(scnPlayData==null){
            LogUtils.e(TAG, "handleControllerShowOrHide: scnPlayData is null");
            return;
        }

        if (isShow) {
            // The video id is turned into a string by concatenating it with an empty string.
            PlayerShowPingBackHelper.sendBarShowPingBack(OpPingBackUtils.getPingBackC1(scnPlayData), scnPlayData.getVideoId() + "");

            setVisibility(VISIBLE);

            belowView.setVisibility(VISIBLE);
            topView.setTopViewShow(true);
            timedSeekBar.show(isPlayState());
            setAIRadarShow();
            LogUtils.d(TAG, "ControllerView handleControllerShowOrHide isSeekDoing = ", isSeekDoing,
                    "  isPlayState() = ", isPlayState());
            LogUtils.d(TAG, "controller handleControllerShowOrHide show finish ");
            // Both pending messages are cleared before rescheduling, so at most one delayed hide
            // is waiting at any time.
            mHandler.removeMessages(MSG_CONTROLLER_VIEW_HIDE);
            mHandler.removeMessages(MSG_CONTROLLER_VIEW_SHOW);
            LogUtils.d(TAG, "controller handleControllerShowOrHide remove all msg ");

            //拖动时不延时隐藏
            if (isPlayState() && !isSeekDoing) {
                LogUtils.d(TAG, " controller handleControllerShowOrHide send delay hide  msg ");
                mHandler.sendEmptyMessageDelayed(MSG_CONTROLLER_VIEW_HIDE, CONTROLLER_VIEW_HIDE_DELAY);
            }
        } else {
            LogUtils.d(TAG, "handleControllerShowOrHide hide ");
            // The hide branch touches only the bars; this view's visibility and the mini overlays
            // stay as they are.
            if (belowView.getVisibility() == VISIBLE) {
                belowView.setVisibility(GONE);
            }
            if (topView != null) {
                topView.setTopViewShow(false);
            }
            if (timedSeekBar != null) {
                timedSeekBar.hide();
            }
        }
    }

    private boolean isSeekBarShown() {
        return timedSeekBar != null && timedSeekBar.getVisibility() == VISIBLE;
    }

    /**
     * Bound to the main looper, so every message runs on the UI thread whichever thread posted it.
     * The weak reference lets a queued message drop itself once the view has been collected.
     */
    protected static class ControllerViewHandler extends Handler {

        final WeakReference<OpPlayerControllerView> mWeakControllerView;

        ControllerViewHandler(OpPlayerControllerView controllerView) {
            super(Looper.getMainLooper());
            mWeakControllerView = new WeakReference<OpPlayerControllerView>(controllerView);
        }

        @Override
        public void handleMessage(Message msg) {
            OpPlayerControllerView controlView = mWeakControllerView.get();
            if (controlView != null) {
                switch (msg.what) {
                    case MSG_CONTROLLER_VIEW_SHOW:
                        controlView.handleControllerShowOrHide(true);
                        break;
                    case MSG_UPDATE_PROGRESS:
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            // If a key is missing, the values fall back to 0 and false.
                            int progress = bundle.getInt("progress", 0);
                            boolean forceRefresh = bundle.getBoolean("isForce", false);
                            controlView.updatePlayProgress(progress, forceRefresh);
                        }
                        break;
                    case MSG_CONTROLLER_VIEW_HIDE:
                        controlView.handleControllerShowOrHide(false);
                        break;
                }

            }
        }

    }

    /**
     * Reads isPlaying after the play/pause call, so the reported action reflects the player's
     * state at that moment: RESUME if it is playing, otherwise PAUSE.
     */
    private void sendPlayPauseData() {
        if (mediaPlayer != null) {
            sendPlayData(mediaPlayer.isPlaying() ? VoicePlayerAction.RESUME : VoicePlayerAction.PAUSE);
        } else {
            LogUtils.e(TAG, "sendPlayPauseData() mediaPlayer is null");
        }
    }

    /**
     * Reports the video id, current position, screen mode and action to the voice service, and is
     * skipped when either the play data or the player is missing.
     */
    private void sendPlayData(VoicePlayerAction action) {
        if (scnPlayData != null && mediaPlayer != null) {
            OpVoiceHelper.sendPlayerData(scnPlayData.getVideoId(), mediaPlayer.getCurrentPosition(),
                    mIsFullScreen ? VoicePlayerScreenMode.FULLSCREEN :
                            VoicePlayerScreenMode.WINDOW, action);
        } else {
            LogUtils.e(TAG, "sendPlayData() scnPlayData is null or mediaPlayer is null");
        }
    }

}
