/*
 * Hosts the video surface and its loading, buffering, error and controller overlays as a frame
 * layout, and switches between those overlays in response to media-player callbacks. The
 * constructor inflates the subclass layout in initView, then registers the overlays as screen-mode
 * switchers, then binds the feedback presenter. setMediaPlayer and setParentView fill fields that
 * playback callbacks and screen-mode changes later read, so they must be called first. A
 * main-looper handler holds a weak reference to the view and runs the loading timeout, the delayed
 * buffering display, the controller display and AI recognition. The show and hide methods cancel
 * or re-arm those messages. A screen-mode change rewrites the window flags and the parent view's
 * layout params, then notifies every switcher.
 */
package com.selrabex.video.player.base;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.selrabex.video.R;
import com.selrabex.video.env.OpAppRuntimeEnv;
import com.selrabex.video.modulemanager.api.ModuleManagerApi;
import com.selrabex.video.opr.widget.compat.OpCompatFrameLayout;
import com.selrabex.video.opr.widget.compat.OpCompatLinearLayout;
import com.selrabex.video.player.IOpMediaPlayer;
import com.selrabex.video.player.IOpScreenModeSwitcher;
import com.selrabex.video.player.OpPlayerStateManager;
import com.selrabex.video.player.OpToastManager;
import com.selrabex.video.player.config.OpPlayerHelper;
import com.selrabex.video.player.error.OpPlayerErrorView;
import com.selrabex.video.player.error.OpPlayerErrorViewData;
import com.selrabex.video.player.error.OpPlayerErrorViewUIConfig;
import com.selrabex.video.player.event.OpPlayEventPublisher;
import com.selrabex.video.player.event.OpPlayEventType;
import com.selrabex.video.player.feedback.FeedBackContract;
import com.selrabex.video.player.feedback.FeedBackPresenter;
import com.selrabex.video.player.model.OpPlaySharpnessManager;
import com.selrabex.video.player.model.OpPlayerScreenMode;
import com.selrabex.video.player.pingback.OpPlayPingBack;
import com.selrabex.video.player.utils.OpResourceUtil;
import com.selrabex.video.player.view.OpPlayerSurfaceView;
import com.selrabex.video.player.view.buffering.OpEnhancedTextView;
import com.selrabex.video.player.view.buffering.OpPlayerBufferingView;
import com.selrabex.video.player.view.loading.OpPlayerLoadingView;
import com.selrabex.video.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Base class of the player views
 */
public abstract class AbsPlayerParentView extends OpCompatFrameLayout implements IPlayerView, FeedBackContract.View
{
    /**
     * Log tag passed to every LogUtils call in this class.
     */
    private final String TAG = "Op/AbsPlayerParentView";

    /**
     * handler messages
     */
    protected static final int
        MSG_SHOW_CONTROLLER_VIEW = 3,       //show controller view
        MSG_SHOW_BUFFERING_VIEW = 2,        //show buffering view
        MSG_START_AIRECOGNIZE = 4;          //start AI recognize
    /**
     * Private, so subclasses cannot schedule it; only showLoadingView and showBufferingView arm
     * it, and most hide and error paths remove it.
     */
    private static final int
        MSG_LOADING_TIMEOUT = 1;            //loading timeout
    /**
     * loading timeout in milliseconds
     */
    private static final int LOADING_TIMEOUT_DELAY = 18000;
    protected static final int CONTROLLER_VIEW_DELAY = 200;

    /**
     * Null until setMediaPlayer is called and again after release; isInPlayState and
     * isPlayingState check for null, while onPrepared does not.
     */
    protected IOpMediaPlayer mediaPlayer;                       //media player
    /**
     * Built by the subclass through initControllerView during initView, and told about start,
     * stop, error, completion and switch status.
     */
    private IPlayControllerView controllerView;                 //controller view
    private OpPlayerSurfaceView surfaceView;                          //media container
    protected OpPlayerLoadingView opPlayerLoadingView;                //loading view
    protected OpPlayerErrorView opPlayerErrorView;                    //error view
    /**
     * Created before initView runs, because the hide calls made there already remove messages from
     * it.
     */
    protected MyHandler mHandler;
    /**
     * Container whose layout params are rewritten on each screen-mode change; its params are cast
     * to FrameLayout.LayoutParams, so it must sit in a FrameLayout.
     */
    private View parentView;                  //parent view
    /**
     * Windowed-mode size and margins captured by setParentView and written back by
     * toSmallWindowMode.
     */
    private int originWidth;                               //windowed mode layout params
    private int originHeight;
    private int originLeftMargin;
    private int originRightMargin;
    private int originTopMargin;
    private int originBottomMargin;
    private OpPlayEventPublisher opPlayEventPublisher;
    /**
     * Cleared on detach and read through isActive().
     */
    protected boolean isActive;


