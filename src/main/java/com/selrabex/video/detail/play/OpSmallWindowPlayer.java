/*
 * Drives one embedded plugin player inside a given frame container. startPlay creates a new
 * player, and stopPlay stops and releases it. The player's own state callbacks feed a coarse
 * status and pass start and screen-mode events on to the supplied callback. The last screen mode
 * reported decides what happens to the container: in windowed mode, or before any mode is
 * reported, pause hides it and stopPlay clears it, while full screen leaves it in place. While no
 * player exists, pause, stop, switching and key handling do nothing, and the rights and voice
 * queries return false or an empty list.
 */
package com.selrabex.video.detail.play;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.selrabex.video.helper.NetWorkHelper;
import com.selrabex.video.opr.widget.compat.OpCompatFrameLayout;
import com.selrabex.video.player.IOpPluginPlayer;
import com.selrabex.video.player.OpPluginPlayer;
import com.selrabex.video.player.base.IPlayerParent;
import com.selrabex.video.player.model.BuildPlayerParams;
import com.selrabex.video.player.model.OpPlayData;
import com.selrabex.video.player.model.OpPlayTask;
import com.selrabex.video.player.model.OpPlayerScreenMode;
import com.selrabex.video.player.model.PlayWindowMode;
import com.selrabex.video.player.utils.WindowZoomRatio;
import com.selrabex.video.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class OpSmallWindowPlayer implements IPlayerParent.PlayStateListener {
    private final String TAG = LogUtils.buildLogTag(this, "Op/OpSmallWindowPlayer");
    private Context context;
    private SmallWindowPlayerCallback callback;
    private OpCompatFrameLayout playerContainer;
    private FrameLayout.LayoutParams containerParams;
    private IOpPluginPlayer videoPlayer;
    /**
     * Set by this class's own calls and by player callbacks; only isPlay reads it.
     */
    private PlayStatus mPlayerStatus = PlayStatus.IDLE;
    /**
     * Starts true and is rewritten by every onScreenModeSwitched, so it always reflects the latest
     * mode reported.
     */
    private boolean shouldHidePlayViewWhenStop = true;

    private enum PlayStatus {
        IDLE,
        STARTED,
        PLAYING,
        ERROR,
        PAUSED,
        STOPPED
    }

    public OpSmallWindowPlayer(Context context, SmallWindowPlayerCallback callback,
                               OpCompatFrameLayout container, FrameLayout.LayoutParams params) {
        this.context = context;
        this.callback = callback;
        this.containerParams = params;
        this.playerContainer = container;
    }

    public void startPlay(OpPlayTask playTask) {
        if (playTask == null) {
            LogUtils.e(TAG, "startPlay: playTask is null");
            return;
        }

        // The container is shown and raised before the player is built, so it becomes visible
        // again even if an earlier pause set it to GONE.
        playerContainer.setVisibility(View.VISIBLE);
        playerContainer.bringToFront();
        // A new player is built on every call and replaces any reference already held in
        // videoPlayer.
        videoPlayer = createPlayer();
        videoPlayer.setPlayStateListener(this);
        videoPlayer.startPlay(playTask);
        // The status becomes STARTED here and changes to PLAYING only when onStartPlayVideo
        // arrives.
        mPlayerStatus = PlayStatus.STARTED;
    }

    public void pause() {
        // An empty container, for example after removeAllViews, makes pause a no-op even when a
        // player exists.
        if (videoPlayer != null && playerContainer.getChildCount() > 0) {
            LogUtils.i(TAG, "player paused,player is playing = ", videoPlayer.isPlaying()
                    , ",playerContainer = ", playerContainer
                    , ",shouldHidePlayViewWhenStop = ", shouldHidePlayViewWhenStop);

            // The container is hidden only when the last reported mode was windowed or no mode has
            // been reported yet.
            if (playerContainer != null && shouldHidePlayViewWhenStop) {
                playerContainer.setVisibility(View.GONE);
                LogUtils.i(TAG, "playerContainer gone");
            }
            if (videoPlayer.isPlaying()) {
                videoPlayer.pause();
            }
            // The status is set to PAUSED even when the player was not playing and its pause was
            // skipped.
            mPlayerStatus = PlayStatus.PAUSED;
        }
    }

    public void stopPlay(boolean shouldRemoveView) {
        LogUtils.i(TAG, "stop player shouldHidePlayViewWhenStop = ", shouldHidePlayViewWhenStop);
        if (videoPlayer != null) {
            mPlayerStatus = PlayStatus.STOPPED;
            // Views are cleared in windowed mode or when the caller forces it; in full screen
            // without the flag they stay attached.
            if (shouldHidePlayViewWhenStop || shouldRemoveView) {
                playerContainer.removeAllViews();
                LogUtils.i(TAG, "playerContainer removeAllViews : stopPlay()");
            }
            // The player is stopped before it is released, and the reference is dropped, so later
            // calls do nothing until the next startPlay.
            videoPlayer.stop();
            videoPlayer.release();
            videoPlayer = null;
        }
    }

    public void switchToFullScreen() {
        // Full screen is requested only when a network is available; otherwise only an error is
        // logged and no mode change is requested.
        if (NetWorkHelper.checkNetworkAvailable()) {
            if (videoPlayer != null) {
                videoPlayer.changeScreenMode(OpPlayerScreenMode.FULLSCREEN);
            }
        } else {
            LogUtils.e(TAG, "enter full_screen failed , network is unavailable");
        }
    }

    public void switchToWindowScreen() {
        if (videoPlayer != null) {
            videoPlayer.changeScreenMode(OpPlayerScreenMode.WINDOWED);
        }
    }

    /**
     * 切换视频
     *
     * @param newPlayData 待切换的视频
     */
    public void switchVideo(OpPlayData newPlayData) {
        if (videoPlayer != null) {
            videoPlayer.switchVideo(newPlayData);
        }
    }

    @Override
    public void onStartPlayVideo(OpPlayData playData) {
        LogUtils.i(TAG, "onStartPlayVideo: video=", playData);
        // This is the only place where the status becomes PLAYING.
        mPlayerStatus = PlayStatus.PLAYING;
        if (callback != null) {
            callback.onStartPlayVideo(playData);
        }
    }

    @Override
    public void onScreenModeSwitched(OpPlayerScreenMode screenMode) {
        LogUtils.i(TAG, "onScreenModeSwitched: screenMode=", screenMode);
        // FULLSCREEN sets this to false, so a later pause keeps the container visible and
        // stopPlay(false) keeps its views.
        shouldHidePlayViewWhenStop = screenMode == OpPlayerScreenMode.WINDOWED;
        if (callback != null) {
            callback.onWindowModeSwitched(screenMode);
        }
    }

    @Override
    public void onStopPlay() {
        LogUtils.i(TAG, "onStopPlay");
        mPlayerStatus = PlayStatus.STOPPED;
    }

    @Override
    public boolean onError() {
        mPlayerStatus = PlayStatus.ERROR;
        return false;
    }

    public void onActivityPause() {
        LogUtils.i(TAG, "onActivityPause");
        if (videoPlayer != null) {
            videoPlayer.onActivityPause();
        }
    }

    public boolean onKeyEvent(KeyEvent event) {
        LogUtils.i(TAG, "onKeyEvent: keycode=", KeyEvent.keyCodeToString(event.getKeyCode()));
        // On a MENU key down, the player prints its video URL before the key is passed to it.
        if (videoPlayer != null && event.getKeyCode() == KeyEvent.KEYCODE_MENU
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            videoPlayer.printVideoUrl();
        }
        boolean handleEvent = false;
        if (videoPlayer != null) {
            handleEvent = videoPlayer.handleKeyEvent(event);
            // MENU always counts as handled when a player exists, whatever handleKeyEvent
            // returned; with no player, every key returns false.
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                handleEvent = true;
            } else {
                LogUtils.i(TAG, "onKeyEvent: video player handle key event result = ", handleEvent);
            }
        }
        return handleEvent;

    }

    private IOpPluginPlayer createPlayer() {
        // The player is built windowed but able to switch to full screen, with a fixed zoom ratio
        // and the cover id from getCoverDrawableResId.
        BuildPlayerParams buildParams = new BuildPlayerParams(context, playerContainer);
        buildParams.setLayoutParams(containerParams);
        buildParams.setScreenMode(OpPlayerScreenMode.WINDOWED);
        buildParams.setPlayMode(PlayWindowMode.MODE_WINDOW_AND_FULLSCREEN);
        buildParams.setZoomRatio(new WindowZoomRatio(true, 0.54f));
        buildParams.setPlayerCoverImageResId(getCoverDrawableResId());
        return new OpPluginPlayer(buildParams);
    }

    /**
     * Always returns 0, so every player is built with cover id 0.
     */
    private int getCoverDrawableResId() {
        //TODO 可根据实际业务需求自定封面
        return 0;
    }

    public boolean isCheckRightsFailedState() {
        if (videoPlayer != null) {
            return videoPlayer.isCheckRightsFailedState();
        }
        return false;
    }

    public boolean isPlay() {
        // STARTED counts as playing, so isPlay is true from startPlay onward, before the player
        // confirms playback; IDLE, PAUSED, STOPPED and ERROR give false.
        return mPlayerStatus == PlayStatus.STARTED || mPlayerStatus == PlayStatus.PLAYING;
    }

    @NonNull
    public List<AbsVoiceAction> getSupportedVoices() {
        // Returns a new empty list rather than null to keep the @NonNull contract.
        if (videoPlayer == null) {
            LogUtils.e(TAG, "getSupportedVoices: videoPlayer is null");
            return new ArrayList<>(0);
        }
        return videoPlayer.getSupportedVoices();
    }
}
