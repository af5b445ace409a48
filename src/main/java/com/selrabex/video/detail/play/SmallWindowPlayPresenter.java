/*
 * Decides when a small-window video player on a page is prepared, started, paused, stopped and
 * switched, reacting to the activity lifecycle, list scrolling, network reconnects, window clicks
 * and switch-video events. Player operations are sent as messages to a main-looper Handler, which
 * calls the matching private method, so callers only queue work and the steps run in queue order.
 * setView must come first: isBound needs both context and view, and most entry points do nothing
 * without them. State shared across all paths is the current OpPlayTask, the OpSmallWindowPlayer
 * (rebuilt on each prepare, dropped on stop), the screen mode and the paused, stopped and
 * scrolling flags.
 */
package com.selrabex.video.detail.play;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.detail.OpPlayDataDispatcher;
import com.selrabex.video.detail.controller.ActivityLifeCycleDispatcher;
import com.selrabex.video.detail.controller.IActivityLifeCycle;
import com.selrabex.video.detail.controller.IKeyEventObserver;
import com.selrabex.video.detail.controller.KeyEventObservable;
import com.selrabex.video.detail.data.OpPlayDataProvider;
import com.selrabex.video.detail.play.event.OpSwitchVideoEvent;
import com.selrabex.video.detail.play.event.SignEvent;
import com.selrabex.video.opr.network.OpNetWorkManager;
import com.selrabex.video.opr.widget.compat.OpCompatFrameLayout;
import com.selrabex.video.player.OpPlayerView;
import com.selrabex.video.player.model.OpPlayData;
import com.selrabex.video.player.model.OpPlayTask;
import com.selrabex.video.player.model.OpPlayerConfig;
import com.selrabex.video.player.model.OpPlayerScreenMode;
import com.selrabex.video.user.UserHelper;
import com.selrabex.video.utils.ListUtils;
import com.selrabex.video.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * video player presenter
 *
 * @see SmallWindowPlayContract.Presenter
 */