    private OpPlayerBufferingView bufferingView;                        //buffering view
    /**
     * Starts as WINDOWED and is changed only by switchScreenMode.
     */
    private OpPlayerScreenMode currentScreenMode = OpPlayerScreenMode.WINDOWED;
    protected List<IOpScreenModeSwitcher> screenModeSwitchers;
    /**
     * Set by setZoomRatio and passed to the switchers and error views; it stays 0 until that call.
     */
    protected float zoomRatio;
    protected FeedBackContract.Presenter mFeedBackPresenter;
    protected OpPlayerStateManager stateManager;
    protected OpEnhancedTextView mPlayNextTips;
    protected OpCompatLinearLayout mPlayNextTipsLy;

    /**
     * Written by the status callbacks and read through isVideoSwitching and isSharpnessSwitching;
     * volatile so reads on other threads see the latest write.
     */
    public volatile boolean mIsVideoSwitching = false;
    public volatile boolean mIsSharpnessSwitching = false;

    public AbsPlayerParentView(@NonNull Context context)
    {
        this(context, null);
    }

    public AbsPlayerParentView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AbsPlayerParentView(@NonNull Context context,
                               @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Runs inside this constructor, before a subclass constructor body and its field
        // initializers, so subclass overrides of initView, initControllerView and getLayoutResId
        // cannot rely on their own fields yet.
        init(context);
    }

    public void setMediaPlayer(IOpMediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        // Throws once release has set surfaceView to null.
        surfaceView.setOpMediaPlayer(mediaPlayer);
    }

    public void setParentView(View view)
    {
        parentView = view;
        // Call this while the parent still has its windowed layout; the params read here are the
        // ones the windowed mode later restores.
        setInitLayoutParams((FrameLayout.LayoutParams) parentView.getLayoutParams());
    }

    private void init(Context context)
    {
        mHandler = new MyHandler(this);
        // Order matters: the switcher list and the presenter both need the views that initView
        // finds.
        initView(context);
        initScreenModeSwitchers();
        initPresenter();
    }

    /**
     * 注意，重写该方法 ， 先执行super.initView
     * 初始化播放器相关的view，调用了super.initView()之后，播放器必备的view将正确绑定
     * @param context 上下文信息
     */
    protected void initView(Context context)
    {
        LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout and returns this view, so the lookups
        // below search the inflated children.
        View view = inflater.inflate(getLayoutResId(), this);
        OpCompatFrameLayout rootView = view.findViewById(getRootViewResId());
        surfaceView = rootView.findViewById(R.id.scn_surface_view);
        controllerView = initControllerView(rootView);
        opPlayerLoadingView = rootView.findViewById(R.id.scn_loading_view);
        // Each overlay starts hidden; the hide calls depend on mHandler already existing.
        hideLoadingView();
        bufferingView = rootView.findViewById(R.id.scn_buffering_view);
        hideBufferingView();
        opPlayerErrorView =rootView.findViewById(R.id.scn_error_view);
        hideErrorView();
        mPlayNextTipsLy = rootView.findViewById(R.id.scn_play_next_tip_ly);
        mPlayNextTips = rootView.findViewById(R.id.scn_play_next_tip);
        hideNextTipView();
    }

    /**
     * 隐藏播放进度条上面的滑动提示view
     */
    private void hideNextTipView() {
        mPlayNextTipsLy.setVisibility(GONE);
    }

    /**
     * 需要全屏处理的view 注意顺序，先全屏处理小的view,再处理包含它的大view
     */
    protected void initScreenModeSwitchers()
    {
        // switchScreenMode walks this list in insertion order; an override that adds views should
        // keep the smaller views ahead of the views that contain them.
        screenModeSwitchers = new ArrayList<>();
        screenModeSwitchers.add(opPlayerLoadingView);
        screenModeSwitchers.add(bufferingView);
        screenModeSwitchers.add(opPlayerErrorView);
    }

