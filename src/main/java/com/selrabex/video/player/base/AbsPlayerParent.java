/*
 * Abstract controller that ties one media player, its event publisher, a player view and the
 * auth-check and pingback presenters into a single playback flow. The constructor builds them in a
 * fixed order, and the publisher relays player callbacks to the pingback presenter, the history
 * recorder and this class's update dispatcher. Playback begins in getPlayAddress, which validates
 * the data, checks the region, then starts loading the address and checking rights together. Both
 * results land in stateManager, so an address result only starts playback when the rights check
 * has not failed. Player errors and load timeouts go through restartPlay, which retries up to
 * three times before showing an error view. release nulls the player and presenters, so it must be
 * the last call made on an instance.
 */
package com.selrabex.video.player.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.selrabex.video.data.model.PlayUrlModel;
import com.selrabex.video.detail.view.globallayer.offlight.OffLightListener;
import com.selrabex.video.helper.NetWorkHelper;
import com.selrabex.video.modulemanager.api.ModuleManagerApi;
import com.selrabex.video.player.IOpMediaPlayer;
import com.selrabex.video.player.OpMediaPlayer;
import com.selrabex.video.player.OpPlayerErrorStateManager;
import com.selrabex.video.player.OpPlayerStateManager;
import com.selrabex.video.player.address.PlayAddressContract;
import com.selrabex.video.player.auth.AuthCheckContract;
import com.selrabex.video.player.auth.AuthCheckPresenter;
import com.selrabex.video.player.config.OpPlayerHelper;
import com.selrabex.video.player.event.OpPlayEvent;
import com.selrabex.video.player.event.OpPlayEventPublisher;
import com.selrabex.video.player.event.OpPlayEventType;
import com.selrabex.video.player.history.OpVideoHistoryRecorder;
import com.selrabex.video.player.model.BuildPlayerParams;
import com.selrabex.video.player.model.OpPlayData;
import com.selrabex.video.player.model.OpPlayerRetryReason;
import com.selrabex.video.player.pingback.IPlayPbDataProvider;
import com.selrabex.video.player.pingback.OpPlayPingbackPresenter;
import com.selrabex.video.player.utils.OpDebugUtils;
import com.selrabex.video.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Serves as the view for the auth-check and play-address presenters, as an Observer of its own
 * event publisher and as the data source for pingback, so one object receives every callback of
 * the playback flow.
 */