public class SmallWindowPlayPresenter implements SmallWindowPlayContract.Presenter, SmallWindowPlayerCallback,
        IActivityLifeCycle, IKeyEventObserver, IOpPlayDataChangedListener {

    /**
     * Message codes handled by PlayWindowHandler; MSG_PREPARE builds a new player, and preparePlay
     * itself then queues MSG_PLAY, so a start always follows a successful prepare.
     */
    private static final int MSG_PREPARE = 100;

    private static final int MSG_PLAY = 101;

    private static final int MSG_PAUSE = 102;

    private static final int MSG_STOP = 103;

    private static final int MSG_SWITCH_WINDOW_MODE = 104;

    private static final int MSG_SWITCH_VIDEO = 105;

    private Context context;

    private OpCompatFrameLayout playerContainer;

    /**
     * Set by onActivityPause and cleared by onActivityResume and onScrollStop; while set,
     * preparePlay and stopPlayerDelay do nothing and addPreview may show a rights cover.
     */
    private boolean mIsPaused = false;

    /**
     * Set by onActivityStop and cleared on resume or scroll stop; startPlay refuses to run while
     * it is set.
     */
    private boolean mIsStopped = false;

    private boolean mIsDialogShow = false;

    /**
     * True from onScrollStart until the very end of onScrollStop; it lengthens the prepare delay
     * and makes onPlayItemVisible drop a pending stop instead of running it.
     */
    private boolean mIsScrolling;

    /**
     * Created once, on the first addObserver, but registered again on every addObserver call; a
     * reconnect asks for a start through sendStartMsg.
     */
    private OpNetWorkManager detailNetWorkReceiver;

    private final String TAG;

    /**
     * Null until preparePlay builds a player and again after stopPlay, so many methods test it to
     * tell whether any video is loaded.
     */
    private OpSmallWindowPlayer videoPlayer;

    /**
     * Copied into the play task before each start; it goes back to WINDOWED only when a stop also
     * removes the preview.
     */
    private OpPlayerScreenMode curScreenMode = OpPlayerScreenMode.WINDOWED;

    private PlayWindowHandler playHandler;

    private SmallWindowPlayContract.View playWindowView;

    /**
     * Put in arg1 of a MSG_STOP message; the handler passes true to stopPlay only for this value,
     * so an empty MSG_STOP (arg1 0) keeps the preview.
     */
    private static final int REMOVE_VIEW_WHEN_STOP = 1;

    private OpPlayTask curPlayTask;
    /**
     * In milliseconds; used as the stop delay after a scroll starts with a player loaded and as
     * the prepare delay while scrolling.
     */
    private static final int STAY_INTERVAL = 500;

    /**
     * The handler is built before initData and holds the presenter only weakly, so queued messages
     * do not keep it alive.
     */
    public SmallWindowPlayPresenter() {
        TAG = LogUtils.buildLogTag(this, "Op/SmallWindowPlayPresenter");
        playHandler = new PlayWindowHandler(this, TAG);
        initData();
    }

    private void initData() {
        LogUtils.i(TAG, "initData: new OpPlayTask, setPlayDataChangedListener");
        curPlayTask = new OpPlayTask();
    }

    /**
     * Both arguments must be non-null, otherwise nothing is stored and isBound stays false; the
     * presenter also registers with the data provider here so it hears about first-play and
     * episode-list changes.
     */
    @Override
    public void setView(Context context, SmallWindowPlayContract.View view) {
        if (context == null || view == null) {
            LogUtils.e(TAG, "setView: context or view is null");
            return;
        }
        this.context = context;
        playWindowView = view;
        OpPlayDataProvider.getInstance().setPlayDataChangedListener(context, this);
    }

    @Override
    public void onAttachedToWindow() {
        LogUtils.d(TAG, "onAttachedToWindow");
        addObserver();
    }

    /**
     * Stop messages queued here run later on the handler, but the container views are removed at
     * once, before those messages are handled.
     */
    @Override
    public void onDetachedFromWindow() {
        LogUtils.d(TAG, "onDetachedFromWindow()");
        removeObserver();
        if (isBound()) {
            stopAfterUnBind();
        }
        if (playerContainer != null) {
            LogUtils.d(TAG, "playerContainer removeAllViews : onDetachedFromWindow()");
            playerContainer.removeAllViews();
        }
    }

    @Override
    public void onPlayWindowClick() {
        sendSwitchToFullScreenMsg();
    }

    /**
     * Called from onAttachedToWindow and onActivityResume, so each step must tolerate repeats; the
     * isRegistered check avoids registering with EventBus twice, which EventBus rejects with an
     * exception.
     */
    private void addObserver() {
        LogUtils.d(TAG, "addObserver()");
        ActivityLifeCycleDispatcher.get().register(context, this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (detailNetWorkReceiver == null) {
            detailNetWorkReceiver = new OpNetWorkManager();
            detailNetWorkReceiver
                    .setNetworkListener(new OpNetWorkManager.OpNetworkListener() {
                        @Override
                        public void networkChanged(boolean isConnected) {
                            LogUtils.d(TAG,
                                    "network status changed : ", isConnected);
                            if (isConnected) {
                                LogUtils.d(TAG,
                                        "current screen mode : ", curScreenMode);
                                sendStartMsg();
                            }
                        }
                    });
        }
        detailNetWorkReceiver.register();
    }

    /**
     * Exceptions from unregistering the network receiver, including when it was never created, are
     * caught and printed so EventBus is still unregistered.
     */
    private void removeObserver() {
        LogUtils.d(TAG, "removeObserver()");
        try {
            detailNetWorkReceiver.unRegister();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * If a stop is already queued nothing changes, so a repeated call cannot push that stop
     * further out. Otherwise every queued message, including a pending prepare or play, is
     * dropped, then a pause and a delayed stop are queued; arg1 stays 0 so the preview is kept.
     * Nothing is queued when no player exists.
     */
    private void commonStopProcess(long delay) {
        LogUtils.d(TAG, "commonStopProcess");
        if (!playHandler.hasMessages(MSG_STOP)) {
            // release other message
            playHandler.removeCallbacksAndMessages(null);
            if (videoPlayer != null) {
                playHandler.sendEmptyMessage(MSG_PAUSE);
                playHandler.sendEmptyMessageDelayed(MSG_STOP, delay);
            }
        } else {
            LogUtils.d(TAG, "handler has stop message,ignore current messsage!");
        }
    }

    /**
     * Used on detach; besides stopping, it stops routing key events to this presenter.
     */
    private void stopAfterUnBind() {
        LogUtils.d(TAG, "stopAfterUnBind");
        if (isBound()) {
            commonStopProcess(0);
            unRegisterKeyDispatcher();
        }
    }

    /**
     * whether play window is visible or not
     *
     * @return : boolean
     */
    private boolean isPlayItemVisible() {
        boolean activityVisible = isActivityVisible();
        LogUtils.d(TAG, "activity is visible = ", activityVisible);
        boolean viewVisible = false;
        if (activityVisible) {
            viewVisible = playWindowView.isViewVisible();
            LogUtils.d(TAG, "Item is visible = ", viewVisible);
        }
        return viewVisible;
    }

    /**
     * Looks up isResumed declared on Activity by reflection and calls it on context; a missing
     * method, a thrown error or denied access leaves the result false.
     */
    private boolean isActivityVisible() {
        boolean isVisible = false;
        Class<Activity> activityCls = Activity.class;
        try {
            Method isResume = activityCls.getDeclaredMethod("isResumed");
            Object o = isResume.invoke(context);
            if (o instanceof Boolean) {
                isVisible = (Boolean) o;
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return isVisible;
    }

    /**
     * if video can be played
     */
    private void onPlayItemVisible() {
        LogUtils.i(TAG, "onPlayItemVisible(),");
        if (videoPlayer != null && videoPlayer.isPlay() && !playHandler.hasMessages(MSG_STOP)) {
            LogUtils.i(TAG, "onPlayItemVisible() return");
            return;
        }

        if (playHandler.hasMessages(MSG_PREPARE)) {
            LogUtils.i(TAG, "onPlayItemVisible() return because of schedule to play");
            return;
        }

        // A pending stop is withdrawn here. When not scrolling, it runs at once without removing
        // the cover, so the old player is torn down before a new prepare. While scrolling it is
        // dropped. onScrollStop still has mIsScrolling set when it gets here, so a delayed stop
        // from onScrollStart is cancelled this way.
        if (playHandler.hasMessages(MSG_STOP)) {
            playHandler.removeMessages(MSG_STOP);
            // This check matters only because onScrollStop resets mIsScrolling after calling in
            // here. Moving that reset earlier would turn a cancelled stop into an immediate one.
            if (!mIsScrolling) {
                playHandler.sendEmptyMessage(MSG_STOP);
            }
        }
        // Key events go to the player only from here on; stopAfterUnBind removes this
        // registration.
        registerKeyDispatcher();
        curPlayTask.setScreenMode(curScreenMode);
        startPlayTask();
    }


    private void registerKeyDispatcher() {
        KeyEventObservable.instance().register(context, this);
    }

    private void unRegisterKeyDispatcher() {
        KeyEventObservable.instance().unregister(context, this);
    }

    /**
     * Returns false with no player, so the event falls through to other handlers.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.i(TAG, "dispatchKeyEvent: keyCode=", KeyEvent.keyCodeToString(event.getKeyCode()),
                ", action= ", event.getAction(), ", repeatCount=", event.getRepeatCount());
        return videoPlayer != null && videoPlayer.onKeyEvent(event);
    }

    /**
     * Does nothing without a player; the mode is recorded before the player is asked to switch,
     * and modes other than FULLSCREEN and WINDOWED only update the task.
     */
    private void switchWindowMode(OpPlayerScreenMode screenMode) {
        if (videoPlayer == null) {
            LogUtils.i(TAG, "switchWindowMode: videoPlayer is null ");
            return;
        }
        curScreenMode = screenMode;
        curPlayTask.setScreenMode(curScreenMode);
        if (OpPlayerScreenMode.FULLSCREEN == screenMode) {
            videoPlayer.switchToFullScreen();
        } else if (OpPlayerScreenMode.WINDOWED == screenMode) {
            videoPlayer.switchToWindowScreen();
        }
    }

    @Override
    public void onActivityStart() {
        LogUtils.d(TAG, "onActivityStart(), mIsStopped = ", mIsStopped);
    }

    /**
     * mIsPaused is cleared before the visibility check so the prepare queued from here is not
     * refused by preparePlay.
     */
    @Override
    public void onActivityResume() {
        LogUtils.d(TAG, "onActivityResume(), mIsStopped = ", mIsStopped);
        mIsPaused = false;
        if (isBound()) {
            if (isPlayItemVisible()) {
                onPlayItemVisible();
            }
        }
        mIsStopped = false;
        addObserver();
    }

    /**
     * Runs only when bound and visible: the queue is cleared, the player is told, then a pause and
     * an immediate stop are queued (arg1 0, preview kept) and the observers are removed.
     */
    @Override
    public void onActivityPause() {
        LogUtils.d(TAG, "onActivityPause...");
        mIsPaused = true;
        if (isBound() && isPlayItemVisible()) {
            playHandler.removeCallbacksAndMessages(null);
            if (videoPlayer != null) {
                videoPlayer.onActivityPause();
            }
            playHandler.sendEmptyMessage(MSG_PAUSE);

            playHandler.sendEmptyMessage(MSG_STOP);
            removeObserver();
        }
    }

    @Override
    public void onActivityStop() {
        LogUtils.d(TAG, "onActivityStop()");
        mIsStopped = true;
    }

    /**
     * curPlayTask is nulled first so later prepares and tryToFirstPlay bail out. When a stop is
     * queued, the message clear is posted behind it so that stop still runs; otherwise the queue
     * is cleared now.
     */
    @Override
    public void onActivityDestroy() {
        LogUtils.d(TAG, "onActivityDestroy()");
        curPlayTask = null;
        if (playHandler.hasMessages(MSG_STOP)) {
            LogUtils.d(TAG, "onActivityDestroy(), post msg");
            playHandler.post(new Runnable() {
                @Override
                public void run() {
                    playHandler.removeCallbacksAndMessages(null);
                }
            });
        } else {
            LogUtils.d(TAG, "onActivityDestroy(), clear all msg");
            playHandler.removeCallbacksAndMessages(null);
        }
        OpPlayDataProvider.getInstance().clearAllData(context);
        removeObserver();
        ActivityLifeCycleDispatcher.get().unregister(context, this);
    }

    private boolean isFinishing() {
        return context instanceof Activity && ((Activity) context).isFinishing();
    }

    /**
     * Requires a non-empty task, a visible item, no pause and a container of nonzero size. An
     * existing player is stopped without removing the preview before its replacement is built, and
     * MSG_PLAY is queued after construction so startPlay runs as a later message. In full-screen
     * mode the first child's overlays are hidden when it is an OpPlayerView.
     */
    private void preparePlay() {
        LogUtils.d(TAG, "startPlay(), mIsPaused = ", mIsPaused);
        if (curPlayTask == null || ListUtils.isEmpty(curPlayTask.getDataList())) {
            LogUtils.e(TAG, "preparePlay(), curPlayTask is null");
            return;
        }

        if (isPlayItemVisible() && !mIsPaused) {
            playerContainer = playWindowView.getPlayerContainer();
            if (playWindowView.getPlayerContainerWidth() == 0 || playWindowView.getPlayerContainerHeight() == 0) {
                LogUtils.e(TAG, "mView.getCoverWidth() && mView.getCoverHeight() is 0 !!");
                return;
            }
            FrameLayout.LayoutParams params = getPlayWindowLayoutParams();
            if (videoPlayer != null) {
                stopPlay(false);
            }
            videoPlayer = new OpSmallWindowPlayer(context, this, playerContainer, params);
            playHandler.sendEmptyMessage(MSG_PLAY);
            if (curScreenMode == OpPlayerScreenMode.FULLSCREEN && playerContainer.getChildCount() > 0) {
                View playView = playerContainer.getChildAt(0);
                if (playView instanceof OpPlayerView) {
                    ((OpPlayerView) playView).hideAllViews();
                }
            }

            if (context instanceof Activity) {
                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }


    /**
     * start to play video
     */
    private void startPlay() {
        // Rechecked at play time because state may change between the queued prepare and this
        // message.
        if (mIsStopped || mIsDialogShow || !isBound() || !isPlayItemVisible()) {
            LogUtils.e(TAG, "startPlay failed!");
            return;
        }

        if (videoPlayer != null) {
            LogUtils.d(TAG,
                    "startPlay=[video.doc_id=", curPlayTask.getCurrentVideo().getVideoId(),
                    ", title=", curPlayTask.getCurrentVideo().getVideoTitle(), "]");
            playWindowView.setCoverImage(-1);
            videoPlayer.startPlay(curPlayTask);
        } else {
            LogUtils.e(TAG, "startPlay(), startPlay  is null");
        }
    }

    /**
     * Places the player over the view: margins are its location plus container padding. Example:
     * location (100, 200), padding left 10 and top 20, size 640x360 gives a 640x360 window with
     * leftMargin 110 and topMargin 220.
     */
    private FrameLayout.LayoutParams getPlayWindowLayoutParams() {
        int[] location = new int[2];
        int containerPaddingLeft = playWindowView.getContainerPaddingLeft();
        int containerPaddingTop = playWindowView.getContainerPaddingTop();
        playWindowView.getLocation(location);
        int width = playWindowView.getPlayerContainerWidth();
        int height = playWindowView.getPlayerContainerHeight();
        FrameLayout.LayoutParams videoLayoutParams = new FrameLayout.LayoutParams(width, height);
        videoLayoutParams.leftMargin = location[0] + containerPaddingLeft;
        videoLayoutParams.topMargin = location[1] + containerPaddingTop;
        LogUtils.d(TAG, "video player layout params (", videoLayoutParams.width, ",",
                videoLayoutParams.height, ",", videoLayoutParams.leftMargin, ",", videoLayoutParams.topMargin, ")",
                ",padding left = ", containerPaddingLeft, ",padding right = ", containerPaddingLeft);
        return videoLayoutParams;
    }

    /**
     * The cover is shown before pausing, unless the activity is finishing; the dispatcher is told
     * of the stop with the current video's data, or null when there is none.
     */
    private void playPause() {
        LogUtils.i(TAG, "playPause videoPlayer =", videoPlayer);
        if (!isFinishing()) {
            addPreview();
        }
        if (videoPlayer != null) {
            videoPlayer.pause();
            if (curPlayTask != null && curPlayTask.getCurrentVideo() != null) {
                OpPlayDataDispatcher.
                        onStopPlayVideo(curPlayTask.getCurrentVideo().getData());
            } else {
                OpPlayDataDispatcher.onStopPlayVideo(null);
            }
        }
    }

    /**
     * Like commonStopProcess, but it queues the pause and stop even when no player exists.
     */
    private void sendStopMessage(long delay) {
        LogUtils.d(TAG, "sendStopMessage, delay = ", delay);
        if (!playHandler.hasMessages(MSG_STOP)) {
            playHandler.removeCallbacksAndMessages(null);
            if (playHandler != null) {

                playHandler.sendEmptyMessage(MSG_PAUSE);
                playHandler.sendEmptyMessageDelayed(MSG_STOP, delay);
            }
        } else {
            LogUtils.d(TAG, "handler has stop message,ignore current message!");
        }
    }

    /**
     * stop play video
     */
    private void stopPlay(boolean removePreView) {
        LogUtils.i(TAG, "stopPlay: removePreView: ", removePreView,
                " ,videoPlayer = ", videoPlayer);
        if (videoPlayer != null) {
            videoPlayer.stopPlay(removePreView);
            if (removePreView) {
                curScreenMode = OpPlayerScreenMode.WINDOWED;
            }
            videoPlayer = null;
        } else {
            if (removePreView) {
                if (playerContainer != null) {
                    playerContainer.removeAllViews();
                    LogUtils.d(TAG, "playerContainer removeAllViews");
                }
                curScreenMode = OpPlayerScreenMode.WINDOWED;
            }
        }

        if (context instanceof Activity) {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }


    /**
     * mIsScrolling is set before the delayed stop so any prepare queued during the scroll uses the
     * longer delay.
     */
    @Override
    public void onScrollStart() {
        LogUtils.d(TAG, "onScrollStart: is visible fully: ", playWindowView.isViewVisible());
        mIsScrolling = true;
        if (isBound() && isPlayItemVisible()) {
            stopPlayerDelay();
        }
    }

    /**
     * Both flags are cleared so a prepare and start queued from here are not refused; mIsScrolling
     * is reset last, after onPlayItemVisible has used it.
     */
    @Override
    public void onScrollStop() {
        LogUtils.d(TAG, "onScrollStop: is visible fully: ", playWindowView.isViewVisible());
        mIsPaused = false;
        mIsStopped = false;
        if (isBound()) {
            if (isPlayItemVisible()) {
                LogUtils.d(TAG, "isPlayItemVisible true");
                onPlayItemVisible();
            } else {
                LogUtils.d(TAG, "isPlayItemVisible false");
            }
        }
        mIsScrolling = false;
    }

    /**
     * Skipped while paused, since onActivityPause has already queued a stop. On the main thread
     * the pause runs at once, else it is queued. The stop carries REMOVE_VIEW_WHEN_STOP, so it
     * removes the preview; it waits 500 ms when a player exists and runs at once otherwise.
     */
    private void stopPlayerDelay() {
        if (isBound() && !mIsPaused) {
            playHandler.removeCallbacksAndMessages(null);
            if (Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId()) {
                LogUtils.d(TAG, "stopPlayerDelay");
                playPause();
            } else {
                LogUtils.d(TAG, "stopPlayerDelay send message");
                playHandler.sendEmptyMessage(MSG_PAUSE);
            }

            Message msg = Message.obtain(playHandler, MSG_STOP);
            msg.arg1 = REMOVE_VIEW_WHEN_STOP;
            long delay = 0;
            if (videoPlayer != null) {
                // video is started, release render after 500ms
                delay = STAY_INTERVAL;
            }
            playHandler.sendMessageDelayed(msg, delay);
        }
    }

    /**
     * Starts only when bound, visible and no dialog is shown; onPlayItemVisible then decides
     * whether a prepare is needed.
     */
    public void sendStartMsg() {
        LogUtils.d(TAG, "sendStartMsg(), task.size = ", curPlayTask.getDataList().size());

        if (isBound() && isPlayItemVisible() && !mIsDialogShow) {
            onPlayItemVisible();
        }
    }

    /**
     * whether bind page is success or not
     */
    public boolean isBound() {
        boolean bindResult = (playWindowView != null && context != null);
        LogUtils.d(TAG, "onBindSuccess() = ", bindResult);
        return bindResult;
    }

    public void sendSwitchVideoMsg(OpPlayData playData) {
        Message switchVideoMsg = playHandler.obtainMessage(MSG_SWITCH_VIDEO);
        switchVideoMsg.obj = playData;
        playHandler.sendMessage(switchVideoMsg);
    }

    /**
     * With no player, a stop is queued, the task index moves to the target (a target missing from
     * the list gives -1, which becomes 0) and a start is requested. With a player, choosing the
     * video already playing switches to full screen; any other is handed to the player.
     */
    private void switchVideo(Object object) {
        LogUtils.d(TAG, "switchVideo");
        if (object instanceof OpPlayData) {
            OpPlayData targetPlayData = (OpPlayData) object;
            if (videoPlayer == null) {
                LogUtils.i(TAG, "switchVideo: mPlayer is null!");
                sendStopMessage(0);
                int playIndex = curPlayTask.getItemIndex(targetPlayData);
                if (playIndex < 0) {
                    LogUtils.e(TAG, "switchVideo: playIndex= -1, set value 0");
                    playIndex = 0;
                }
                curPlayTask.setCurrentIndex(playIndex);
                sendStartMsg();
            } else {
                OpPlayData curPlayData = curPlayTask.getCurrentVideo();
                if (curPlayData.equals(targetPlayData)) {
                    sendSwitchToFullScreenMsg();
                } else {
                    videoPlayer.switchVideo(targetPlayData);
                }
            }
        }
    }

    /**
     * start send a message to play video
     */
    private void startPlayTask() {
        if (curPlayTask == null) {
            LogUtils.e(TAG, "startPlayTask: playTask is null");
        } else {
            LogUtils.d(TAG, "startPlayTask, playTask list size= ", curPlayTask.getCount());
            if (isBound() && playWindowView.isCoverAttached() && isPlayItemVisible()) {
                int delay = mIsScrolling ? STAY_INTERVAL : 0;
                playHandler.sendEmptyMessageDelayed(MSG_PREPARE, delay);
            } else {
                LogUtils.d(TAG, "view is detached from window");
                playHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * The mode changes only when the handler runs switchWindowMode, so two quick calls made before
     * that both queue a switch.
     */
    private void sendSwitchToFullScreenMsg() {
        if (OpPlayerScreenMode.FULLSCREEN != curScreenMode) {
            Message switchScreenModeMsg = playHandler.obtainMessage(MSG_SWITCH_WINDOW_MODE);
            switchScreenModeMsg.obj = OpPlayerScreenMode.FULLSCREEN;
            playHandler.sendMessage(switchScreenModeMsg);
        }
    }

    /**
     * add cover image to play item
     */
    private void addPreview() {
        long startAddPreviewTime = SystemClock.elapsedRealtime();
        LogUtils.d(TAG, "addPreview()");

        if (mIsPaused && videoPlayer != null && videoPlayer.isCheckRightsFailedState()) {
            if (UserHelper.isLogin()) {
                playWindowView.setCoverImage(getBuyVipCoverResId());

            } else {
                playWindowView.setCoverImage(getLoginCoverResId());
            }
        } else {
            playWindowView.setCoverImage(getDefaultCoverResId());
        }
        playWindowView.setCoverAlpha(1f);
        LogUtils.d("OpPlayer/Time", "addPreview spend time=",
                SystemClock.elapsedRealtime() - startAddPreviewTime);
    }

    public int getDefaultCoverResId() {
        return playWindowView.getDefaultCoverResId();
    }

    private int getLoginCoverResId() {
        return playWindowView.getLoginCoverResId();
    }

    private int getBuyVipCoverResId() {
        return playWindowView.getBuyVipCoverResId();
    }

    /**
     * A null video is ignored; the view is updated only when bound, while the dispatcher is always
     * told.
     */
    @Override
    public void onStartPlayVideo(OpPlayData video) {
        if (video == null) {
            LogUtils.e(TAG, "onStartPlayVideo video is null");
            return;
        }
        LogUtils.d(TAG, "onStartPlayVideo，videoId=", video.getVideoId(), ", title=", video.getVideoTitle());
        if (playWindowView != null) {
            playWindowView.onStartPlayVideo(video);
        }
        OpPlayDataDispatcher.onStartVideo(video.getData(), context);
    }

    /**
     * Player callback recording the mode it switched to, so isFullScreenMode and later prepares
     * follow the player's own changes.
     */
    @Override
    public void onWindowModeSwitched(OpPlayerScreenMode newScreenMode) {
        LogUtils.i(TAG, "onWindowModeSwitched, newScreenMode=", newScreenMode);
        curScreenMode = newScreenMode;
        if (playWindowView != null) {
            playWindowView.onWindowModeSwitched(newScreenMode);
        }

        if (newScreenMode == OpPlayerScreenMode.WINDOWED) {
            notifyChangeToSmallWindow();
        } else {
            notifyChangeToFullScreen();
        }
    }

    /**
     * Ignored while a video plays or when the first play data or task is missing. A missing config
     * falls back to a default one; an empty play list is first filled from the episode list. The
     * first play data is then merged in, the playing index set to it and a start requested.
     */
    @Override
    public void tryToFirstPlay() {
        LogUtils.i(TAG, "tryToFirstPlay");
        if (videoPlayer != null && videoPlayer.isPlay()) {
            LogUtils.e(TAG, "onFirstPlayDataChanged: Played, ignore start event");
            return;
        }
        OpPlayData firstPlayData = OpPlayDataProvider.getInstance().getFirstPlayData(context);
        if (firstPlayData == null || curPlayTask == null) {
            LogUtils.e(TAG, "firstPlayData or curPlayTask is null");
            return;
        }

        OpPlayerConfig playerConfig = OpPlayDataProvider.getInstance().getPlayerConfig(context);
        if (playerConfig == null) {
            playerConfig = new OpPlayerConfig();
        }

        // This reference is taken before the episode list is added; the log and
        // addCurPlayingDataToPlayList use it.
        List<OpPlayData> dataList = curPlayTask.getDataList();
        if (ListUtils.isEmpty(dataList)) {
            LogUtils.i(TAG, "dataList is empty,add episode data list to play task ");
            addEpisodeDataToPlayTask();
        }

        LogUtils.i(TAG, "onFirstPlayDataReady: scnEpg.getAlbumId=", firstPlayData.getAlbumId(),
                ", playerConfig=", playerConfig, ", dataList.size=", dataList.size());
        curPlayTask.setPlayerConfig(playerConfig);

        addCurPlayingDataToPlayList(firstPlayData, dataList);

        updatePlayingIndex(firstPlayData);
        sendStartMsg();
    }

    @Override
    public void onFirstPlayDataChanged() {
        LogUtils.i(TAG, "onFirstPlayDataChanged");
        tryToFirstPlay();// execute play when first play data is changed
    }

    /**
     * The current video is captured before merging so its index can be found again after the list
     * is changed and possibly sorted.
     */
    @Override
    public void onEpisodeDataListChanged() {
        LogUtils.i(TAG, "onEpisodeDataListChanged");
        OpPlayData currentVideo = curPlayTask.getCurrentVideo();
        boolean addResult = addEpisodeDataToPlayTask();
        if (addResult) {
            updatePlayingIndex(currentVideo);
        }
    }


    /**
     * Returns false and leaves the task unchanged when the provider has no episodes; otherwise
     * every episode is merged through addDataToPlayList.
     */
    private boolean addEpisodeDataToPlayTask() {
        List<OpEpg> newTotalDataList = OpPlayDataProvider.getInstance().getTotalEpisodeList(context);
        if (ListUtils.isEmpty(newTotalDataList)) {
            LogUtils.e(TAG, "addEpisodeDataToPlayTask: newTotalDataList is empty");
            return false;
        }
        List<OpPlayData> dataList = curPlayTask.getDataList();
        LogUtils.i(TAG, "addDataToPlayList:before add，newTotalDataList.size=" + newTotalDataList.size() +
                ", curPlayTask.getDataList()=", dataList.size());
        for (OpEpg opEpg : newTotalDataList) {
            addDataToPlayList(opEpg, dataList);
        }
        LogUtils.i(TAG, "addDataToPlayList:after change targetList.size=", dataList.size());
        return true;
    }

    /**
     * add scnEpg to data list
     */
    public void addDataToPlayList(OpEpg opEpg, List<OpPlayData> targetList) {
        OpPlayData newData = opEpg.convert();
        if (targetList.contains(newData)) {
            int index = targetList.indexOf(newData); // update data when video of data has exists
            OpPlayData samePlayData = targetList.get(index);
            samePlayData.setData(newData.getData()); // update internal scnEpg
        } else {
            targetList.add(newData);// add play data
        }
    }

    /**
     * The reverse of addDataToPlayList: when present, the incoming object takes its inner data
     * from the list entry and the list is not changed.
     */
    private void addCurPlayingDataToPlayList(OpPlayData curPlayingData, List<OpPlayData> targetList) {
        if (targetList.contains(curPlayingData)) {
            int index = targetList.indexOf(curPlayingData); // update data when video of data has exists
            OpPlayData samePlayData = targetList.get(index);
            curPlayingData.setData(samePlayData.getData()); // update internal scnEpg
        } else {
            targetList.add(curPlayingData);// add play data
        }
    }

    /**
     * The list is sorted by OpPlayData's natural order when the task asks for it, then the video
     * is found by equals; a video not in the list selects index 0. A null video leaves the index
     * unchanged.
     */
    private void updatePlayingIndex(OpPlayData currentVideo) {
        long startSortTime = SystemClock.elapsedRealtime();
        if (currentVideo == null) {
            LogUtils.i(TAG, "updatePlayingIndex: currentVideo is null");
        } else {
            if (curPlayTask.isSortPlayList()) { // sort list when the task requires it
                Collections.sort(curPlayTask.getDataList());
            }

            int playingVideoIndex = curPlayTask.getDataList().indexOf(currentVideo);
            if (playingVideoIndex == -1) {
                LogUtils.e(TAG, "updatePlayingIndex: playingVideoIndex is -1");
                playingVideoIndex = 0;
            }
            curPlayTask.setCurrentIndex(playingVideoIndex);
            LogUtils.i(TAG, "updatePlayingIndex end,playingVideoIndex=", playingVideoIndex);
        }
        LogUtils.i(TAG, "sort play data list and update playing index spend time:",
                SystemClock.elapsedRealtime() - startSortTime);
    }

    /**
     * Handled on the main thread; events that fail isAvailable against the sign value for this
     * context are dropped. The video switch is queued before the full-screen switch, so the
     * handler runs them in that order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSwitchVideoEvent(OpSwitchVideoEvent event) {
        if (event.isAvailable(SignEvent.getSignValue(context))) {
            LogUtils.d(TAG, "receive OpSwitchVideoEvent");
            if (event.opEpg == null) {
                LogUtils.e(TAG, "switchVideo： opEpg is null");
                return;
            }
            sendSwitchVideoMsg(event.opEpg.convert());
            if (event.changeToFullScreenMode) {
                sendSwitchToFullScreenMsg();
            }
        } else {
            LogUtils.d(TAG, "handleSwitchVideoEvent: Unavailable events, discard");
        }
    }

    private void notifyChangeToSmallWindow() {
        OpPlayDataDispatcher.onPlayWindowToSmall(context);
    }

    private void notifyChangeToFullScreen() {
        OpPlayDataDispatcher.onPlayWindowToFullScreen(context);
    }

    /**
     * Returns a new empty list when no player exists, so callers need no null check.
     */
    @Override
    public List<AbsVoiceAction> getSupportedVoices() {
        if (videoPlayer == null) {
            LogUtils.e(TAG, "getSupportedVoices: videoPlayer is null");
            return new ArrayList<AbsVoiceAction>(0);
        }
        return videoPlayer.getSupportedVoices();
    }

    @Override
    public boolean isFullScreenMode() {
        return OpPlayerScreenMode.FULLSCREEN == curScreenMode;
    }

    @Override
    public OpPlayData getCurrentPlayVideo() {
        // Null after onActivityDestroy has cleared the task.
        return curPlayTask != null ? curPlayTask.getCurrentVideo() : null;
    }

    /**
     * Runs on the main looper; the presenter is held weakly, so messages arriving after it has
     * been collected are logged and dropped.
     */
    private static final class PlayWindowHandler extends Handler {
        private final String TAG;

        private WeakReference<SmallWindowPlayPresenter> weakReference;

        public PlayWindowHandler(SmallWindowPlayPresenter presenter, String logTag) {
            super(Looper.getMainLooper());
            TAG = logTag;
            weakReference = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtils.d(TAG, "on receive message  = ", msg.what);
            if (weakReference.get() == null) {
                LogUtils.e(TAG, "handleMessage: weakReference.get() is null");
                return;
            }
            long start = System.currentTimeMillis();
            SmallWindowPlayPresenter presenter = weakReference.get();
            switch (msg.what) {
                case MSG_PREPARE:
                    presenter.preparePlay();
                    break;
                case MSG_PLAY:
                    presenter.startPlay();
                    break;
                case MSG_PAUSE:
                    presenter.playPause();
                    break;
                case MSG_STOP:
                    // Only stops tagged with REMOVE_VIEW_WHEN_STOP remove the preview; empty
                    // MSG_STOP messages keep it.
                    presenter.stopPlay(msg.arg1 == REMOVE_VIEW_WHEN_STOP);
                    break;
                case MSG_SWITCH_WINDOW_MODE:
                    presenter.switchWindowMode((OpPlayerScreenMode) (msg.obj));
                    break;
                case MSG_SWITCH_VIDEO:
                    presenter.switchVideo(msg.obj);
                    break;
                default:
                    break;
            }
            long cost = System.currentTimeMillis() - start;
            LogUtils.d(TAG, "message cost  = ", cost, "  msg what = ", msg.what);
        }
    }

}