    protected void initPresenter()
    {
        mFeedBackPresenter = new FeedBackPresenter(getContext());
        // Registers this view with the presenter; release calls dropView to undo it.
        mFeedBackPresenter.takeView(this);
    }

    protected abstract IPlayControllerView initControllerView(View view);

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }

    public boolean isActive()
    {
        return isActive;
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        if (mHandler != null)
        {
            // Drops every pending timeout, buffering, controller and AI message so none fires
            // after the view leaves the window.
            mHandler.removeCallbacksAndMessages(null);
        }
        opPlayerLoadingView.release();
        isActive = false;
    }


    public void showLoadingView()
    {
        LogUtils.i(TAG, "showLoadingView");
        // Removing the old timeout before re-arming keeps at most one pending; calls at 0 s and 10
        // s fire the timeout at 28 s.
        mHandler.removeMessages(MSG_LOADING_TIMEOUT);
        //删除之前展示的views
        hideErrorView();
        hideBufferingView();
        opPlayerLoadingView.show();
        // Armed last, because the hide calls above remove MSG_LOADING_TIMEOUT and would cancel it
        // if it were sent earlier.
        mHandler.sendEmptyMessageDelayed(MSG_LOADING_TIMEOUT, LOADING_TIMEOUT_DELAY);
        mFeedBackPresenter.clearCurrentDialog();
    }
    /**
     * 供子类调用
     */
    protected void hideLoadingView()
    {
        LogUtils.d(TAG, "hideLoadingView");
        mHandler.removeMessages(MSG_LOADING_TIMEOUT);
        opPlayerLoadingView.hide();
    }


    public void showBufferingView()
    {
        LogUtils.i(TAG, "showBufferingView");
        // Same re-arm pattern as showLoadingView; hideLoadingView below removes the timeout again,
        // so it is sent only at the end.
        mHandler.removeMessages(MSG_LOADING_TIMEOUT);
        //删除之前展示的views
        hideErrorView();
        hideLoadingView();
        bufferingView.setVisibility(VISIBLE);

        if(isFullScreenMode()){//全屏才提示
            // Sharpness sequence 1 selects the low-definition stall message; any other value, or a
            // null manager, selects the generic one.
            if(getSharpnessDataManager() != null && getSharpnessDataManager().getCurSharpnessMovieSequence() == 1){
                OpToastManager.getInstance().showToast(R.string.scn_toast_play_sd_caton_msg, Toast.LENGTH_LONG);
            } else{
                OpToastManager.getInstance().showToast(R.string.scn_toast_play_caton_msg, Toast.LENGTH_LONG);
            }
        }

        mHandler.sendEmptyMessageDelayed(MSG_LOADING_TIMEOUT, LOADING_TIMEOUT_DELAY);
    }

    public void hideBufferingView()
    {
        LogUtils.d(TAG, "hideBufferingView");
        mHandler.removeMessages(MSG_LOADING_TIMEOUT);
        // Also cancels a pending delayed show, so a BUFFERING_END that arrives before the delay
        // expires keeps the view from ever appearing.
        mHandler.removeMessages(MSG_SHOW_BUFFERING_VIEW);
        bufferingView.hide();
    }
    
    public boolean isBufferingViewShow() {
        return bufferingView != null && bufferingView.getVisibility() == View.VISIBLE; 
    }

    public void hideErrorView(){
        opPlayerErrorView.hide();
    }

    /**
     * 强制关闭智能识别
     */
    public void hideAIRecognizeView()
    {
        // Removes a scheduled start first, so a recognition queued earlier cannot begin after the
        // hide.
        mHandler.removeMessages(MSG_START_AIRECOGNIZE);
        ModuleManagerApi.getAIRecognitionApi().hide();
    }

    /**
     * 加载超时 ，反馈超时信息
     */
    protected void onLoadingTimeout()
    {
        if (null != opPlayEventPublisher)
        {
            // EVENT_LOADING_TIMEOUT is published. Nothing is sent if no publisher has been set.
            opPlayEventPublisher.notify(OpPlayEventType.EVENT_LOADING_TIMEOUT);
        }
    }


    public void switchScreenMode(boolean isFullScreen)
    {
        // The mode is stored before notifying, so isFullScreenMode already reports the new mode
        // inside each switcher callback.
        currentScreenMode = isFullScreen ? OpPlayerScreenMode.FULLSCREEN : OpPlayerScreenMode.WINDOWED;
        for (IOpScreenModeSwitcher switcher : screenModeSwitchers)
        {
            switcher.switchScreenMode(isFullScreen,zoomRatio);
        }
    }

    @Override
    public void onFeedBackLeftBtnClick() {
        mFeedBackPresenter.startFeedBack();
    }

    @Override
    public void onCheckPlayRightsFailed()
    {
        LogUtils.i(TAG, "onCheckPlayRightsFailed");
        // Stops the loading timeout from firing after a rights failure has already ended loading.
        cancelTimeoutDetection();
    }

    @Override
    public void onMediaPlayerError()
    {
        // Clears pending messages only; the overlays stay as they are.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void showOutsideRegionPromptView()
    {
        LogUtils.e(TAG, "showOutsideRegionPromptView");
        // Clearing messages first keeps a delayed buffering show or the timeout from appearing
        // over the error prompt.
        mHandler.removeCallbacksAndMessages(null);
        //如果播放出错，则隐藏控制器view
        controllerView.onError();
        hideLoadingView();
        hideBufferingView();
        hideAIRecognizeView();
        //展示屏蔽区的错误提示
        LogUtils.d(TAG, "showOutsideRegionPromptView show  errorView");
        OpPlayerErrorViewUIConfig errorViewUIConfig = OpPlayerHelper.getLivePlayerErrorViewUIConfig();
        // The full-screen text size is the windowed size divided by zoomRatio, for example
        // (int)(30 / 1.5) = 20; both text colors use the same color resource.
        errorViewUIConfig.setMainTextFullSize((int) (errorViewUIConfig.getMainTextWindowSize() / zoomRatio))
            .setMainTextColor(OpResourceUtil.getColor(OpAppRuntimeEnv.getInstance().getApplicationContext(), R.color.scn_color_FFB400), OpResourceUtil.getColor(OpAppRuntimeEnv.getInstance().getApplicationContext(), R.color.scn_color_FFB400));
        LogUtils.d(TAG, "TextFullSize=", errorViewUIConfig.getMainTextWindowSize() / zoomRatio , " zoomRatio=", zoomRatio);
        OpPlayerErrorViewData errorViewData = OpPlayerErrorView.getPlayerErrorViewData();
        errorViewData.setMainText(
            OpResourceUtil.getStr(OpAppRuntimeEnv.getInstance().getApplicationContext(), R.string.scn_outside_region_error_tips));
        opPlayerErrorView.show(errorViewUIConfig , errorViewData , isFullScreenMode());
    }

    /***
     * 展示网络不可用提示
     */
    public abstract void showNetworkUnavailableView();

    /**
     * 展示错误
     *
     * @param errorCode 错误码
     */
    @Override
    public void onShowErrorCodeView(String errorCode)
    {
        LogUtils.e(TAG, "onShowErrorCodeView, errorCode: ", errorCode);
        // Same teardown order as showOutsideRegionPromptView before the error code is shown.
        mHandler.removeCallbacksAndMessages(null);
        //如果播放出错，则隐藏控制器view
        controllerView.onError();
        hideLoadingView();
        hideBufferingView();
        hideAIRecognizeView();
        opPlayerErrorView.showErrorCodeView(errorCode , zoomRatio , isFullScreenMode());
    }

    @Override
    public void showBuyVIPPromptView()
    {
        LogUtils.i(TAG, "showBuyVIPPromptView");
        // Unlike the error paths, this neither clears every handler message nor calls
        // controllerView.onError; the hide calls still cancel the timeout, the delayed buffering
        // and the AI messages.
        hideLoadingView();
        hideBufferingView();
        hideAIRecognizeView();
        OpPlayerErrorViewUIConfig errorViewUIConfig = new OpPlayerErrorViewUIConfig(getContext());
        OpPlayerErrorViewData playerErrorViewData = new OpPlayerErrorViewData();
        int windowResId = R.drawable.scn_player_buy_vip_window;
        int fullScreenResId = R.drawable.scn_player_buy_vip_fullscreen;
        // The error view receives both backgrounds together with the current mode.
        playerErrorViewData.setWindowBgResId(windowResId);
        playerErrorViewData.setFullScreenBgResId(fullScreenResId);
        opPlayerErrorView.show(errorViewUIConfig , playerErrorViewData , isFullScreenMode());
    }

    @Override
    public void showLoginPromptView()
    {
        LogUtils.i(TAG, "showLoginPromptView");
        hideLoadingView();
        hideBufferingView();
        hideAIRecognizeView();
        OpPlayerErrorViewUIConfig errorViewUIConfig = new OpPlayerErrorViewUIConfig(getContext());
        OpPlayerErrorViewData playerErrorViewData = new OpPlayerErrorViewData();
        int windowResId = R.drawable.scn_player_login_window;
        int fullScreenResId = R.drawable.scn_player_login_fullscreen;
        playerErrorViewData.setWindowBgResId(windowResId);
        playerErrorViewData.setFullScreenBgResId(fullScreenResId);
        opPlayerErrorView.show(errorViewUIConfig , playerErrorViewData , isFullScreenMode());
    }

    @Override
    public void adjustLayout()
    {
        surfaceView.adjustLayout();
    }


    @Override
    public void onCheckRegionRightsFailed()
    {
        LogUtils.w(TAG, "onCheckRegionRightsFailed");
        cancelTimeoutDetection();
    }

    @Override
    public void onVideoSwitchStatusChanged(boolean isVideoSwitching)
    {
        LogUtils.d(TAG, "onVideoSwitchStatusChanged " + ",isVideoSwitching=", isVideoSwitching);
        controllerView.onVideoSwitchStatusChanged(isVideoSwitching);
        // The flag is updated after the controller has been notified.
        mIsVideoSwitching = isVideoSwitching;
    }

    @Override
    public void onSharpnessSwitchStatusChanged(boolean isSharpnessSwitching)
    {
        LogUtils.d(TAG, "onSharpnessSwitchStatusChanged" + ",isSharpnessSwitching=", isSharpnessSwitching);
        controllerView.onSharpnessSwitchStatusChanged(isSharpnessSwitching);
        mIsSharpnessSwitching = isSharpnessSwitching;
    }


    @Override
    public void onPrepared(int width, int height)
    {
        // Needs mediaPlayer to be set; the surface also gets whether the player is already in a
        // play state.
        surfaceView.onPlayerPrepared(width, height, mediaPlayer.isInPlayState());
    }

    @Override
    public void onStop()
    {
        if (mHandler != null)
        {
            LogUtils.d(TAG, "onStop: removeCallbacksAndMessages");
            mHandler.removeCallbacksAndMessages(null);
        }
        if (null != controllerView)
        {
            controllerView.onStopPlay();
        }

    }

    @Override
    public void onVideoSizeChanged(int width, int height)
    {
        surfaceView.onVideoSizeChanged(width, height);
    }

    @Override
    public void cancelTimeoutDetection()
    {
        // Removes only the loading timeout; a delayed buffering show is still delivered.
        mHandler.removeMessages(MSG_LOADING_TIMEOUT);
    }

    @Override
    public boolean isFullScreenMode()
    {
        return currentScreenMode != null && OpPlayerScreenMode.FULLSCREEN == currentScreenMode;
    }

    @Override
    public boolean isErrorViewShow()
    {
        return opPlayerErrorView != null && opPlayerErrorView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onInfo(int what, int extra)
    {
        switch (what)
        {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                LogUtils.i(TAG, "onInfo: MediaPlayer.MEDIA_INFO_BUFFERING_START ");
                // Buffering is shown only after getShowBufferingViewDelayTime; with a 500 ms
                // delay, a stall that ends after 300 ms never shows the view.
                delayShowBufferingView();
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                LogUtils.i(TAG, "onInfo: MediaPlayer.MEDIA_INFO_BUFFERING_END ");
                // Cancels the delayed show as well as hiding the view.
                hideBufferingView();
                break;
            default:
                break;
        }
    }

    @Override
    public void setOpPlayEventPublisher(OpPlayEventPublisher scnPlayEventPublisher)
    {
        // May be null; onLoadingTimeout then publishes nothing.
        opPlayEventPublisher = scnPlayEventPublisher;
    }

    protected abstract int getLayoutResId();

    protected abstract int getRootViewResId();

    /**
     * Run on the main thread when MSG_SHOW_CONTROLLER_VIEW is delivered.
     */
    public abstract void dealControllerViewIntervalShow();

    /**
     * Delay in milliseconds between a BUFFERING_START and the buffering view appearing.
     */
    protected abstract long getShowBufferingViewDelayTime();

    /**
     * May return null; showBufferingView checks for null before reading the sharpness sequence.
     */
    public abstract OpPlaySharpnessManager getSharpnessDataManager();

    @Override
    public void printVideoUrl()
    {
        if(mediaPlayer != null){
            LogUtils.d(TAG, "playAddress=", mediaPlayer.getVideoUrl());
        }else{
            LogUtils.d(TAG, "playAddress  mediaPlayer == null");
        }
    }

    @Override
    public void setPlayStateManager(OpPlayerStateManager stateManager)
    {
        this.stateManager = stateManager;
        // Stored here and forwarded to the controller; controllerView must already exist, which
        // the constructor guarantees.
        controllerView.setPlayStateManager(stateManager);
    }

    public boolean isVideoSwitching()
    {
        return mIsVideoSwitching;
    }

    public boolean isSharpnessSwitching()
    {
        return mIsSharpnessSwitching;
    }

    public void onCompletion()
    {
        LogUtils.d(TAG, "absPlayer onCompletion");
        // Only the controller's views are hidden; the loading, buffering and error overlays keep
        // their state.
        controllerView.hideAllViews();
    }

    protected void delayShowBufferingView()
    {
        LogUtils.d(TAG, "delayShowBufferingView");
        // Removing before sending restarts the delay on each BUFFERING_START instead of queueing
        // several shows.
        mHandler.removeMessages(MSG_SHOW_BUFFERING_VIEW);
        mHandler.sendEmptyMessageDelayed(MSG_SHOW_BUFFERING_VIEW, getShowBufferingViewDelayTime());
        // The delay is looked up a second time only when debug logging is enabled.
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG,
                "sendEmptyMessageDelayed: MSG_SHOW_BUFFERING_VIEW,showBufferingDelayTime=", getShowBufferingViewDelayTime());
        }
    }

    public void onStart() {
        // 隐藏全部view
        hideLoadingView();
        // Hiding these overlays also removes the loading timeout and any pending buffering show
        // before playback starts.
        hideBufferingView();
        hideErrorView();
        controllerView.onStartPlay();
        opPlayerLoadingView.onStartPlay();
    }

    protected void handleVoiceKeyEvent(KeyEvent event)
    {
        // Only the first down event counts; key repeats and up events are ignored.
        boolean keyDown =
            (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getRepeatCount() == 0);

        //检测到按了语音键 (key code 142)
        if (keyDown && event.getKeyCode() == 142)
        {
            // In this class hideAllViews hides only AI recognition; subclass overrides extend it.
            hideAllViews();

        }
    }

    public void hideAllViews()
    {
        hideAIRecognizeView();
    }

    /**
     * <p/> 配置焦点缩放比率 ， 由业务上层直接设置 <p/>
     *
     * @param zoomRatio controller zoom val
     */
    public void setZoomRatio(float zoomRatio)
    {
        this.zoomRatio = zoomRatio;
    }

    public boolean isInPlayState()
    {
        if (mediaPlayer == null)
        {
            LogUtils.d(TAG, "mediaPlayer is null");
            return false;
        }
        return mediaPlayer.isInPlayState();
    }

    protected boolean isPlayingState() {
        if (mediaPlayer == null)
        {
            LogUtils.d(TAG, "mediaPlayer is null");
            return false;
        }
        return mediaPlayer.isPlaying();
    }

    protected void release()
    {
        if (mHandler != null)
        {
            mHandler.removeCallbacksAndMessages(null);
        }
        // After this, methods that touch surfaceView or mFeedBackPresenter, such as
        // setMediaPlayer, adjustLayout and showLoadingView, must not be called.
        opPlayerLoadingView.release();
        mFeedBackPresenter.dropView();
        mFeedBackPresenter = null;
        surfaceView.release();
        surfaceView = null;
        mediaPlayer = null;
    }

    /**
     * Reached only through MSG_START_AIRECOGNIZE from the handler.
     */
    private void startAIRecognize()
    {
        LogUtils.d(TAG, " AbsPlayerView startAIRecognize");
        ModuleManagerApi.getAIRecognitionApi().startRecognize();
    }

    /**
     * Static with a weak reference, so queued messages do not keep the view alive; bound to the
     * main looper, so handleMessage always runs on the UI thread.
     */
    protected static class MyHandler extends Handler
    {
        WeakReference<AbsPlayerParentView> mWeakPlayerView;

        public MyHandler(AbsPlayerParentView playerView)
        {
            super(Looper.getMainLooper());
            mWeakPlayerView = new WeakReference<>(playerView);
        }

        @Override
        public void handleMessage(Message msg)
        {
            // Null once the view has been collected; the message is then dropped.
            AbsPlayerParentView playerView = mWeakPlayerView.get();
            if (playerView != null)
            {
                switch (msg.what)
                {
                    case MSG_LOADING_TIMEOUT:
                        playerView.onLoadingTimeout();
                        break;
                    case MSG_SHOW_BUFFERING_VIEW:
                        playerView.showBufferingView();
                        break;
                    case MSG_SHOW_CONTROLLER_VIEW:
                        playerView.dealControllerViewIntervalShow();
                        break;
                    case MSG_START_AIRECOGNIZE:
                        playerView.startAIRecognize();
                        break;
                    default:
                        break;
                }

            }
        }
    }

    /**
     * 保存小窗模式下的布局参数
     */
    private void setInitLayoutParams(FrameLayout.LayoutParams lp)
    {
        // Only size and margins are saved; other layout fields, such as gravity, are left alone.
        originWidth = lp.width;
        originHeight = lp.height;
        originLeftMargin = lp.leftMargin;
        originRightMargin = lp.rightMargin;
        originTopMargin = lp.topMargin;
        originBottomMargin = lp.bottomMargin;
    }

    /**
     * Any value other than FULLSCREEN, including null, selects windowed mode.
     */
    public void changeScreenMode(OpPlayerScreenMode targetScreenMode){
        boolean isFullScreen = false;
        if(OpPlayerScreenMode.FULLSCREEN == targetScreenMode){
            isFullScreen = true;
        }
        if (isFullScreen)
        {
            toFullScreenMode();
        } else
        {
            toSmallWindowMode();
        }
        // Ping-back data records windowed as the inverse of the full-screen flag.
        OpPlayPingBack.updateIsWindow(!isFullScreen);
    }

    protected void toSmallWindowMode()
    {
        // The context must be an Activity; otherwise the cast throws.
        final Activity activity = (Activity) getContext();
        final WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        // Clears FLAG_FULLSCREEN and, below, FLAG_LAYOUT_NO_LIMITS, which toFullScreenMode set.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().setAttributes(attrs);

        activity.getWindow().clearFlags(WindowManager.
            LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // 设置布局参数
        FrameLayout.LayoutParams parentViewLayoutParams = (FrameLayout.LayoutParams) parentView.getLayoutParams();
        // Restores the values saved by setInitLayoutParams.
        parentViewLayoutParams.width = originWidth;
        parentViewLayoutParams.height = originHeight;
        parentViewLayoutParams.leftMargin = originLeftMargin;
        parentViewLayoutParams.rightMargin = originRightMargin;
        parentViewLayoutParams.topMargin = originTopMargin;
        parentViewLayoutParams.bottomMargin = originBottomMargin;
        parentView.setLayoutParams(parentViewLayoutParams);

        // Called after the parent has been resized, so the switchers adjust to the restored
        // layout.
        switchScreenMode(false);
    }

    /**
     * 进入全屏
     */
    protected void toFullScreenMode()
    {
        final Activity activity = (Activity) getContext();
        final WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setAttributes(attrs);

        activity.getWindow().addFlags(WindowManager.
            LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        final DisplayMetrics dm = new DisplayMetrics();
        // The display metrics give the pixel size; on a 1920 x 1080 display the parent becomes
        // 1920 x 1080 with zero margins.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 更新布局参数
        FrameLayout.LayoutParams parentViewLayoutParams = (FrameLayout.LayoutParams) parentView.getLayoutParams();
        parentViewLayoutParams.width = dm.widthPixels;
        parentViewLayoutParams.height = dm.heightPixels;
        parentViewLayoutParams.leftMargin = 0;
        parentViewLayoutParams.rightMargin = 0;
        parentViewLayoutParams.topMargin = 0;
        parentViewLayoutParams.bottomMargin = 0;
        parentView.setLayoutParams(parentViewLayoutParams);


        // Switchers are told only after the parent params are applied.
        switchScreenMode(true);
    }

    public OpPlayerScreenMode getCurrentScreenMode(){
        return currentScreenMode;
    }

}