public abstract class AbsPlayerParent implements
        AuthCheckContract.View,
        Observer,
        PlayAddressContract.View,
        IPlayPbDataProvider,
        IPlayerParent {

    //延时弹出的页面
    private static final int MSG_SHOW_LOGIN_PROMPT_VIEW = 20;
    /**
     * Message what values read by SafeHandler; the two prompt messages are posted with
     * DELAY_SHOW_PROMPT_VIEW_TIME (500 ms) of delay, and the network-check value is protected so
     * subclasses can post it too.
     */
    private static final int MSG_SHOW_BUY_VIP_PROMPT_VIEW = 21;
    protected static final int MSG_DELAY_CHECK_NETWORK_AVAILABLE = 23;
    private static final int DELAY_SHOW_PROMPT_VIEW_TIME = 500;
    /**
     * 1 * 60 * 1000 evaluates to 60000 ms, one minute; nothing in this class posts with it itself.
     */
    protected static final int CHECK_NETWORK_AVAILABLE_DELAY = 1 * 60 * 1000; // 每隔x分钟判断网络可用性

    protected Context context;

    /**
     * Set to null by release, so methods that dereference it without a check, such as isPlaying,
     * pause and stop, need release not to have run yet.
     */
    protected IOpMediaPlayer mediaPlayer;

    protected IPlayerView playerView;

    /**
     * Installed as the media player's listener and also acts as an Observable, fanning each player
     * callback out to every registered observer.
     */
    protected OpPlayEventPublisher playerEventSource;

    private AuthCheckContract.Presenter checkAuthPresenter;

    private OpPlayPingbackPresenter pingBackPresenter;

    protected OpVideoHistoryRecorder mRecorder;

    /**
     * Runs on the main looper, so delayed prompts and subclass messages are handled on the UI
     * thread.
     */
    protected SafeHandler handler;

    protected IPlayerParent.PlayStateListener playStateListener;

    private boolean isActive;

    /**
     * retryCount counts consecutive automatic restarts; within this class it goes back to 0 only
     * once the limit is reached in restartPlay, and isTriedAgain reports it.
     */
    private final int MAX_RETRY_COUNTS = 3;
    protected int retryCount = 0;

    /**
     * Holds the numeric state written by the auth and address callbacks; onLoadPlayAddressSuccess
     * reads it to decide whether it may start playback.
     */
    protected OpPlayerStateManager stateManager = new OpPlayerStateManager();

    /**
     * Records which kind of error view is on screen; it is set only on the branches that actually
     * show a new error or prompt view.
     */
    protected OpPlayerErrorStateManager errorStateManager = new OpPlayerErrorStateManager();

    private final String TAG = "Op/AbsPlayerParent";

    /**
     * The order matters: the context must exist before the player is created, the publisher must
     * exist before the view receives it, and the observers are added last because
     * pingBackPresenter is only created in initPresenter.
     */
    public AbsPlayerParent(@NonNull BuildPlayerParams buildPlayerParams) {
        initPlayerConfig(buildPlayerParams);
        //需先初始化上下文，再创建播放器
        initMediaPlayer(context);
        // initPlayerView is abstract and runs from the superclass constructor, so a subclass's own
        // field initializers have not run yet when its override executes.
        playerView = initPlayerView(buildPlayerParams);
        initPresenter();
        initHandler();

        initToastManager();
        // The view may be null, which is why almost every later call on playerView is guarded.
        if (playerView != null) {
            playerView.setOpPlayEventPublisher(playerEventSource);
            playerView.setPlayStateManager(stateManager);
        }
        addObservers();
    }

    /**
     * An override that does not set context leaves it null for initMediaPlayer, AuthCheckPresenter
     * and the pingback presenter.
     */
    protected void initPlayerConfig(BuildPlayerParams playerCreateConfig) {
        this.context = playerCreateConfig.getContext();
    }

    //init mediaplayer's relative functions
    private void initMediaPlayer(Context context){
        // The publisher is created before the player so that it can be installed as the player's
        // listener at once; the parameter shadows the context field, which holds the same value.
        playerEventSource = new OpPlayEventPublisher();
        mediaPlayer = new OpMediaPlayer(context);
        mediaPlayer.setPlayerListener(playerEventSource);

        //init others
        mRecorder = new OpVideoHistoryRecorder();
        OpPlayerHelper.initOrgScreenSaver();
    }

    /**
     * isActive becomes true here and false in release, and is reported through isActive() for the
     * auth presenter's view contract.
     */
    protected void initPresenter() {
        isActive = true;
        checkAuthPresenter = new AuthCheckPresenter(context);
        // Binds this object as the auth presenter's view; release undoes this with dropView.
        checkAuthPresenter.takeView(this);
        pingBackPresenter = new OpPlayPingbackPresenter(context, this);
    }

    private void initHandler() {
        handler = new SafeHandler(this);
    }

    private void initToastManager() {
    }

    /**
     * Registers the three observers of player events: pingback reporting, the history recorder and
     * this class's own update dispatcher.
     */
    private void addObservers() {
        playerEventSource.addObserver(pingBackPresenter);
        playerEventSource.addObserver(mRecorder);
        playerEventSource.addObserver(this);
    }

    @Override
    public boolean isActive() {
        return isActive;
    }

    @Override
    public void onCheckAuthSuccess() {
        LogUtils.e(TAG, "onCheckAuthSuccess");
        // Success only records state 32 and starts nothing, because playback is started from
        // onLoadPlayAddressSuccess once the address arrives.
        stateManager.setState(32L);
    }

    @Override
    public void onCheckAuthFailure(@Nullable Throwable throwable) {
        // A null throwable, or one with an empty message, falls back to the login or buy prompt
        // path; a non-empty message is treated as an error code, so a message of "A1" shows the
        // error view with "A1" after recording state 64.
        if (throwable == null) {
            onCheckAuthFailure();
            return;
        }

        String errorCode = throwable.getMessage();
        if (!TextUtils.isEmpty(errorCode)) {
            LogUtils.d(TAG, "onCheckAuthFailure() throwable = ", throwable.getMessage());
            stateManager.setState(64L);
            onShowErrorCodeView(errorCode);

        } else {
            onCheckAuthFailure();
        }
    }

    /**
     * Ends in one of three ways: loading the address together with a rights check, the
     * outside-region error, or the "0002" error view for missing data.
     */
    protected void getPlayAddress(OpPlayData playData) {
        if (isPlayDataReady(playData)) {
            //判断是否地域区间，否则不加载播放条目
            if (isInsideRegion()) {
                // The address load and the rights request run side by side, and
                // onLoadPlayAddressSuccess checks stateManager to see whether rights were refused
                // before it plays.
                startLoadPlayAddress();
                //开始加载播放地址的同时请求播放权限
                checkPlayRights(playData.getVideoId(), playData.getProductCode());
            } else {
                stateManager.setState(256L);
                onOutsideRegionError();
            }
        } else {
            LogUtils.e(TAG, "getPlayAddress: Invalid data: playData,", playData);
            // Like the other error paths, this shows a view only when none is already visible, so
            // the first error shown stays on screen and later ones are just logged.
            if (playerView != null && !playerView.isErrorViewShow()) {
                playerView.onShowErrorCodeView("0002");
                errorStateManager.setErrorState(OpPlayerErrorStateManager.STATE_EXCEPTION);
            } else {
                LogUtils.d(TAG, "getPlayAddress errorView have show,no deal");
            }
        }
    }

    private boolean isPlayDataReady(OpPlayData playData) {
        // Data counts as ready only when it is non-null and has a non-empty video id; the product
        // code is not checked.
        return (playData != null) && !TextUtils.isEmpty(playData.getVideoId());
    }

    /**
     * 请求视频的播放权限
     */
    protected void checkPlayRights(String docId, String productCode) {
        LogUtils.d(TAG, "scnPlayer checkPlayRights() docId = ", docId, " productCode = ", productCode);

        //如果开启调试权限控制功能，则屏蔽真实权限请求
        if (OpDebugUtils.getDebugAuthCheck()) {
            // With the debug flag on, state 16 is never set and no auth callback arrives, so
            // stateManager keeps whatever state it had before.
            return;
        }

        // State 16 is recorded before the request; if the presenter is null after release, nothing
        // else happens.
        stateManager.setState(16L);
        if (checkAuthPresenter != null) {
            if (checkAuthPresenter.isLogin()) {
                checkAuthPresenter.startCheckAuth(docId, productCode);
            } else {
                // A user who is not logged in is treated as failing the check without any request
                // being made, which leads to the delayed login prompt.
                onCheckAuthFailure();
            }
        }

    }

    /**
     * Stops and releases the player, tells the view that the region check failed, and then shows
     * the region prompt with error state 2 only if no error view is visible.
     */
    public void onOutsideRegionError() {
        if (mediaPlayer != null) {
            mediaPlayer.stopPlay();
            mediaPlayer.release();
        }

        if (playerView != null) {
            playerView.onCheckRegionRightsFailed();
        }
        if (playerView != null && !playerView.isErrorViewShow()) {
            playerView.showOutsideRegionPromptView();
            errorStateManager.setErrorState(2);
        } else {
            LogUtils.d(TAG, "onOutsideRegionError errorView have show,no deal");
        }
    }

    public boolean isCurUserLogin() {
        // Returns false once release has set the presenter to null.
        return checkAuthPresenter != null ? checkAuthPresenter.isLogin() : false;
    }

    @Override
    public void onCheckAuthFailure() {
        LogUtils.e(TAG, "onCheckAuthFailure");

        // State 48 is also used by onCookieInvalid, so both count as a rights failure for
        // stateManager.
        stateManager.setState(48L);
        if (mediaPlayer != null) {
            mediaPlayer.stopPlay();
            mediaPlayer.release();
        }

        if (playerView != null) {
            playerView.onCheckPlayRightsFailed();
            // When an error view is already up, any pending prompt messages are cancelled so that
            // a delayed login or buy prompt cannot appear over it.
            if (playerView.isErrorViewShow()) {
                handler.removeMessages(MSG_SHOW_BUY_VIP_PROMPT_VIEW);
                handler.removeMessages(MSG_SHOW_LOGIN_PROMPT_VIEW);
                LogUtils.d(TAG, "onCheckAuthFailure errorView have show,no deal");
            } else {
                errorStateManager.setErrorState(1);
                // Each branch removes its pending message before posting a new one, so repeated
                // failures within 500 ms produce a single prompt.
                if (checkAuthPresenter.isLogin()) {
                    LogUtils.e(TAG, "onCheckAuthFailure: show buy vip prompt view");
                    handler.removeMessages(MSG_SHOW_BUY_VIP_PROMPT_VIEW);
                    handler.sendEmptyMessageDelayed(MSG_SHOW_BUY_VIP_PROMPT_VIEW, DELAY_SHOW_PROMPT_VIEW_TIME);
                } else {
                    LogUtils.e(TAG, "onCheckAuthFailure: show login prompt view");
                    handler.removeMessages(MSG_SHOW_LOGIN_PROMPT_VIEW);
                    handler.sendEmptyMessageDelayed(MSG_SHOW_LOGIN_PROMPT_VIEW, DELAY_SHOW_PROMPT_VIEW_TIME);
                }
            }
        }
    }

    @Override
    public void onShowErrorCodeView(String errorCode) {
        // Stops and releases the player first, then shows the given code only if no error view is
        // already showing.
        LogUtils.e(TAG, "onShowErrorCodeView, errorCode=", errorCode);
        if (mediaPlayer != null) {
            mediaPlayer.stopPlay();
            mediaPlayer.release();
        }

        if (playerView != null && !playerView.isErrorViewShow()) {
            playerView.onShowErrorCodeView(errorCode);
            errorStateManager.setErrorState(OpPlayerErrorStateManager.STATE_EXCEPTION);
        } else {
            LogUtils.d(TAG, "onShowErrorCodeView errorView have show,no deal");
        }
    }

    @Override
    public void onCookieInvalid() {
        // Behaves like onCheckAuthFailure, except that the login prompt is shown at once, without
        // the delay, whatever the current login state.
        stateManager.setState(48L);
        if (mediaPlayer != null) {
            mediaPlayer.stopPlay();
            mediaPlayer.release();
        }

        if (playerView != null) {
            playerView.onCheckPlayRightsFailed();
        }
        if (playerView != null && !playerView.isErrorViewShow()) {
            errorStateManager.setErrorState(1);
            playerView.showLoginPromptView();
        } else {
            LogUtils.d(TAG, "onCookieInvalid errorView have show,no deal");
        }
    }

    /**
     * 播放地址加载成功
     *
     * @param playUrlModeList
     */
    @Override
    public void onLoadPlayAddressSuccess(List<PlayUrlModel> playUrlModeList) {
        // The state is logged in hex for readability.
        LogUtils.d(TAG, "onLoadPlayAddressSuccess: state=", Long.toHexString(stateManager.getState()));
        // If rights were refused or the rights request failed, the address is discarded and the
        // player is stopped instead of played.
        if (!stateManager.isCheckRightsFailed() && !stateManager.isCheckRightsRequestException()) {//无权限或无网络时，不用播
            //添加清晰度数据
            setPlaySharpnessData(playUrlModeList);

            //获取播放地址
            final String address = getPlayUrl();
            LogUtils.d(TAG, "onLoadPlayAddressSuccess: url=", address);

            // 判断是否为同一条视频播放数据
            if (isPlaySameVideo()) {
                // A response for a video that is no longer current is dropped with only a warning,
                // so a stale address never starts playback.
                sendPlayEvent(new OpPlayEvent(OpPlayEventType.EVENT_LOAD_ADDRESS_SUCCESS, getCurrentVideo()));

                // The success state is set before startPlayVideo, so anything reading stateManager
                // during the start already sees it.
                stateManager.setState(OpPlayerStateManager.STATE_PLAY_SUCCESS);
                startPlayVideo(address);
            } else {
                LogUtils.w(TAG, "onLoadPlayAddressSuccess: play video changed");
            }

        } else {
            LogUtils.d(TAG, "onLoadPlayAddressSuccess: check auth failed");
            if (mediaPlayer != null) {
                mediaPlayer.stopPlay();
                mediaPlayer.release();
            }
        }
    }

    @Override
    public void onLoadPlayAddressFailure() {
        LogUtils.e(TAG, "onLoadPlayAddressFailure");
        // Sends the same end-of-play reason "4" that restartPlay uses, then picks the error code
        // by network: "0003" with the network available, "0006" without it.
        sendPlayEndEvent("4");

        // if load play address failed,close media player
        if (mediaPlayer != null) {
            mediaPlayer.stopPlay();
            mediaPlayer.release();
        }
        stateManager.setState(OpPlayerStateManager.STATE_PLAY_FAILED);
        if (playerView != null && !playerView.isErrorViewShow()) {
            if (NetWorkHelper.checkNetworkAvailable()) {
                playerView.onShowErrorCodeView("0003");
            } else {
                playerView.onShowErrorCodeView("0006");
            }
            errorStateManager.setErrorState(OpPlayerErrorStateManager.STATE_EXCEPTION);
        } else {
            LogUtils.d(TAG, " onLoadPlayAddressFailure()  errorView have Show ");
        }
    }

    /**
     * 判断当前是否处在播放状态
     */
    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public boolean isPaused() {
        return mediaPlayer.isPaused();
    }

    /**
     * 暂停播放
     */
    @Override
    public void pause() {
        mediaPlayer.pause();
        hideToast();
    }

    @Override
    public void stop() {
        LogUtils.d(TAG, "stop");
        mediaPlayer.stopPlay();
    }

    @Override
    public void release() {
        // Teardown order: mark inactive, drop pending handler messages so no delayed prompt fires
        // afterwards, unbind and destroy the presenters, then shut down the player.
        isActive = false;

        //移除未完成的一些回调事件, 以及AuthCheckPresenter绑定的AuthView对象，防止内存泄漏
        handler.removeCallbacksAndMessages(null);
        checkAuthPresenter.dropView();
        checkAuthPresenter = null;
        pingBackPresenter.onDestroy();
        pingBackPresenter = null;

        // The listener is removed first, so the player has no listener left while it is being
        // stopped and released.
        mediaPlayer.setPlayerListener(null);
        if (mediaPlayer.isInPlayState()) {
            mediaPlayer.stopPlay();
        }
        mediaPlayer.release();
        mediaPlayer = null;
        mRecorder = null;

        // 开启屏幕保护
        OpPlayerHelper.setScreenSaverEnable(true);
        // Observers are removed last, after the references are cleared, leaving the publisher
        // empty.
        playerEventSource.deleteObservers();
    }

    @Override
    public void printVideoUrl() {
        if (playerView != null) {
            playerView.printVideoUrl();
        } else {
            LogUtils.e(TAG, "playAddress  playerView == null");
        }
    }

    @Override
    public void setPlayStateListener(PlayStateListener playStateListener) {
        this.playStateListener = playStateListener;
    }

    @Override
    public void onActivityPause() {
        // Publishes an event type only, with no OpPlayEvent payload, to whatever observers are
        // registered.
        playerEventSource.notify(OpPlayEventType.EVENT_ON_ACTIVITY_PAUSE);
    }

    public boolean isFullScreenMode() {
        return playerView.isFullScreenMode();
    }

    // PlayEvent Observer Dispatcher
    @Override
    public void update(Observable o, Object arg) {
        // Arguments that are not an OpPlayEvent are ignored; each known event type is forwarded to
        // its handler with the event's arg1 and arg2.
        if (arg instanceof OpPlayEvent) {
            OpPlayEvent scnPlayEvent = (OpPlayEvent) arg;
            switch (scnPlayEvent.eventType) {
                case OpPlayEventType.EVENT_ON_PREPARED:
                    onPrepared(scnPlayEvent.arg1, scnPlayEvent.arg2);
                    break;
                case OpPlayEventType.EVENT_ON_START:
                    onStart();
                    break;
                case OpPlayEventType.EVENT_ON_PAUSE:
                    onPause();
                    break;
                case OpPlayEventType.EVENT_ON_STOP:
                    onStop();
                    break;
                case OpPlayEventType.EVENT_VIDEO_SIZE_CHANGED:
                    onVideoSizeChanged(scnPlayEvent.arg1, scnPlayEvent.arg2);
                    break;
                case OpPlayEventType.EVENT_ON_COMPLETION:
                    onCompletion();
                    break;
                case OpPlayEventType.EVENT_ON_ERROR:
                    onMediaPlayerError(scnPlayEvent.arg1, scnPlayEvent.arg2);
                    break;
                case OpPlayEventType.EVENT_ON_INFO:
                    onInfo(scnPlayEvent.arg1, scnPlayEvent.arg2);
                    break;
                case OpPlayEventType.EVENT_ON_BUFFERING_UPDATE:
                    onBufferingUpdate(scnPlayEvent.arg1);
                    break;
                case OpPlayEventType.EVENT_ON_SEEK_START:
                    onSeekStart();
                    break;
                case OpPlayEventType.EVENT_ON_SEEK_COMPLETE:
                    onSeekComplete();
                    break;
                case OpPlayEventType.EVENT_LOADING_TIMEOUT:
                    // A loading timeout with no network available is ignored, so it does not use
                    // up a retry.
                    if (NetWorkHelper.checkNetworkAvailable()) {
                        onLoadTimeOut();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    protected void onPrepared(int videoWidth, int videoHeight) {
        LogUtils.i(TAG, "onPrepared: videoWidth=", videoWidth,
                ", videoHeight=", videoHeight);
        if (playerView != null) {
            playerView.onPrepared(videoWidth, videoHeight);
        }
    }

    protected abstract void onSeekComplete();

    protected void onStop() {
        // A stop marks the video as switching and then informs the view and the external listener,
        // in that order.
        onVideoSwitchStatusChanged(true);
        if (playerView != null) {
            playerView.onStop();
        }

        if (playStateListener != null) {
            playStateListener.onStopPlay();
        }
    }

    private void onVideoSizeChanged(int width, int height) {
        if (playerView != null) {
            playerView.onVideoSizeChanged(width, height);
        }

    }

    private void onMediaPlayerError(int what, int extra) {
        LogUtils.e(TAG, "onMediaPlayerError: what=", what, " ,extra", extra);

        // The view's timeout detection is cancelled before the retry, so that one failure does not
        // also set off a timeout retry.
        onVideoSwitchStatusChanged(true);

        if (playerView != null) {
            playerView.cancelTimeoutDetection();
        }

        if (mediaPlayer != null) {
            mediaPlayer.stopPlay();
            mediaPlayer.release();
        }
        //当播放视频时，播放器发生错误，则会触发该方法。直接自动重试
        restartPlay(OpPlayerRetryReason.MEDIAPLAYER_EXCEPTION);
    }

    /**
     * Each call sends an end-of-play event. With retryCount at 0, three calls restart playback
     * with counts 1, 2 and 3, and the fourth call shows an error and resets the count to 0. The
     * reason picks the view: a player exception uses onMediaPlayerError, an address timeout shows
     * "0005" and any other reason shows "0000".
     */
    private void restartPlay(OpPlayerRetryReason retryReason) {
        sendPlayEndEvent("4");
        if (retryCount < MAX_RETRY_COUNTS) {
            ++retryCount;
            LogUtils.d(TAG, "restartPlayTask, retryCount=", retryCount);
            startPlayTask();//重新开始播放流程

        } else {

            onVideoSwitchStatusChanged(true);
            if (playerView != null && !playerView.isErrorViewShow()) {
                if (retryReason == OpPlayerRetryReason.MEDIAPLAYER_EXCEPTION) {
                    playerView.onMediaPlayerError();
                } else if (retryReason == OpPlayerRetryReason.REQUEST_PLAY_ADDRESS_TIMEOUT) {
                    playerView.onShowErrorCodeView("0005");
                } else {
                    playerView.onShowErrorCodeView("0000");
                }
                errorStateManager.setErrorState(OpPlayerErrorStateManager.STATE_EXCEPTION);
            } else {
                LogUtils.d(TAG, "restartPlay errorView have show,no deal");
            }


            // The external listener is told about the error even when an error view was already
            // visible.
            if (playStateListener != null) {
                playStateListener.onError();
            }
            retryCount = 0;
            LogUtils.e(TAG, "restartPlayTask：Reach the maximum number of retries,reset retryCount = " , retryCount);
        }
    }

    public void onInfo(int what, int extra) {
        if (playerView != null) {
            playerView.onInfo(what, extra);
        }
    }

    protected void onBufferingUpdate(int percent) {
        // do nothing
    }

    protected void onSeekStart() {
        // do nothing
    }

    protected abstract void onCompletion();

    public void onLoadTimeOut() {
        LogUtils.e(TAG, "onLoadTimeOut");
        // 若超时, 则取消当前请求.
        cancelAddressRequest();

        // With no player, for example after release, the timeout is only logged and no retry is
        // made.
        if (mediaPlayer == null) {
            LogUtils.e(TAG, "onLoadTimeOut: mediaPlayer is null");
        } else {
            mediaPlayer.stopPlay();
            mediaPlayer.release();
            restartPlay(OpPlayerRetryReason.REQUEST_PLAY_ADDRESS_TIMEOUT);
        }
    }

    @Override
    public boolean isCheckRightsFailedState() {
        return stateManager.isCheckRightsFailed();
    }

    /**
     * Both overloads only log when the publisher is missing, rather than throwing.
     */
    protected void sendPlayEvent(int event) {
        if (playerEventSource != null) {
            playerEventSource.notify(event);
        } else {
            LogUtils.e(TAG, "sendPlayEvent: playerEventSource is null");
        }
    }

    protected void sendPlayEvent(OpPlayEvent event) {
        if (playerEventSource != null) {
            playerEventSource.notify(event);
        } else {
            LogUtils.e(TAG, "sendPlayEvent: playerEventSource is null");
        }
    }

    protected void sendPlayEndEvent(String reason) {
        if (playerEventSource != null) {
            // The reason string is carried in the event for the observers; this class passes "4"
            // from both the failure path and the retry path.
            playerEventSource.notify(new OpPlayEvent(OpPlayEventType.EVENT_END_OF_PLAY, reason));
        } else {
            LogUtils.e(TAG, "sendPlayEndEvent: playerEventSource is null");
        }
    }

    protected void onVideoSwitchStatusChanged(boolean isVideoSwitching) {
        if (playerView != null) {
            playerView.onVideoSwitchStatusChanged(isVideoSwitching);
        }
    }

    protected void onSharpnessSwitchStatusChanged(boolean isSharpnessSwitching) {
        if (playerView != null) {
            LogUtils.d(TAG, "onSharpnessSwitchStatusChanged ", isSharpnessSwitching);
            playerView.onSharpnessSwitchStatusChanged(isSharpnessSwitching);
        }
    }

    private void hideToast() {
    }

    @Override
    public boolean isTriedAgain() {
        // True from the first automatic restart until restartPlay resets the count after reaching
        // the limit.
        return retryCount != 0;
    }

    public IPlayerParent.PlayStateListener getPlayerStateListener() {
        return this.playStateListener;
    }

    /**
     * 检测网络可用性
     *
     * @return true: 可用, false: 不可用
     */
    public abstract boolean onNetWorkCheck();


    /**
     * 初始化播放器相关视图
     */
    protected abstract IPlayerView initPlayerView(BuildPlayerParams playerCreateConfig);


    /**
     * 开始播放视频任务
     */
    protected abstract void startPlayTask();

    /**
     * 处理主线程消息
     */
    protected abstract void handleMessage(Message msg);


    /**
     * 判断当前请求地址队列实体model是否仍为需要播放的视频model
     */
    protected abstract boolean isPlaySameVideo();

    /**
     * 开始加载播放地址
     */
    protected abstract void startLoadPlayAddress();

    /**
     * 获取需要播放的视频信息
     */
    protected abstract Object getCurrentVideo();

    /**
     * 设置清晰度播放地址集结
     */
    protected abstract void setPlaySharpnessData(List<PlayUrlModel> playUrlModelList);

    /**
     * 获取当前视频的播放地址
     */
    protected abstract String getPlayUrl();

    /**
     * 开始播放视频，调用播放器
     */
    protected abstract void startPlayVideo(String playUrl);

    /**
     * 取消当前地址请求
     */
    protected abstract void cancelAddressRequest();

    protected abstract void onStart();

    protected abstract void onPause();

    protected void setOffLightEffect(boolean isStart) {
        // Delegates to a shared singleton scoped by this player's context, turning the effect on
        // or off.
        OffLightListener.getInstance().toggleInThisContext(context, isStart);
    }

    /**
     * Reached only through the delayed handler message posted by onCheckAuthFailure.
     */
    private void showLoginPromptView() {
        if (playerView != null) {
            playerView.showLoginPromptView();
        }
    }

    private void showBuyVIPPromptView() {
        if (playerView != null) {
            playerView.showBuyVIPPromptView();
        }
    }

    /**
     * 跳转到获取相应权限的页面
     */
    protected void jumpToGetRightsPage() {
        // A logged-in user is sent to the purchase page and anyone else to the login page; after
        // release the presenter is null and the call is only logged.
        if (checkAuthPresenter == null) {
            LogUtils.e(TAG, "jumpToGetRightsPage: checkAuthPresenter is null");
        } else {
            if (checkAuthPresenter.isLogin()) {
                checkAuthPresenter.startPurchasePage();
            } else {
                checkAuthPresenter.startLoginPage();
            }
        }
    }

    private boolean isInsideRegion() {
        // The debug flag forces a result of true, skipping the plugin's region check entirely.
        return OpDebugUtils.getDebugOutsideRegion() ? true : ModuleManagerApi.getOprPluginApi().isInsideRegion();
    }

    /**
     * Static and holding only a weak reference, so delayed messages still in the queue do not keep
     * the player parent reachable.
     */
    protected static class SafeHandler extends Handler {

        private final WeakReference<AbsPlayerParent> weakReference;

        SafeHandler(AbsPlayerParent absPlayerParent) {
            super(Looper.getMainLooper());
            weakReference = new WeakReference<>(absPlayerParent);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the parent has been garbage collected, messages are dropped silently.
            if (weakReference.get() == null) {
                return;
            }

            AbsPlayerParent playerParent = weakReference.get();
            switch (msg.what) {

                case MSG_SHOW_LOGIN_PROMPT_VIEW:
                    playerParent.showLoginPromptView();
                    break;
                case MSG_SHOW_BUY_VIP_PROMPT_VIEW:
                    playerParent.showBuyVIPPromptView();
                    break;
                case MSG_DELAY_CHECK_NETWORK_AVAILABLE:
                    playerParent.onNetWorkCheck();
                    break;
                default:
                    // Any other what value goes to the subclass's handleMessage, so subclass
                    // messages must not reuse 20, 21 or 23.
                    playerParent.handleMessage(msg);
                    break;

            }
        }
    }
}
