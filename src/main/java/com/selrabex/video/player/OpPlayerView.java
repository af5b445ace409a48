/*
 * Connects a media player base view to an on-screen controller and a pop-up menu, and handles a
 * player's callbacks, key input and error dialogs. Player events such as prepared, seek,
 * buffering, progress and completion are mostly forwarded to the controller view, and errors
 * additionally open feedback dialogs and send pingbacks. Key events go first to the menu when it
 * is shown, then to D-pad up, down and menu handling, and otherwise to the controller. The current
 * play task and the sharpness and recommend managers are held here and handed to the menu each
 * time it opens. The base class reads the buffering delay through getShowBufferingViewDelayTime,
 * and that delay changes around seeks.
 */
package com.selrabex.video.player;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.selrabex.video.R;
import com.selrabex.video.pingback.OpPingBackUtils;
import com.selrabex.video.player.base.AbsPlayerParentView;
import com.selrabex.video.player.base.IPlayControllerView;
import com.selrabex.video.player.base.IPlayerView;
import com.selrabex.video.player.config.OpPlayerGlobalConfig;
import com.selrabex.video.player.controller.OpPlayerControllerView;
import com.selrabex.video.player.feedback.FeedBackContract;
import com.selrabex.video.player.menu.OpPlayerMenuViewController;
import com.selrabex.video.player.model.OpPlayData;
import com.selrabex.video.player.model.OpPlayRecommendManager;
import com.selrabex.video.player.model.OpPlaySharpnessManager;
import com.selrabex.video.player.model.OpPlayTask;
import com.selrabex.video.player.pingback.PlayerClickPingBackHelper;
import com.selrabex.video.player.pingback.PlayerShowPingBackHelper;
import com.selrabex.video.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

public class OpPlayerView extends AbsPlayerParentView implements IPlayerView, FeedBackContract.View {

    private static final String TAG = "Op/OpPlayerView";

    /**
     * Default wait before the buffering view appears; getShowBufferingViewDelayTime returns it
     * outside seeks.
     */
    private final int BUFFERING_DELAY_DEFAULT = 800;
    /**
     * Longer wait used between onSeekStart and onSeekComplete, so a short rebuffer after a seek
     * does not flash the buffering view.
     */
    private final int BUFFERING_DELAY_AFTER_SEEK = 1500;

    private OpPlayerControllerView playControllerView;

    private OpPlayTask mOpPlayTask;
    /**
     * Current delay read by the base class; onSeekStart raises it, and onSeekComplete and
     * setCurPlayTask restore the default.
     */
    private int showBufferingDelayTime = BUFFERING_DELAY_DEFAULT;
    private OpPlaySharpnessManager opPlaySharpnessManager;
    private OpPlayRecommendManager opPlayRecommendManager;

    /**
     * Set true when the player error or network dialog opens, and cleared only by
     * onFeedBackDialogDismiss.
     */
    private boolean isErrorDialogExist = false;

    private OpPlayerMenuViewController mMenuViewController;

    /**
     * Error codes passed to the feedback presenter with the matching dialog.
     */
    private static final String ERROR_CODE_PLAYER_ERROR = "SCN_PLAYER_E001";
    private static final String ERROR_CODE_NETWORK_UNAVAILABLE = "SCN_NETWORK_UNAVAILABLE_E002";

    public OpPlayerView(Context context) {
        this(context, null);
    }

