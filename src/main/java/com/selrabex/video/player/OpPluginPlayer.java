/*
 * Plays a list of videos on a TV player. A play task comes in, and local history may pick the
 * starting item and resume point. The player then asks the address presenter for play URLs, builds
 * a sharpness manager from them and starts the media player on the chosen URL. Player callbacks
 * drive the rest: they update progress, show a tip near the end, move to the next item when one
 * finishes, and report start, pause and stop to the progress presenter. Full-screen key events,
 * voice actions (handled on the UI thread) and EventBus menu events (handled on the main thread)
 * all change the same shared state: curPlayTask, currentPlayData and sharpnessManager.
 * initPresenter needs playerView to exist already, and release drops the presenters and the view,
 * so the null-guarded callbacks do nothing after it.
 */
package com.selrabex.video.player;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.selrabex.video.R;
import com.selrabex.video.data.model.PlayUrlModel;
import com.selrabex.video.detail.ifimpl.VideoCheckPresenter;
import com.selrabex.video.detail.play.event.SwitchSharpnessByPlayerMenuEvent;
import com.selrabex.video.detail.play.event.SwitchVideoByPlayerMenuEvent;
import com.selrabex.video.env.OpAppRuntimeEnv;
import com.selrabex.video.helper.NetWorkHelper;
import com.selrabex.video.modulemanager.api.ModuleManagerApi;
import com.selrabex.video.pingback.OpPingBackUtils;
import com.selrabex.video.player.address.PlayAddressContract;
import com.selrabex.video.player.address.PlayAddressPresenter;
import com.selrabex.video.player.base.AbsPlayerParent;
import com.selrabex.video.player.base.IPlayerView;
import com.selrabex.video.player.config.OpPlayerHelper;
import com.selrabex.video.player.event.OpPlayEvent;
import com.selrabex.video.player.event.OpPlayEventType;
import com.selrabex.video.player.history.OpHistoryHelper;
import com.selrabex.video.player.history.OpVideoHistoryRecorder;
import com.selrabex.video.player.model.BuildPlayerParams;
import com.selrabex.video.player.model.OpPlayData;
import com.selrabex.video.player.model.OpPlaySharpnessData;
import com.selrabex.video.player.model.OpPlaySharpnessManager;
import com.selrabex.video.player.model.OpPlayTask;
import com.selrabex.video.player.model.OpPlayerScreenMode;
import com.selrabex.video.player.model.PlayWindowMode;
import com.selrabex.video.player.pingback.OpPlayPingBack;
import com.selrabex.video.player.pingback.OpPlayPingBackHelper;
import com.selrabex.video.player.pingback.OpPlayStageTimePingBack;
import com.selrabex.video.player.voice.OpPlayerVoiceAction;
import com.selrabex.video.player.voice.OpPlayerVoiceActionPublisher;
import com.selrabex.video.player.voice.OpPlayerVoiceActionType;
import com.selrabex.video.player.voice.PlayerVoiceProcessor;
import com.selrabex.video.toast.OpToast;
import com.selrabex.video.utils.ListUtils;
import com.selrabex.video.utils.LogUtils;
import com.selrabex.video.utils.OpThreadTask;
import com.selrabex.video.vip.OpBuyVipHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The player facade and also the view that OpPlayerProgressPresenter reports to. Several getters
 * (getVideoId, isRecorded, getBitRate, getPlayUrl) read currentPlayData, mediaPlayer or
 * sharpnessManager without a null check, so they expect a video to have been started and its
 * addresses loaded.
 */
public class OpPluginPlayer extends AbsPlayerParent implements IOpPluginPlayer
        , OpPlayerProgressContract.View
{
    /**
     * This is the handler's what value for the delayed sharpness toast. It must differ from
     * MSG_DELAY_CHECK_NETWORK_AVAILABLE, which onInfo posts on the same handler.
     */
    private static final int MSG_SHOW_SWITCH_SHARPNESS_SUCCESS = 31;
    /**
     * Milliseconds. onStart posts the success toast after this delay, and handleMessage posts it
     * again with the same delay while the player is not playing, so the toast appears at the first
     * 200 ms tick on which playback is running.
     */
    private static final int DELAY_SHOW_SWITCH_SHARPNESS_SUCCESS = 200;

    /**
     * Read from the build params. onBackKeyProc leaves full screen on BACK only when this equals
     * MODE_WINDOW_AND_FULLSCREEN.
     */
    private PlayWindowMode playWindowMode;//全屏窗口模式

    /**
     * Built in initPresenter. While it is null, getSupportedVoices returns an empty list instead
     * of failing.
     */
    private PlayerVoiceProcessor voiceProcessor;//语音处理

    //切换播放列表相关
    private OpPlayTask curPlayTask;
    /**
     * Set by startPlayVideo, playNextVideo and playPrevVideo. updateProgress writes the live
     * position into it and onCompletion writes the finish marker, so it doubles as the resume
     * point used when a URL is started.
     */
    private OpPlayData currentPlayData;

    //视图：播放器容器
    private ViewGroup container;

    // 播放地址
    private PlayAddressContract.Presenter playAddressPresenter;

    /**
     * Called from onAllPlayTasksEnd after the "1" end event is sent, that is, when no further item
     * can be played.
     */
    private AllPlayTasksEndListener allTasksEndListener;//回调通知接受者 播放全部任务完成时

    private OpPlayerView playerView;

    /**
     * True when playback began through startPlayVideo (startPlay or switchVideoByIndex). False
     * when next or previous playback came from completion or a voice command.
     */
    private boolean isClickedPlay = false;
    /**
     * Static, so every instance shares it and it outlives release. onStart records it when a
     * sharpness switch finishes, and setPlaySharpnessData applies it again for later videos. Zero
     * means no switch has been recorded, and then the manager keeps its own choice.
     */
    private static int curSharpnessMovieSequence;

    /**
     * Created lazily in setPlaySharpnessData once play URLs arrive. getPlayUrl, getBitRate and
     * switchSharpness dereference it, so they depend on an address load having happened.
     */
    private OpPlaySharpnessManager sharpnessManager;//管理清晰度切换等

    private OpPlayerVoiceActionPublisher voiceActionPublisher;

    /**
     * Created on the first auth-failure jump and reused after that. release sets it to null.
     */
    private VideoCheckPresenter authFailJumpPresenter;//鉴权失败后的跳转处理

    private OpPlayerProgressPresenter playerPresenter;

    /**
     * Built in initPlayerConfig. Log calls made before that point get a null tag.
     */
    private String TAG;

    public OpPluginPlayer(@NonNull BuildPlayerParams buildParams)
    {
        super(buildParams);
    }

    /**
     * Registers for EventBus here, so menu events for video and sharpness switches are delivered
     * from construction until release unregisters.
     */
    @Override
    protected void initPlayerConfig(BuildPlayerParams buildParams)
    {
        super.initPlayerConfig(buildParams);

        TAG = LogUtils.buildLogTag(this, "Op/OpPluginPlayer");

        //获取窗口模式
        playWindowMode = buildParams.getPlayMode();

        //注册EventBus消息
        initEventBus();
    }

    /**
     * The order matters: the publisher gets this player as an observer first and then the view's
     * per-scene observers. playerView.getVoiceActionObserverList() requires initPlayerView to have
     * set playerView already.
     */
    @Override
    protected void initPresenter()
    {
        super.initPresenter();

        // playAddressPresenter用于视频播放时获取播放地址
        playAddressPresenter = new PlayAddressPresenter();
        // Binds this player as the presenter's view so the loaded addresses come back to it.
        // release calls dropView and then sets the field to null.
        playAddressPresenter.takeView(this);

        playerPresenter = new OpPlayerProgressPresenter();
        //playerPresenter绑定当前播放器实例
        playerPresenter.takeView(this);


        //绑定语音触发事件
        voiceActionPublisher = new OpPlayerVoiceActionPublisher();
        //创建各场景的语音处理实例
        voiceProcessor = new PlayerVoiceProcessor(context, this, voiceActionPublisher);
        //绑定OpPluginPlayer的语音回调
        voiceActionPublisher.addObserver(this);
        //绑定各场景的语音回调
        voiceActionPublisher.addObserverList(playerView.getVoiceActionObserverList());
    }

    private void initEventBus()
    {
        // The isRegistered check stops greenrobot EventBus from throwing when the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this))//注册eventbus消息
        {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Marks a switch as in progress before anything else, so handleKeyEvent ignores every key
     * except BACK until onStart clears the flag. A null task shows error code "0001" only if no
     * error view is already up, and sets the exception state that onExceptionViewShowProc checks.
     */
    @Override
    public void startPlay(OpPlayTask newPlayTask)
    {
        onVideoSwitchStatusChanged(true);

        if (newPlayTask == null)
        {
            LogUtils.e(TAG, "OpPlayer-startPlay()-newPlayTask is null!");

            if (playerView != null && !playerView.isErrorViewShow())
            {
                playerView.onShowErrorCodeView("0001");
                errorStateManager.setErrorState(OpPlayerErrorStateManager.STATE_EXCEPTION);
            }
            else
            {
                LogUtils.d(TAG, "startPlay errorView no deal");
            }
        }
        else
        {
            LogUtils.d(TAG, "player startTask() newPlayTask list size = ", newPlayTask.getCount());

            //更新历史播放
            curPlayTask = newPlayTask;
            // Must run after curPlayTask is assigned because it reads that field. It may append
            // the history item to the list and move the current index onto it.
            updatePlayDataByHistory();

            //开始播放视频
            startPlayVideo();
        }
    }

    /**
     * Finds the item by OpPlayData equality. If it is not found the first item (index 0) plays
     * instead. Any exception, for example from a null curPlayTask, clears the switching flag and
     * is logged rather than thrown.
     */
    @Override
    public void switchVideo(OpPlayData playData)
    {
        try
        {
            LogUtils.i(TAG, "switchVideo: list size=", curPlayTask.getCount());
            // Clears the S2 pingback value before the new video is requested.
            OpPlayPingBack.updateS2("");

            //获取当前播放场景
            curPlayTask.setScreenMode(getCurScreenMode());

            //获取切换视频在视频列表中的index
            int playIndex = curPlayTask.getItemIndex(playData);
            if (playIndex < 0)
            {
                LogUtils.e(TAG, "switchVideo: playIndex= -1, set value 0");
                playIndex = 0;
            }

            //切换指定index的视频播放
            switchVideoByIndex(playIndex, false);
        }
        catch (Exception e)
        {
            onVideoSwitchStatusChanged(false);
            LogUtils.e(TAG, "Exception occurred while switch Video: ", e);
        }

    }

    @Override
    public void setAllTasksEndListener(AllPlayTasksEndListener allTasksEndListener)
    {
        this.allTasksEndListener = allTasksEndListener;
    }

    @Override
    public List<AbsVoiceAction> getSupportedVoices()
    {
        List<AbsVoiceAction> voices;

        if (voiceProcessor == null)
        {
            LogUtils.e(TAG, "getSupportedVoices(), voiceProcessor is null!!");
            voices = new ArrayList<>();
        }
        else
        {
            // Full screen selects the full-screen voice set. Any other mode, including a null
            // mode, selects the window set.
            if (playerView.getCurrentScreenMode() != null
                    && playerView.getCurrentScreenMode() == OpPlayerScreenMode.FULLSCREEN)
            {
                voices = voiceProcessor.getFullScreenSupportedVoices();
            }
            else
            {
                voices = voiceProcessor.getWindowSupportedVoices();
            }
        }
        return voices;
    }

    /**
     * 切换指定index的视频播放
     */
    private void switchVideoByIndex(int index, boolean isShowToast)
    {
        LogUtils.i(TAG, "switchVideoByIndex: index = ", index);

        if (index < 0 || index >= ListUtils.getCount(curPlayTask.getDataList()))
        {
            LogUtils.d(TAG, "index is invalid:", index, ",playTask size :",
                    ListUtils.getCount(curPlayTask.getDataList()));
            return;
        }

        // Uses OpPlayData.equals, so currentPlayData must already be set, which is true once any
        // video has started.
        if (!currentPlayData.equals(curPlayTask.getDataList().get(index)))//切换的不是当前播放的视频
        {
            //停止播放当前视频
            mediaPlayer.stopPlay();

            //更新视频切换状态
            onVideoSwitchStatusChanged(true);

            //设置播放index
            curPlayTask.setCurrentIndex(index);

            //重置视频播放位置seek
            curPlayTask.getCurrentVideo().resetSeekPosition();

            startPlayVideo();

        }
        else //切换的是当前播放的视频
        {
            //提示：已经在当前播放的视频
            if (isShowToast)
            {
                OpToastManager.getInstance().showToast(R.string.scn_at_current_video, Toast.LENGTH_SHORT);
            }

            LogUtils.d(TAG, "switchVideoByIndex: same index,index=", index);
        }
    }

    private void startPlayVideo()
    {
        // With no task, this goes straight to the all-tasks-ended path, which sends the end event
        // and notifies the listener.
        if (curPlayTask != null)
        {
            LogUtils.d(TAG, "player startPlayVideo()");

            isClickedPlay = true;

            //确定当前播放的视频
            currentPlayData = curPlayTask.getCurrentVideo();

            //开始播放请求
            startPlayTask();
        }
        else
        {
            LogUtils.d(TAG, "All play tasks are over");

            onAllPlayTasksEnd();
        }
    }

    /**
     * Sends the "2" end event for the finished item before moving to the next one, then clears the
     * next item's seek position so it plays from the start. When no next item exists, the "1" end
     * event and the listener fire instead.
     */
    private void playNextVideo()
    {
        if (curPlayTask == null || !curPlayTask.hasNext())
        {
            LogUtils.d(TAG, "All play tasks are over");
            onAllPlayTasksEnd();
            return;
        }

        isClickedPlay = false;

        //播放完一个任务的完成回调
        onContinuousPlayOneTaskEnd();

        //播放列表的下一个视频
        currentPlayData = curPlayTask.getNext();
        currentPlayData.resetSeekPosition();

        // Saves the current mode into the task, because startPlayTask re-applies the task's mode.
        curPlayTask.setScreenMode(getCurScreenMode());

        //开始播放请求
        startPlayTask();
    }

    /**
     * 获取播放下一个的toast显示信息
     */
    private String getSwitchNextVideoToastMsg()
    {
        int nextPlayDataIndex = curPlayTask.peekNextIndex();
        if (nextPlayDataIndex < 0)
        {
            LogUtils.d(TAG, " next video is not exist");
            return "";
        }
        else
        {
            String toastMsg = "";
            OpPlayData playData = curPlayTask.getDataList().get(nextPlayDataIndex);
            if (playData.getData().isEpisodeType())
            {
                toastMsg = String.format(context.getString(R.string.scn_toast_play_next_episode_msg),
                        playData.getAlbumTitle(), playData.getData().getEpisodeId());
            }
            else
            {
                toastMsg = String.format(context.getString(R.string.scn_toast_play_next_variety_msg),
                        playData.getVideoTitle());
            }
            return toastMsg;
        }
    }

    /**
     * Sends the "1" end event, then hands control to the listener if one is set. Without a
     * listener, nothing else happens.
     */
    private void onAllPlayTasksEnd()
    {
        sendPlayEndEvent("1");

        //移交处理
        if (allTasksEndListener != null)
        {
            allTasksEndListener.onAllPlayTasksEndListener();
        }
    }

    /**
     * Mirrors playNextVideo, except that having no previous item simply returns. No end event or
     * listener call follows, so the current state stays as it is.
     */
    private void playPrevVideo()
    {
        if (curPlayTask == null || !curPlayTask.hasPrevious())
        {
            return;
        }

        isClickedPlay = false;

        //播放完一个任务的完成回调
        onContinuousPlayOneTaskEnd();

        //播放列表的上一个视频
        currentPlayData = curPlayTask.getPrevious();
        currentPlayData.resetSeekPosition();
        curPlayTask.setScreenMode(getCurScreenMode());

        //开始播放请求
        startPlayTask();
    }

    /**
     * 开始当前视频的播放任务，并请求播放地址
     */
    @Override
    protected void startPlayTask()
    {
        OpPlayStageTimePingBack.startTiming();

        if (currentPlayData == null)
        {
            LogUtils.e(TAG, "player startPlayTask() currentPlayData is null!");

            if (playerView != null && !playerView.isErrorViewShow())
            {
                playerView.onShowErrorCodeView("0002");
                errorStateManager.setErrorState(OpPlayerErrorStateManager.STATE_EXCEPTION);
            }
            else
            {
                LogUtils.d(TAG, "startPlayTask() ERROR_PLAYER_CURRENT_PLAYDATA_NULL error no show");
            }

            return;
        }

        stateManager.setState(OpPlayerStateManager.STATE_START_PLAY);

        if (playerPresenter != null)
        {
            playerPresenter.onPausePlay();
        }

        onBufferingUpdate(0);

        if (playStateListener != null)
        {
            playStateListener.onStartPlayVideo(currentPlayData);
        }

        LogUtils.i(TAG, "start play: playData=", currentPlayData);
        onVideoSwitchStatusChanged(true);
        // Dereferences curPlayTask, which every caller here has already set.
        changeScreenMode(curPlayTask.getScreenMode());

        playerView.setCurPlayTask(curPlayTask);
        //显示加载中
        playerView.showLoadingView();
        // An ordinary start is not a sharpness switch, so onStart must not show the sharpness
        // toast after it. switchSharpness sets this flag to true itself.
        onSharpnessSwitchStatusChanged(false);

        //请求播放地址
        getPlayAddress(currentPlayData);
    }

    @Override
    public void onInfo(int what, int extra)
    {
        // Buffering start schedules a later network check and buffering end cancels it. The check
        // therefore only fires when buffering lasts longer than the delay.
        super.onInfo(what, extra);
        // 开始缓冲，延时检查网络；缓冲结束，取消检查
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START)
        {
            Message msg = Message.obtain();
            msg.what = MSG_DELAY_CHECK_NETWORK_AVAILABLE;
            // The check waits CHECK_NETWORK_AVAILABLE_DELAY after buffering starts. When buffering
            // ends, removeMessages drops every pending MSG_DELAY_CHECK_NETWORK_AVAILABLE message,
            // however many were queued.
            handler.sendMessageDelayed(msg, CHECK_NETWORK_AVAILABLE_DELAY);
        }
        else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END)
        {
            handler.removeMessages(MSG_DELAY_CHECK_NETWORK_AVAILABLE);
        }
    }

    /**
     * With no network, and only while the buffering view is up and no error is shown, this fails
     * playback, stops and releases the media player, and shows the network view. It returns false
     * whether or not that ran. With a network it returns true and shows a stutter toast, and a
     * sharpness movie sequence of 1 selects the other message.
     */
    @Override
    public boolean onNetWorkCheck()
    {
        if (!NetWorkHelper.checkNetworkAvailable())
        {
            if (playerView != null && playerView.isBufferingViewShow() && !playerView.isErrorViewShow())
            {
                stateManager.setState(OpPlayerStateManager.STATE_PLAY_FAILED);
                if (mediaPlayer != null)
                {
                    mediaPlayer.stopPlay();
                    mediaPlayer.release();
                }

                playerView.showNetworkUnavailableView();

                errorStateManager.setErrorState(OpPlayerErrorStateManager.STATE_EXCEPTION);
            }
            return false;
        }
        else
        {
            if (sharpnessManager != null && sharpnessManager.getCurSharpnessMovieSequence() == 1)
            {
                OpToastManager.getInstance().showToast(R.string.scn_toast_play_sd_caton_msg, Toast.LENGTH_LONG);
            }
            else
            {
                OpToastManager.getInstance().showToast(R.string.scn_toast_play_caton_msg, Toast.LENGTH_LONG);
            }
            return true;
        }
    }

    /**
     * A null mode becomes WINDOWED, and a null task is replaced by an empty one so the mode can be
     * stored. The task always records the mode. The view and the listener are told only when the
     * mode differs from what isFullScreenMode currently reports.
     */
    @Override
    public void changeScreenMode(OpPlayerScreenMode screenMode)
    {
        if (screenMode == null)
        {
            LogUtils.d(TAG, "targetScreenMode is null ,use default value: OpPlayerScreenMode.WINDOWED");
            screenMode = OpPlayerScreenMode.WINDOWED;
        }
        if (curPlayTask == null)
        {
            LogUtils.d(TAG, "curPlayTask is null ");
            curPlayTask = new OpPlayTask();
        }

        LogUtils.d(TAG, "OpPlayer changeScreenMode: screenMode=", screenMode);
        curPlayTask.setScreenMode(screenMode);
        if (getCurScreenMode() != screenMode)
        {
            LogUtils.d(TAG, "OpPlayer playerView.changeScreenMode  ", screenMode);
            playerView.changeScreenMode(screenMode);
            if (playStateListener != null)
            {
                LogUtils.d(TAG, "OpPlayer playStateListener.onScreenModeSwitched ", screenMode);
                playStateListener.onScreenModeSwitched(screenMode);
            }
        }
    }

    @Override
    protected void startLoadPlayAddress()
    {
        // The preload stage time is the time since startTiming in startPlayTask.
        OpPlayStageTimePingBack.setPreloadTm(OpPlayStageTimePingBack.getSpendTimeFromStartTiming());
        playAddressPresenter.loadPlayAddress(currentPlayData);
    }

    /**
     * Starts the URL at currentPlayData's seek position, which is history, the last progress, or 0
     * after a reset. It then disables the screen saver and asks for a history save. With no media
     * player, error "0007" is shown instead.
     */
    @Override
    protected void startPlayVideo(String url)
    {
        if (mediaPlayer != null)
        {
            //设置视频地址，设置视频播放起始点的位置seek
            mediaPlayer.setVideoURIAndSeekPosition(url, currentPlayData.getSeekPosition());
            playerView.adjustLayout();
            mediaPlayer.start();//新地址触发start播放
            OpPlayerHelper.setScreenSaverEnable(false);

            //发送保存播放历史事件
            sendSaveHistoryEvent();
        }
        else
        {
            onShowErrorCodeView("0007");
        }
    }

    private boolean isMediaPlayerPlaying()
    {
        return mediaPlayer.isPlaying();
    }

    /**
     * super runs first. Then the presenters are dropped and set to null, EventBus is unregistered,
     * and the view is released and set to null. deleteObservers removes this player and every view
     * observer from the publisher, so later voice actions reach no one.
     */
    @Override
    public void release()
    {
        super.release();

        //释放请求presenter
        playAddressPresenter.dropView();
        playAddressPresenter = null;

        playerPresenter.dropView();
        playerPresenter = null;

        authFailJumpPresenter = null;

        //取消注册eventbus消息
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }

        //释放视图资源
        container = null;
        playerView.release();
        playerView = null;

        curPlayTask = null;

        voiceActionPublisher.deleteObservers();

        setOffLightEffect(true);
    }

    /**
     * Applies only while an error view is shown and the error state is an exception. D-pad, ENTER
     * and MENU are consumed there so they do nothing. BACK and other keys fall through to later
     * handling.
     */
    private boolean onExceptionViewShowProc(int keyCode, boolean isFirstDown)
    {
        boolean handled = false;

        if (playerView != null && playerView.isErrorViewShow() && errorStateManager.isException())
        {
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_MENU:
                    handled = true;
                    break;
                default:
                    handled = false;
            }
        }

        return handled;
    }

    /**
     * 播放鉴权失败状态的交互处理（鉴权失败，playerView显示了errorview）
     */
    private boolean onAuthFailureProc(int keyCode, boolean isFirstDown)
    {
        boolean handled = true;

        if (playerView == null || !playerView.isErrorViewShow() || !errorStateManager.isAuthFailed())
        {
            handled = false;
        }
        else
        {
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_DPAD_LEFT:

                case KeyEvent.KEYCODE_DPAD_CENTER:

                case KeyEvent.KEYCODE_ENTER:

                case KeyEvent.KEYCODE_DPAD_DOWN:

                case KeyEvent.KEYCODE_MENU:
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    //按向右，隐藏toast
                    hideToast();

                    //处理鉴权失败后的跳转
                    if (isFirstDown && isCheckRightsFailedState())
                    {
                        LogUtils.d(TAG, " to do dealAuthFailJump()");
                        dealAuthFailJump();
                    }
                    break;

                default:
                    handled = false;
                    break;
            }
        }

        return handled;
    }

    /**
     * 鉴权失败处理（登录，vip，单视频/区域购买）
     */
    private void dealAuthFailJump()
    {
        if (authFailJumpPresenter == null)
        {
            authFailJumpPresenter = new VideoCheckPresenter(context);
            //authFailJumpPresenter持有context，在release时置空
        }

        authFailJumpPresenter.getAuth(
                currentPlayData.getProductCode(),
                new VideoCheckPresenter.AuthCallback()
        {
            @Override
            public void noLogin()
            {
                LogUtils.i(TAG, "dealAuthFailJump: noLogin");
                ModuleManagerApi.getOprPluginApi().onClickLoginBtn(context);
            }

            @Override
            public void vipVideo()
            {
                //单视频vip购买
                LogUtils.i(TAG, "dealAuthFailJump: vipVideo");
                // The last argument separates this VIP purchase from the pay-per-video flow in
                // buyVideo, which passes true.
                OpBuyVipHelper.buyOpSingleVideoVip(context, 100002, currentPlayData.getData(), false);
            }

            @Override
            public void buyVideo()
            {
                //单视频付费
                OpBuyVipHelper.buyOpSingleVideoVip(context, 100002, currentPlayData.getData(), true);
            }

            @Override
            public void districtVIP()
            {
                //区域vip购买
                OpBuyVipHelper.buyOpAreaVip(context, currentPlayData.getData(), currentPlayData.getData().getProductCode());
            }

            @Override
            public void failed(String errorMsg)
            {
                LogUtils.i(TAG, "dealAuthFailJump: failed");
            }

        });
    }

    /**
     * 播放界面的back键处理
     */
    private boolean onBackKeyProc()
    {
        boolean handled = true;
        LogUtils.d(TAG, "player back deal isFullScreenMode = ", isFullScreenMode());

        if (isFullScreenMode())
        {
            // 如果视频被暂停，back 键使视频播放
            if (mediaPlayer.isPaused())
            {
                mediaPlayer.start();

                //发送暂停到播放的pb
                OpPlayPingBackHelper.sendPauseToPlayPingBack();

                LogUtils.d(TAG, "player back deal finish ");
                return handled;
            }
            //如果是标准小窗模式下，需要退出全屏
            else if (PlayWindowMode.MODE_WINDOW_AND_FULLSCREEN == playWindowMode)
            {
                changeScreenMode(OpPlayerScreenMode.WINDOWED);

                playerView.hidePlayNextTips();

                OpToastManager.hideToast();

                LogUtils.d(TAG, "player back deal finish ");
                return handled;
            }
        }

        return false;
    }

    private boolean isCheckRightsRequestExceptionState()
    {
        return stateManager.isCheckRightsRequestException();
    }

    private boolean isOutsideRegionState()
    {
        return stateManager.isOutsideRegion();
    }

    /**
     * 按键的统一事件处理入口
     */
    @Override
    public boolean handleKeyEvent(KeyEvent keyEvent)
    {
        LogUtils.i(TAG, "PluginPlayer begin handleKeyEvent event handleKeyEvent: keyCode=",
                KeyEvent.keyCodeToString(keyEvent.getKeyCode()), ", action= ", keyEvent.getAction(), ", repeatCount=",
                keyEvent.getRepeatCount());

        // In windowed mode every key goes back to the host unhandled.
        if (!isFullScreenMode())//窗口模式不处理
        {
            return false;
        }

        boolean handled = true;

        //按键判断转换
        int keyCode = keyEvent.getKeyCode();
        boolean isFirstDown;
        // A first down is ACTION_DOWN with repeat count 0. Holding RIGHT gives repeats 0, 1, 2…,
        // and only the first counts as a first down.
        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN || keyEvent.getRepeatCount() != 0)
        {
            isFirstDown = false;
        }
        else
        {
            //获取是否是第一次按键
            isFirstDown = true;
        }

        // Down events pass through the handlers in a fixed order: auth-failure keys, error-view
        // keys, the switching guard, the player view, and finally first-down fallbacks. The first
        // handler that takes the key ends the chain.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN)
        {
            //鉴权失败的按键处理
            boolean isAuthFailureHandle = onAuthFailureProc(keyCode, isFirstDown);

            if (isAuthFailureHandle)
            {
                LogUtils.i(TAG, "onAuthFailureProc handle event!");
                return handled;
            }

            //异常错误视图显示时的按键处理
            boolean isExceptionHandle = onExceptionViewShowProc(keyCode, isFirstDown);

            if (isExceptionHandle)
            {
                LogUtils.i(TAG, "isExceptionHandle handle event!");
                return handled;
            }

            // While a switch is in progress every key except BACK is swallowed, so the user can
            // still leave during loading.
            if (playerView != null && playerView.isVideoSwitching()
                    && (keyCode != KeyEvent.KEYCODE_BACK))
            {
                LogUtils.i(TAG, "正在起播 未起播成功时，不处理除back按键的其他按键 handle event!");
                return handled;
            }

            //转入playerView自身处理
            boolean isPlayViewHandle = playerView.dispatchKeyEvent(keyEvent);

            if (isPlayViewHandle)
            {
                //隐藏toast
                hideToast();

                LogUtils.i(TAG, "playerView handle event!");
                return handled;
            }
            else
            {
                //播放器视图没有处理的按键

                LogUtils.d(TAG, " player   playerView no handle event = ", keyEvent.getKeyCode(), " event = ", keyEvent);

                if (isFirstDown)
                {
                    switch (keyCode)
                    {
                        // UP and DOWN that the view did not use are consumed on the first press.
                        // Repeats reach the end and return false.
                        case KeyEvent.KEYCODE_DPAD_UP:
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            return handled;

                        case KeyEvent.KEYCODE_BACK:
                            if (onBackKeyProc())
                            {
                                return handled;
                            }
                            break;
                    }
                }
            }
        }
        else if (keyEvent.getAction() == KeyEvent.ACTION_UP)//抬起
        {
            // In the rights-failed, rights-request-exception and outside-region states, releases
            // of LEFT, RIGHT, CENTER and ENTER are consumed so the host does not act on them.
            if (isCheckRightsFailedState() || isCheckRightsRequestExceptionState() || isOutsideRegionState())
            {
                switch (keyCode)
                {

                    case KeyEvent.KEYCODE_DPAD_LEFT:

                    case KeyEvent.KEYCODE_DPAD_RIGHT:

                    case KeyEvent.KEYCODE_DPAD_CENTER:

                    case KeyEvent.KEYCODE_ENTER:
                        return handled;
                }
            }
        }

        LogUtils.d(TAG, "pluginplayer  finish deal event code = ", keyEvent.getKeyCode(), " action = ", keyEvent.getAction());
        handled = false;

        return handled;
    }

    /**
     * 创建播放器视图并添加到容器中
     */
    @Override
    protected IPlayerView initPlayerView(BuildPlayerParams buildParams)
    {
        playerView = new OpPlayerView(buildParams.getContext());
        playerView.setMediaPlayer(mediaPlayer);
        context = buildParams.getContext();
        container = buildParams.getContainer();

        if (container == null)
        {
            LogUtils.e(TAG, "play view container is null!");
        }
        else
        {
            container.setLayoutParams(buildParams.getLayoutParams());
            container.removeAllViews();

            FrameLayout.LayoutParams playerViewParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            container.addView(playerView, playerViewParams);


            playerView.setParentView(container);

            //设置黑色背景
            playerView.setBackgroundColor(Color.BLACK);

            playerView.setZoomRatio(buildParams.getZoomRatio().getResultRatio(context, buildParams.getLayoutParams()));

            OpPlayerScreenMode screenMode = buildParams.getScreenMode();
            playerView.switchScreenMode(screenMode == OpPlayerScreenMode.FULLSCREEN);
        }
        return playerView;
    }

    /**
     * Runs view start handling only if the media player is really playing. A pending sharpness
     * switch then schedules the success toast, clears its flag and stores the new sequence in the
     * static field for later videos. The presenter always hears about the start, and a non-zero
     * retryCount tells it this start came after a retry. retryCount is then reset.
     */
    @Override
    public void onStart()
    {
        LogUtils.d(TAG, "OpPluginplayer onStart()");

        if (mediaPlayer.isPlaying() && playerView != null)
        {
            playerView.onStart();

            onVideoSwitchStatusChanged(false);
            if (playerView.isSharpnessSwitching())
            {
                handler.sendEmptyMessageDelayed(MSG_SHOW_SWITCH_SHARPNESS_SUCCESS, DELAY_SHOW_SWITCH_SHARPNESS_SUCCESS);
                onSharpnessSwitchStatusChanged(false);
                curSharpnessMovieSequence = sharpnessManager.getCurSharpnessMovieSequence();
            }
        }

        if (playerPresenter != null)
        {
            // 通知开始播放，并告知是否为重试后的起播
            playerPresenter.onStartPlay(retryCount != 0,
                    mediaPlayer.getDuration());
        }

        retryCount = 0;

        setOffLightEffect(false);//开始播放
    }

    @Override
    public void onPause()
    {
        if (playerView != null)
        {
            playerView.onPause();
        }

        if (playerPresenter != null)
        {
            playerPresenter.onPausePlay();
        }
    }

    /**
     * Reports the stop together with currentPlayData, whose seek position holds the last progress
     * or the finish marker.
     */
    @Override
    public void onStop()
    {
        super.onStop();

        if (playerPresenter != null)
        {
            //通知停止播放
            playerPresenter.onStopPlay(currentPlayData);
        }

        setOffLightEffect(true);//播放停止

    }

    @Override
    public void onCompletion()
    {
        retryCount = 0;
        // The seek position is set to API_RESULT_HISTORY_FINISH before the stop report.
        // isRecorded() treats any value not above 0 as not recorded.
        currentPlayData.setSeekPosition(OpVideoHistoryRecorder.API_RESULT_HISTORY_FINISH);
        // onStopPlay therefore sees the finished marker rather than the last progress position.
        playerPresenter.onStopPlay(currentPlayData);

        if (playerView != null)
        {
            LogUtils.d(TAG, "player onCompletion() ");
            playerView.onCompletion();
            // Advancing may end all tasks instead. The next-tip is hidden afterwards because
            // updateProgress may have shown it during the final five seconds.
            playNextVideo();

            //隐藏播放下一个提示
            playerView.hidePlayNextTips();
        }
    }

    @Override
    public void onBufferingUpdate(int percent)
    {
        if (playerView != null)
        {
            playerView.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onSeekStart()
    {
        LogUtils.d(TAG, "onSeekStart");
        if (playerView != null)
        {
            playerView.onSeekStart();
        }
    }

    @Override
    public void onSeekComplete()
    {
        LogUtils.d(TAG, "onSeekComplete");
        if (playerView != null)
        {
            playerView.onSeekComplete();
        }
    }

    //更新播放进度，仅在播放中执行
    @Override
    public void updateProgress()
    {
        if (mediaPlayer == null || !mediaPlayer.isPlaying())
        {
            return;
        }

        //进度条
        int progress = mediaPlayer.getCurrentPosition();
        if (playerView != null)
        {
            playerView.onProgressChanged(progress);
        }

        currentPlayData.setSeekPosition(progress);

        //剩余不足5秒时提示播放下一个
        if ((mediaPlayer.getDuration() - progress) < 5000)
        {
            //next pop
            String toastMsg = getSwitchNextVideoToastMsg();
            LogUtils.d(TAG, " show next toast ", toastMsg);

            if (!TextUtils.isEmpty(toastMsg))
            {
                playerView.showPlayNextTips(toastMsg);
            }
        }

        //发送播放进度事件
        sendPlayEvent(new OpPlayEvent(OpPlayEventType.EVENT_UPDATE_PROGRESS, progress));
    }

    private void hideToast()
    {
        OpToastManager.hideToast();
    }

    /**
     * Only the sharpness message is handled here. It re-posts itself every 200 ms until the player
     * is playing. If playback resumes 600 ms later, for example, the toast shows on the third
     * check.
     */
    @Override
    protected void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case MSG_SHOW_SWITCH_SHARPNESS_SUCCESS:
                if (isMediaPlayerPlaying())
                {
                    showSwitchSharpnessSuccessToast();

                }
                else
                {
                    handler.sendEmptyMessageDelayed(MSG_SHOW_SWITCH_SHARPNESS_SUCCESS, DELAY_SHOW_SWITCH_SHARPNESS_SUCCESS);
                }
                break;

        }
    }

    /**
     * 上传截图，全屏且处于播放状态时开始AI识别
     */
    @Override
    public void uploadScreenShot(String screenShotFilePath, boolean isSuccess)
    {
        if (isWindowScreenMode())
        {
            LogUtils.w(TAG, "uploadScreenShot isWindowScreenMode");
            return;
        }

        if (playerView.isInPlayState())
        {
            LogUtils.d(TAG, " --AIRecognize-- start time :", System.currentTimeMillis());

            //请求AI识别截图
            ModuleManagerApi.getAIRecognitionApi().startVoiceRecognize(screenShotFilePath, true);

        }
        else
        {
            LogUtils.d(TAG, "startAIRecognize: not in playState");
        }
    }

    @Override
    public void onVoiceListenStarted()
    {
        LogUtils.d(TAG, " onVoiceListenStarted");

        //语音开始监听，隐藏AI识别界面
        ModuleManagerApi.getAIRecognitionApi().hide();

        if (playerView != null)
        {
            //隐藏播放器所有浮层
            playerView.hideAllViews();
        }
    }

    @Override
    protected OpPlayData getCurrentVideo()
    {
        return currentPlayData;
    }

    /**
     * Compares the current video id with the id of the last address request. TextUtils.equals also
     * counts two null ids as equal. A null currentPlayData gives false.
     */
    @Override
    protected boolean isPlaySameVideo()
    {
        if (currentPlayData != null)
        {
            return TextUtils.equals(currentPlayData.getVideoId(),
                    playAddressPresenter.getCurRequestVideoId());
        }
        else
        {
            LogUtils.e(TAG, "isPlaySameVideo: currentPlayData is null, return false");
            return false;
        }
    }

    @Override
    protected void setPlaySharpnessData(List<PlayUrlModel> playUrlModelList)
    {
        if (sharpnessManager == null)
        {
            sharpnessManager = new OpPlaySharpnessManager();
        }

        // The stored sequence is applied before the list is refreshed from the new URLs.
        if (curSharpnessMovieSequence != 0)
        {
            sharpnessManager.setCurrentMovieSequence(curSharpnessMovieSequence);
        }

        //刷新sharpnessDataList
        sharpnessManager.setSharpnessDataListFromPlayUrls(playUrlModelList);

        //将清晰度管理器设置给播放器视图
        playerView.setSharpnessDataManager(sharpnessManager);
    }

    @Override
    protected String getPlayUrl()
    {
        // Throws a NullPointerException if called before setPlaySharpnessData has created the
        // manager.
        return sharpnessManager.getCurSharpnessUrl();//获取当前播放清晰度播放地址
    }

    @Override
    protected void cancelAddressRequest()
    {
        playAddressPresenter.cancelRequest();
    }

    @Override
    public boolean isClickedPlay()
    {
        return isClickedPlay;
    }

    @Override
    public long getPbVidTd()
    {
        // Integer division drops the fraction, so 125,900 ms reports as 125 seconds.
        return mediaPlayer.getDuration() / 1000;//单位 秒
    }

    @Override
    public long getPbProgress()
    {
        return getProgress() / 1000;//单位 秒
    }

    @Override
    public boolean isWindowScreenMode()
    {
        return !isFullScreenMode();
    }

    @Override
    public boolean isRecorded()
    {
        // Reads the seek position that updateProgress keeps current.
        return currentPlayData.getSeekPosition() > 0;
    }

    @Override
    public int getBitRate()
    {
        // Reports the current sharpness movie sequence as the bit-rate value.
        return sharpnessManager.getCurSharpnessMovieSequence();
    }

    @Override
    public String getContentType()
    {
        return OpPingBackUtils.getPingBackC1(currentPlayData);
    }

    @Override
    public String getVideoId()
    {
        return currentPlayData.getVideoId();
    }

    @Override
    public int getProgress()
    {
        return mediaPlayer.getCurrentPosition();
    }


    /**
     * "2" marks one finished item within continuous play. "1", from onAllPlayTasksEnd, marks the
     * end of the whole task.
     */
    private void onContinuousPlayOneTaskEnd()
    {
        //连续播放中一个视频结束
        sendPlayEndEvent("2");
    }

    /**
     * 语音命令触发播放事件的通知接收
     */
    @Override
    public void update(final Observable o, Object object)
    {
        super.update(o, object);

        if (object instanceof OpPlayerVoiceAction)
        {
            final OpPlayerVoiceAction voiceAction = (OpPlayerVoiceAction) object;

            //主线程发起执行
            OpThreadTask.runInUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    switch (voiceAction.actionType)
                    {
                        case OpPlayerVoiceActionType.ACTION_LISTENER_STARTED:
                            onVoiceListenStarted();
                            break;
                        case OpPlayerVoiceActionType.ACTION_EXIT:
                            onBackKeyProc();
                            break;
                        case OpPlayerVoiceActionType.ACTION_UPLOAD_SCREENSHOT:
                            if (voiceAction.obj1 instanceof String && voiceAction.obj2 instanceof Boolean)
                            {
                                uploadScreenShot((String) voiceAction.obj1, (Boolean) voiceAction.obj2);
                            }
                            else
                            {
                                LogUtils.e(TAG, "ACTION_UPLOAD_SCREENSHOT: invalid params");
                            }
                            break;
                        case OpPlayerVoiceActionType.ACTION_HOME_AI_VOICE_RESULT:
                            if (playerView.isInPlayState() && (voiceAction.obj1 instanceof String))
                            {
                                String aiRecognitionSource = (String) voiceAction.obj1;
                                ModuleManagerApi.getAIRecognitionApi().onHomeaiRenderInfoList(aiRecognitionSource);
                            }
                            else
                            {
                                LogUtils.e(TAG, "ACTION_UPLOAD_SCREENSHOT: invalid params or not in playState");
                            }
                            break;

                        case OpPlayerVoiceActionType.ACTION_PLAY_PREVIOUS_VIDEO:
                            handlePlayPreviousEvent();

                            break;

                        case OpPlayerVoiceActionType.ACTION_PLAY_NEXT_VIDEO:
                            handlePlayNextEvent();
                            break;

                        case OpPlayerVoiceActionType.ACTION_FULLSCREEN:
                            changeScreenMode(OpPlayerScreenMode.FULLSCREEN);

                            break;

                        case OpPlayerVoiceActionType.ACTION_WINDOW:
                            changeScreenMode(OpPlayerScreenMode.WINDOWED);

                            break;

                        case OpPlayerVoiceActionType.ACTION_SELECT_EPISODE:
                            // The voice episode number starts at 1, so episode 1 becomes index 0.
                            // switchVideoByIndex drops out-of-range values.
                            switchVideoByIndex((Integer) voiceAction.obj1 - 1, true);

                            break;

                        case OpPlayerVoiceActionType.ACTION_LAST_EPISODE:
                            // An empty list gives index -1, which switchVideoByIndex rejects.
                            // Otherwise the last item plays, or a toast appears if it is already
                            // playing.
                            int size = ListUtils.getCount(curPlayTask.getDataList()) ;
                            switchVideoByIndex( size - 1, true);
                            break;

                        default:
                            break;
                    }
                }
            });
        }

    }

    /**
     * Each guard returns silently in this order: no player, inactive, no task, error dialog shown,
     * single-item list. When none applies but no previous item exists, a "no previous program"
     * toast shows for 3500 ms.
     */
    private void handlePlayPreviousEvent()
    {
        LogUtils.d(TAG, "previous");

        if (mediaPlayer == null)
        {
            LogUtils.e(TAG, "previousRunnable.run() mediaPlayer is null");
            return;
        }

        if (!isActive())
        {
            LogUtils.e(TAG, "previousRunnable.run() is not active");
            return;
        }

        if (curPlayTask == null)
        {
            LogUtils.e(TAG, "previousRunnable.run() play task is null");
            return;
        }

        if (playerView != null && playerView.isErrorDialogExist())
        {
            LogUtils.e(TAG, "previousRunnable.run() error exist");
            return;
        }

        if (1 == ListUtils.getCount(curPlayTask.getDataList()))
        {
            LogUtils.e(TAG, "previousRunnable.run() curPlayTask size is 1");
            return;
        }

        LogUtils.d(TAG, "handlePlayPreviousEvent size:", ListUtils.getCount(curPlayTask.getDataList()));

        if (curPlayTask.hasPrevious() && 1 != ListUtils.getCount(curPlayTask.getDataList()))
        {
            playPrevByUser();
        }
        else
        {
            OpToastManager.getInstance().showToast(R.string.scn_voice_prev_no_program, 3500);
        }
    }

    /**
     * Uses the same guards as the previous-item handler, but checks hasNext and shows the "no next
     * program" toast.
     */
    private void handlePlayNextEvent()
    {
        LogUtils.d(TAG, "next");
        if (mediaPlayer == null)
        {
            LogUtils.e(TAG, "nextRunnable.run() mediaPlayer is null");
            return;
        }

        if (!isActive())
        {
            LogUtils.e(TAG, "nextRunnable.run() is not active");
            return;
        }

        if (curPlayTask == null)
        {
            LogUtils.e(TAG, "nextRunnable.run() play task is null");
            return;
        }

        if (playerView != null && playerView.isErrorDialogExist())
        {
            LogUtils.e(TAG, "nextRunnable.run() error exist");
            return;
        }

        if (1 == ListUtils.getCount(curPlayTask.getDataList()))
        {
            LogUtils.e(TAG, "nextRunnable.run() curPlayTask size is 1");
            return;
        }

        LogUtils.d(TAG, "handlePlayNextEvent size:", ListUtils.getCount(curPlayTask.getDataList()));

        if (curPlayTask.hasNext() && 1 != ListUtils.getCount(curPlayTask.getDataList()))
        {
            playNextByUser();
        }
        else
        {
            OpToastManager.getInstance().showToast(R.string.scn_voice_next_no_program, 3500);
        }
    }

    /**
     * Clears the retry count and stops the current video before stepping back, so the old stream
     * does not keep playing while the new address loads.
     */
    private void playPrevByUser()
    {
        retryCount = 0;
        if (mediaPlayer != null)
        {
            mediaPlayer.stopPlay();
        }
        playPrevVideo();
    }

    private void playNextByUser()
    {
        retryCount = 0;
        if (mediaPlayer != null)
        {
            mediaPlayer.stopPlay();
        }
        playNextVideo();
    }

    public IOpMediaPlayer getMediaPlayer()
    {
        return mediaPlayer;
    }

    /**
     * Derived from isFullScreenMode, so it reflects the view's actual mode rather than the mode
     * stored in the task.
     */
    private OpPlayerScreenMode getCurScreenMode()
    {
        return (isFullScreenMode()) ? OpPlayerScreenMode.FULLSCREEN : OpPlayerScreenMode.WINDOWED;
    }

    /**
     * Delivered on the main thread. The menu item is converted to OpPlayData and then located in
     * the task by equality.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSwitchVideoByMenuEvent(SwitchVideoByPlayerMenuEvent event)
    {
        if (event == null)
        {
            LogUtils.e(TAG, "handleSwitchVideoByMenuEvent: event is null");
            return;
        }

        switchVideo(event.scnEpg.convert());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSwitchSharpnessByMenuEvent(SwitchSharpnessByPlayerMenuEvent event)
    {
        if (event == null)
        {
            LogUtils.e(TAG, "handleSwitchSharpnessByMenuEvent: event is null");
            return;
        }

        switchSharpness(event.scnSharpness);
    }

    /**
     * Looks up the item's index in the manager's list, and an out-of-range index is logged and
     * dropped. Choosing the current sharpness changes nothing. Otherwise playback stops, the
     * choice is applied and the new URL starts at currentPlayData's seek position, which
     * updateProgress kept current, so viewing resumes near the same point. The sharpness-switch
     * flag lets onStart show the toast and store the sequence.
     */
    private void switchSharpness(OpPlaySharpnessData sharpnessData)
    {
        if (sharpnessData == null)
        {
            LogUtils.e(TAG, "scnPlayer switchSharpness  sharpnessData");
            return;
        }

        LogUtils.d(TAG, "OpPlayer before switch Sharpness = ", sharpnessManager.getCurrentIndex(), " BitRate = ", sharpnessManager.getCurrentSharpness().getMovieSequence());
        int sharpnessIndex = sharpnessManager.getItemIndex(sharpnessData);
        LogUtils.d(TAG, "OpPlayer switch to Sharpness =  ", sharpnessIndex, "  BitRate =", sharpnessData.getMovieSequence());
        if (sharpnessIndex < 0 || sharpnessIndex >= ListUtils.getCount(sharpnessManager.getSharpnessDataList()))
        {
            LogUtils.d(TAG, "index is invalid:", sharpnessData, ",sharpnessList size :",
                    ListUtils.getCount(sharpnessManager.getSharpnessDataList()));
            return;
        }

        if (!sharpnessManager.getCurrentSharpness().equals
                (sharpnessManager.getSharpnessDataList().get(sharpnessIndex)))
        {
            mediaPlayer.stopPlay();

            onVideoSwitchStatusChanged(true);

            sharpnessManager.setCurrentIndex(sharpnessData);

            LogUtils.d(TAG, "OpPlayer after switch Sharpness = ",
                    sharpnessManager.getCurrentIndex(), " BitRate",
                    sharpnessManager.getCurrentSharpness().getMovieSequence());

            playerView.setSharpnessDataManager(sharpnessManager);
            onSharpnessSwitchStatusChanged(true);
            startPlayVideo(sharpnessData.url);
        }
        else
        {
            LogUtils.d(TAG, "switchSharpness: same index,index=", sharpnessIndex);
        }
    }

    /**
     * Appends the current sharpness name in a coloured font tag to the prefix string and converts
     * it with Html.fromHtml. The toast uses the application context.
     */
    private void showSwitchSharpnessSuccessToast()
    {
        StringBuilder builder = new StringBuilder(context.getString(R.string.scn_toast_switch_sharpness));
        builder.append("<font color=#ffb400>");
        builder.append(sharpnessManager.getCurrentSharpness().getSharpnessName());
        builder.append("</font>");
        Spanned switchSuccessSp = Html.fromHtml(builder.toString());
        OpToast.makeText(OpAppRuntimeEnv.getInstance().getApplicationContext(),
                switchSuccessSp, Toast.LENGTH_SHORT).show();
    }

    /**
     * With no history the task is unchanged. A history item missing from the list is appended, and
     * sorted into natural order when the task asks for it. For example, [e1, e2, e3] plus history
     * e5 becomes [e1, e2, e3, e5] at index 3. A history item already listed only copies its seek
     * position onto the list's own item. Either way the current index then points at it.
     */
    private void updatePlayDataByHistory()
    {
        OpPlayData history = getHistoryData();//获取历史播放

        if (history == null)
        {
            LogUtils.d(TAG, "read history: history is null");
            return;
        }
        else
        {
            List<OpPlayData> videoList = curPlayTask.getDataList();

            //判断历史数据在视频列表的什么位置
            int index = videoList.indexOf(history);
            if (index == -1)
            {
                LogUtils.d(TAG, "list not contains history ");

                curPlayTask.getDataList().add(history);//添加到列表

                if (curPlayTask.isSortPlayList())//如果需要重排，找到播放位置
                {
                    Collections.sort(curPlayTask.getDataList());
                }

                //更新list index
                index = curPlayTask.getDataList().indexOf(history);
            }
            else
            {
                LogUtils.d(TAG, "list contains history ");

                //刷新历史数据的断点
                videoList.get(index).setSeekPosition(history.getSeekPosition());
            }

            curPlayTask.setCurrentIndex(index);//管理列表播放索引
        }
    }

    /**
     * 按播放任务的读取类型获取历史播放数据
     */
    private OpPlayData getHistoryData()
    {
        if (curPlayTask == null || ListUtils.isEmpty(curPlayTask.getDataList()))
        {
            LogUtils.e(TAG, "getHistoryData: curPlayTask is null");
            return null;
        }

        OpPlayData curVideo = curPlayTask.getCurrentVideo();
        if (curVideo == null)
        {
            LogUtils.e(TAG, "getHistoryData: curVideo is null");
            return null;
        }

        String readHistoryType = curPlayTask.getReadHistoryType();
        LogUtils.i(TAG, "getHistoryData: getReadHistoryType=", readHistoryType);

        switch (readHistoryType)
        {
            case "read_current_video":
            {
                OpPlayData history = OpHistoryHelper.getAlbumHistory(curVideo.getAlbumId());//获取本地的历史

                if (history != null && TextUtils.equals(curVideo.getVideoId(), history.getVideoId()))
                {
                    return history;
                }
                return null;
            }
            case "read_album":
            {
                return OpHistoryHelper.getAlbumHistory(curVideo.getAlbumId());
            }
            case "not_read":
            {
                //不读取历史
                return null;
            }
            default:
            {
                LogUtils.e(TAG, "invalid type, getReadHistoryType=", readHistoryType);
                return null;
            }
        }
    }

    /**
     * Skipped unless the media player reports play state. The event carries currentPlayData with
     * its current seek position.
     */
    private void sendSaveHistoryEvent()
    {
        LogUtils.d(TAG, "sendSaveHistoryEvent");
        if (mediaPlayer == null || !mediaPlayer.isInPlayState())
        {
            return;
        }

        sendPlayEvent(new OpPlayEvent(OpPlayEventType.EVENT_SAVE_HISTORY,
                currentPlayData));
    }

}