    /**
     * Only the one-argument constructor is public, so this view is created from code and these
     * chain to the base constructor.
     */
    private OpPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private OpPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context c) {
        super.initView(c);
        // The menu controller is bound to the root view found by getRootViewResId once the base
        // initialization has run.
        mMenuViewController = new OpPlayerMenuViewController(c, findViewById(getRootViewResId()));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.scn_player_view;
    }

    @Override
    protected int getRootViewResId() {
        return R.id.scn_player_view;
    }

    @Override
    protected IPlayControllerView initControllerView(View v) {
        // Kept in a field because most handlers here route state to this controller; some of them
        // call it without a null check.
        playControllerView = v.findViewById(R.id.scn_play_controller_view);
        playControllerView.setVisibility(VISIBLE);
        return playControllerView;
    }

    @Override
    protected void initScreenModeSwitchers() {
        // Registering the controller lets it change its layout when the screen mode switches.
        super.initScreenModeSwitchers();
        //添加ControllerView监听横竖屏模式时的显示逻辑
        screenModeSwitchers.add(playControllerView);
    }

    public void setCurPlayTask(OpPlayTask task) {
        mOpPlayTask = task;
        // A new task starts with the default buffering delay, even if the previous task was
        // mid-seek.
        showBufferingDelayTime = BUFFERING_DELAY_DEFAULT;
        // The task and its current video must be non-null, because the title is read directly from
        // them.
        OpPlayData data = task.getCurrentVideo();
        opPlayerLoadingView.setName(data.getVideoTitle());
        playControllerView.setVideoTitle(data.getVideoTitle());
        OpPlayData currentVideo = getCurrentVideo();
        if (currentVideo != null) {
            playControllerView.setSourceImgUrl(currentVideo.getSourceImgUrl());
        }
    }

    public void setSharpnessDataManager(OpPlaySharpnessManager manager) {
        opPlaySharpnessManager = manager;
        // The manager must already have a current sharpness, whose name is shown on the
        // controller.
        playControllerView.setSharpness(manager.getCurrentSharpness().getSharpnessName());
    }

    @Override
    public OpPlaySharpnessManager getSharpnessDataManager() {
        return opPlaySharpnessManager;
    }

    public void setRecommendDataManager(OpPlayRecommendManager manager) {
        opPlayRecommendManager = manager;
        // The recommend flag on the controller is cleared whenever a manager is set, whatever the
        // manager holds.
        playControllerView.setRecommend(false);
    }

    public void onPause() {
        if (mHandler != null) {
            // Passing null removes every pending message on the handler, including buffering,
            // controller refresh and AI start messages.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (playControllerView != null) {
            playControllerView.onPausePlay(!mMenuViewController.isShown());//是否显示进度条取决于menu视图是否已显示
        }
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        if (isMenuViewShown()) hideMenuView();
    }

    @Override
    public void onMediaPlayerError() {
        LogUtils.d(TAG, "onMediaPlayerError() ");
        super.onMediaPlayerError();
        // The error code view is shown first and sends its pingback, then the dialog opens and the
        // flag is set for isErrorDialogExist.
        onShowErrorCodeView("0004");
        showPlayErrorDialog();
        setErrorDialogExist(true);
    }

    @Override
    public void showOutsideRegionPromptView() {
        super.showOutsideRegionPromptView();
    }

    @Override
    public void onShowErrorCodeView(String errorCode) {
        LogUtils.d(TAG, "onShowErrorCodeView() ", errorCode);
        super.onShowErrorCodeView(errorCode);
        // The error pingback is sent only when a task with a current video exists.
        if (getCurrentVideo() != null) {
            PlayerShowPingBackHelper.sendErrorShowPingBack(OpPingBackUtils.getPingBackC1(getCurrentVideo()), getCurrentVideo().getVideoId());
        }
        if (playControllerView != null) {
            // Error screens hide the controller and show only the video source.
            playControllerView.hide(true);
            playControllerView.showVideoSource();
        }
    }

    @Override
    public void showBuyVIPPromptView() {
        super.showBuyVIPPromptView();
        if (playControllerView != null) {
            playControllerView.hide(true);
            playControllerView.showVideoSource();
        }
        // The menu is closed as well, so it does not stay over the VIP prompt.
        if (isMenuViewShown()) {
            mMenuViewController.hide();
        }
    }

    @Override
    public void showLoginPromptView() {
        super.showLoginPromptView();
        if (playControllerView != null) {
            playControllerView.hide(true);
            playControllerView.showVideoSource();
        }
        // Same cleanup as the VIP prompt: the controller is hidden and the menu is closed.
        if (isMenuViewShown()) {
            mMenuViewController.hide();
        }
    }

    @Override
    public void showNetworkUnavailableView() {
        LogUtils.d(TAG, "showNetworkUnavailableView ");
        // Drops any pending MSG_SHOW_BUFFERING_VIEW before the views are hidden and the network
        // dialog opens.
        mHandler.removeMessages(MSG_SHOW_BUFFERING_VIEW);
        hideAllViews();
        // hideAllViews runs first, so the error code view and dialog appear over a cleared screen.
        onShowErrorCodeView("0006");
        showNetworkUnavailableDialog();
        setErrorDialogExist(true);
    }

    @Override
    public void onPrepared(int videoWidth, int videoHeight) {
        super.onPrepared(videoWidth, videoHeight);
        // The controller receives the media player and the current video, which is null when no
        // task is set.
        playControllerView.onMediaPlayerPrepared(mediaPlayer, getCurrentVideo());
    }

    @Override
    public boolean isFullScreenMode() {
        return super.isFullScreenMode();
    }

    @Override
    public void onFeedBackDialogDismiss() {
        // The error flag is cleared when the feedback dialog goes away, so the next error can
        // report a dialog again.
        setErrorDialogExist(false);
    }

    @Override
    public void onFeedBackLeftBtnClick() {
        super.onFeedBackLeftBtnClick();
        // The left button sends a "fb" click pingback after the base behaviour; it reads the
        // current video without a null check.
        PlayerClickPingBackHelper.sendErrorClickPingBack("fb", OpPingBackUtils.getPingBackC1(getCurrentVideo()), getCurrentVideo().getVideoId());
    }

    @Override
    public void onFeedBackRightBtnClick() {
        // The right button only clears the dialog without calling the base behaviour, and sends a
        // "back" click pingback.
        mFeedBackPresenter.clearCurrentDialog();
        PlayerClickPingBackHelper.sendErrorClickPingBack("back", OpPingBackUtils.getPingBackC1(getCurrentVideo()), getCurrentVideo().getVideoId());
    }

    public void onBufferingUpdate(int percent) {
        if (playControllerView != null) {
            playControllerView.onBufferingUpdate(percent);
        }
    }

    public void onSeekStart() {
        //快进时缓冲视图延时显示，防止闪烁
        showBufferingDelayTime = BUFFERING_DELAY_AFTER_SEEK;
    }

    public void onSeekComplete() {
        // Restores the normal buffering delay and lets the controller update for the finished
        // seek.
        showBufferingDelayTime = BUFFERING_DELAY_DEFAULT;
        if (playControllerView != null) {
            playControllerView.onMediaPlayerSeekCompletion();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys count as consumed by default; only menu result HANDLE_RESULT_FALSE or the
        // controller's own result can return false.
        boolean result = true;

        LogUtils.d(TAG, "playerView event = ", event);
        // 首先处理语音按键
        handleVoiceKeyEvent(event);

        // 首先处理menu view的按键
        if (isMenuViewShown()) {
            LogUtils.d(TAG, "playerView-MenuView  isShowing   event = ", event);
            // HANDLE_RESULT_TRUE and HANDLE_RESULT_AI_RECOGNIZE consume the key, HANDLE_RESULT_FALSE
            // reports it unhandled, and HANDLE_RESULT_SHOW_SEEKBAR syncs the controller with the
            // play state and consumes it. Any other value falls through to the normal key handling
            // below.
            int menuViewHandleKeyEventResult = mMenuViewController.dispatchKeyEvent(event);
            LogUtils.d(TAG, "playerView-MenuView handle result = ", menuViewHandleKeyEventResult);
            switch (menuViewHandleKeyEventResult) {
                case HandleKeyEventResult.HANDLE_RESULT_TRUE:
                    return result;
                case HandleKeyEventResult.HANDLE_RESULT_FALSE:
                    return false;
                case HandleKeyEventResult.HANDLE_RESULT_SHOW_SEEKBAR:
                    if (!isPlayingState()) {
                        playControllerView.onPausePlay(true);
                    } else {
                        playControllerView.onStartPlay();
                    }
                    return result;
                case HandleKeyEventResult.HANDLE_RESULT_AI_RECOGNIZE:
                    LogUtils.d(TAG, "playerView 处理menuView-Recommend-AI ");
                    boolean aiForMenuResult = handleAIRecognize();
                    LogUtils.d(TAG, "playerView 处理menuView-Recommend-AI 结果", Boolean.valueOf(aiForMenuResult));
                    return result;
                default:
                    break;
            }
        }
        LogUtils.d(TAG, "playerView menu no show  event = ", event);

        // 然后处理普通按键
        int keyCode = event.getKeyCode();
        // Only the initial press counts. Holding a key produces repeats with repeatCount 1, 2 and
        // so on, which are excluded, so a held key toggles the menu once.
        boolean isFirstDownEvent = (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0);
        LogUtils.d(TAG, " playerView menu no show  isFirstDownEvent = ", isFirstDownEvent);
        switch (keyCode) {
            // D-pad up never reaches the controller and the key is always reported consumed.
            case KeyEvent.KEYCODE_DPAD_UP:
                handleDpadUpEvent(isFirstDownEvent);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            // Down and menu toggle the menu on the first press unless a video switch is in
            // progress; ignored presses still return true.
            case KeyEvent.KEYCODE_MENU:
                if (isFirstDownEvent && !isVideoSwitching()) {
                    handleMenuKeyEvent(keyCode);
                }
                break;
            default:
                // Only keys other than up, down and menu use the controller's own consumed result.
                result = playControllerView.dispatchKeyEvent(event);
                break;
        }
        return result;
    }

    @Override
    public void hideAllViews() {
        super.hideAllViews();
        if (isMenuViewShown()) {
            hideMenuView();
        }
        // The controller is hidden after the menu so that no overlay is left on screen.
        playControllerView.hide(true);
    }

    private void handleMenuKeyEvent(final int keyCode) {
        // The toggle runs later through post, so it checks the menu state when it runs rather than
        // when the key arrived.
        post(new Runnable() {
            @Override
            public void run() {
                if (isMenuViewShown()) {
                    hideMenuView();
                } else {
                    playControllerView.hide(true);
                    showMenuView(keyCode);
                }
                hidePlayNextTips();
            }
        });
    }

    private boolean isMenuViewShown() {
        // This is false before initView has created the menu controller.
        return mMenuViewController != null && mMenuViewController.isShown();
    }

    @Override
    public void dealControllerViewIntervalShow() {
        // While the menu is shown, the controller is not refreshed; MSG_SHOW_CONTROLLER_VIEW is
        // sent again after CONTROLLER_VIEW_DELAY instead.
        if (!isMenuViewShown()) {
            // The controller shows the pause state with its progress bar when not playing, and the
            // playing state otherwise; the pending refresh message is then dropped.
            if (!isPlayingState()) {
                playControllerView.onPausePlay(true);
            } else {
                playControllerView.onStartPlay();
            }
            mHandler.removeMessages(MSG_SHOW_CONTROLLER_VIEW);
        } else {
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_CONTROLLER_VIEW, CONTROLLER_VIEW_DELAY);
        }
    }

    private void showMenuView(final int keyCode) {
        try {
            // The menu receives the current task and managers on every open, so later calls to the
            // setters are reflected the next time it opens.
            mMenuViewController.setData(mOpPlayTask, opPlaySharpnessManager, opPlayRecommendManager);
            mMenuViewController.show(keyCode);
            // The controller is told it is hidden only after the menu has shown. Any exception is
            // logged and swallowed, so key handling continues.
            onControllerViewHide();
        } catch (Exception e) {
            LogUtils.e(TAG, "showMenuView", e);
        }
    }

    private void hideMenuView() {
        LogUtils.d(TAG, "hideMenuView");
        mMenuViewController.hide();
    }

    private boolean handleAIRecognize() {
        boolean result = false;
        // Acts only in play state: all views are hidden before MSG_START_AIRECOGNIZE is sent.
        // Returns false otherwise.
        if (isInPlayState()) {
            hideAllViews();
            mHandler.sendEmptyMessage(MSG_START_AIRECOGNIZE);
            result = true;
        }
        return result;
    }

    /**
     * The list holds at most one observer, from the controller, and is empty when the controller
     * does not exist yet.
     */
    public List<Observer> getVoiceActionObserverList() {
        List<Observer> list = new ArrayList<>();
        if (playControllerView != null) {
            list.add(playControllerView.getVoiceActionObserver());
        } else {
            LogUtils.e(TAG, "getVoiceActionObserverList: playControllerView is null");
        }
        return list;
    }

    private void showPlayErrorDialog() {
        String errorTips = getContext().getString(R.string.scn_player_error);
        String retryTxt = getContext().getString(R.string.scn_feedback);
        String backTxt = getContext().getString(R.string.scn_back);
        // The second button uses the feedback label, which onFeedBackLeftBtnClick handles.
        mFeedBackPresenter.showFeedBackDialog(errorTips, retryTxt, backTxt, ERROR_CODE_PLAYER_ERROR);
    }

    private void showNetworkUnavailableDialog() {
        String errorTips = getContext().getString(R.string.scn_network_unavailable_error_tips);
        String retryTxt = getContext().getString(R.string.scn_feedback);
        String backTxt = getContext().getString(R.string.scn_back);
        mFeedBackPresenter.showNetworkUnavailableDialog(errorTips, retryTxt, backTxt, ERROR_CODE_NETWORK_UNAVAILABLE);
    }

    public void onProgressChanged(int progress) {
        if (playControllerView != null) {
            // Forwards playback progress to the controller with the flag passed as false.
            playControllerView.updatePlayProgress(progress, false);
        }
    }

    @Override
    public void release() {
        super.release();
        // The menu controller is released after the base release.
        mMenuViewController.release();
    }

    private void onControllerViewHide() {
        playControllerView.onControllerViewHide();
    }

    public boolean isErrorDialogExist() {
        return isErrorDialogExist;
    }

    private void setErrorDialogExist(boolean errorDialogExist) {
        isErrorDialogExist = errorDialogExist;
    }

    @Override
    protected long getShowBufferingViewDelayTime() {
        return showBufferingDelayTime;
    }

    /**
     * Returns null with an error log when no task has been set; callers that use the result
     * directly depend on setCurPlayTask having run.
     */
    private OpPlayData getCurrentVideo() {
        OpPlayData opPlayData;
        if (mOpPlayTask == null) {
            LogUtils.e(TAG, "getCurrentVideo: mOpPlayTask is null");
            opPlayData = null;
        } else {
            opPlayData = mOpPlayTask.getCurrentVideo();
        }
        return opPlayData;
    }

    public void showPlayNextTips(String videoName) {
        // The tip appears only in full screen, with the menu closed and no tip already visible, so
        // a visible tip is never replaced.
        if (!isMenuViewShown() && mPlayNextTipsLy.getVisibility() != View.VISIBLE && isFullScreenMode()) {
            SpannableString spText = new SpannableString(videoName);
            // The first four characters get a fixed color, and the rest keeps the view's text
            // color.
            spText.setSpan(new ForegroundColorSpan(Color.parseColor("#B2B2B2")), 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mPlayNextTips.setText(spText);
            mPlayNextTipsLy.setVisibility(View.VISIBLE);
            // The tip hides itself after 5000 ms through a runnable posted on its own layout.
            mPlayNextTipsLy.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPlayNextTipsLy.setVisibility(View.GONE);
                }
            }, 5000);
        }
    }

    public void hidePlayNextTips() {
        // The tip is hidden when it is visible or when not in full screen, for example after a
        // switch to the small window.
        if (mPlayNextTipsLy.getVisibility() == View.VISIBLE || !isFullScreenMode()) {
            mPlayNextTipsLy.setVisibility(View.GONE);
        }
    }

    private void handleDpadUpEvent(boolean isFirstDownEvent) {
        boolean isSupportAiRec = OpPlayerGlobalConfig.isSupportAiRecognition();
        LogUtils.d(TAG, "handleDpadUpEvent: isFirstDownEvent = ", isFirstDownEvent, ", isSupportAiRec=", isSupportAiRec);
        // AI recognition starts only on the first press and only when the global config supports
        // it; handleAIRecognize also requires play state.
        if (isFirstDownEvent && isSupportAiRec) {
            boolean enterResult = handleAIRecognize();
            LogUtils.d(TAG, "handleDpadUpEvent: result = ", enterResult);
        } else {
            LogUtils.d(TAG, "handleDpadUpEvent: ignore event");
        }
    }
}
