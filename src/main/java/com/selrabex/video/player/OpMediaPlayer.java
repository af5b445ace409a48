/*
 * Wraps an Android MediaPlayer behind the player interface, tracking both a current state and a
 * target state so that calls made before the player is ready can still take effect. Setting a URI
 * routes it through the local proxy helper, then the player is created or reset, given the data
 * source and prepared asynchronously. The prepare, size, completion, error, info, buffering and
 * seek callbacks update the state and forward to the registered listener. Surface callbacks drive
 * opening and tearing down, each stage's duration is reported to the ping-back helper, and a seek
 * requested before preparation is held until start.
 */
package com.selrabex.video.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.selrabex.video.player.localserver.LocalServerHelper;
import com.selrabex.video.player.pingback.OpPlayStageTimePingBack;
import com.selrabex.video.utils.LogUtils;

/**
 * @Description:原生mediaplayer接口实现，获得native接口回调及主动去native调用实现
 */

public class OpMediaPlayer implements IOpMediaPlayer, MediaPlayer.OnSeekCompleteListener {

    private final String TAG = "Op/OpMediaPlayer";
    private final Context context;
    /**
     * Current-state codes; isInPlayState treats only PREPARED, PLAYING and PAUSED, with a live
     * player, as states in which the MediaPlayer may be queried or controlled.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_STOPPED = 5;
    private static final int STATE_PLAY_COMPLETED = 6;

    /**
     * mCurrentState follows what the MediaPlayer has reached, while mTargetState records what
     * callers last asked for; isPaused and onSurfaceChanged read the target, not the current
     * state.
     */
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;
    /**
     * Pending seek in milliseconds, -1 meaning none; start hands it to seekTo, which ignores
     * negative values, so -1 causes no seek.
     */
    private int mSeekWhenPrepared = -1;
    private MediaPlayerListener playerListener;
    private MediaPlayer mMediaPlayer = null;
    private SurfaceHolder surfaceHolder = null;
    private Uri playAddress;
    /**
     * Zero until the first MediaPlayer is created, which supplies the id; later instances built
     * after a release reuse that same audio session.
     */
    private int mAudioSession;
    /**
     * Set just before prepareAsync so onPrepared can report the prepare duration.
     */
    private long startPrepareAsyncTime;

    /**
     * Keeps the application context, which is all it needs for audio focus and setDataSource.
     */
    public OpMediaPlayer(Context context) {
        this.context = context.getApplicationContext();
        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;
    }

    @Override
    public void setVideoURIAndSeekPosition(String videoURI, int seekPosition) {
        // The seek position is stored before the empty check, so it stays pending even when this
        // call returns early.
        mSeekWhenPrepared = seekPosition;
        if (videoURI == null || TextUtils.isEmpty(videoURI)) {
            LogUtils.e(TAG, "openVideo: playAddress is empty!");
            return;
        }
        // The address actually played is the proxy URL the local server helper returns;
        // getVideoUrl later reports this proxied form.
        String localPath = LocalServerHelper.getInstance().getProxyUrl(videoURI);
        playAddress = Uri.parse(localPath);
        // Opening also happens from onSurfaceCreated, so the player is built when either a URI is
        // set or a surface appears.
        openVideo();
    }

    /**
     * Refuses to open without an address, e.g. after stopPlay cleared it, so a new surface alone
     * does not reload the old video.
     */
    private void openVideo() {
        if (playAddress == null || TextUtils.isEmpty(playAddress.toString())) {
            LogUtils.e(TAG, "openVideo: playAddress is empty!");
            return;
        }

        initPlayer();
    }

    /**
     * Builds a player on first use or resets the existing one, sets the source and starts
     * prepareAsync; the outcome arrives in mPreparedListener. Any exception sets both states to
     * ERROR and is routed through mErrorListener as MEDIA_ERROR_UNKNOWN, which releases the player
     * and informs the listener.
     */
    private void initPlayer() {
        LogUtils.i(TAG, "initPlayer, set state: STATE_IDLE");
        long startInitPlayerTime = SystemClock.elapsedRealtime();
        mCurrentState = STATE_IDLE;
        try {
            if (mMediaPlayer == null) {
                LogUtils.d(TAG, "initPlayer: mMediaPlayer is null,new MediaPlayer");
                AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // Audio focus is requested only when a new player is built; stopPlay and release
                // abandon it again.
                am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                mMediaPlayer = new MediaPlayer();
                if (mAudioSession != 0) {
                    mMediaPlayer.setAudioSessionId(mAudioSession);
                } else {
                    mAudioSession = mMediaPlayer.getAudioSessionId();
                }
                mMediaPlayer.setOnPreparedListener(mPreparedListener);
                mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
                mMediaPlayer.setOnCompletionListener(mCompletionListener);
                mMediaPlayer.setOnErrorListener(mErrorListener);
                mMediaPlayer.setOnInfoListener(mInfoListener);
                mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
                mMediaPlayer.setOnSeekCompleteListener(this);
                // The holder may still be null here if no surface exists yet; onSurfaceChanged
                // attaches it later.
                mMediaPlayer.setDisplay(surfaceHolder);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setScreenOnWhilePlaying(true);
            } else {
                // MediaPlayer must be reset to its idle state before setDataSource may be called
                // again on a reused instance.
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.reset();
            }
            //设置播放地址
            mMediaPlayer.setDataSource(context, playAddress);
            LogUtils.i(TAG, "playAddress=", playAddress);
            //异步prepare，当前状态设置为准备中
            startPrepareAsyncTime = SystemClock.elapsedRealtime();
            mMediaPlayer.prepareAsync();
            // PREPARING is set only after prepareAsync returns, so isInPlayState stays false until
            // onPrepared marks PREPARED.
            mCurrentState = STATE_PREPARING;

        } catch (Exception ex) {
            LogUtils.e(TAG, "initPlayer: catch Exception: playAddress=", playAddress, ex);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } finally {
            LogUtils.i(TAG, "init player finish!");
        }
        // Init time is reported whether setup succeeded or failed.
        OpPlayStageTimePingBack.setInitTm(SystemClock.elapsedRealtime() - startInitPlayerTime);
        LogUtils.d("OpPlayer/Time", "initPlayer spend time=", SystemClock.elapsedRealtime() - startInitPlayerTime);
    }

    @Override
    public void setPlayerListener(MediaPlayerListener mediaPlayerListener) {
        this.playerListener = mediaPlayerListener;
    }

    /**
     * Records the prepare duration and the moment of preparation, which start later uses to time
     * the prepared-to-start stage, marks PREPARED and passes the video size on; it does not start
     * playback itself, so a caller must call start.
     */
    private MediaPlayer.OnPreparedListener mPreparedListener =
            new MediaPlayer.OnPreparedListener() {
                //prepare完成后回调
                @Override
                public void onPrepared(MediaPlayer mp) {
                    LogUtils.d(TAG, "MediaPlayer.OnPreparedListener  onPrepared");
                    OpPlayStageTimePingBack.setPrepareTm(SystemClock.elapsedRealtime() - startPrepareAsyncTime);
                    LogUtils.d("OpPlayer/Time", "prepareAsync-->onPrepared spend time=", SystemClock.elapsedRealtime() - startPrepareAsyncTime);
                    onPrepareTime = SystemClock.elapsedRealtime();
                    mCurrentState = STATE_PREPARED;
                    if (playerListener != null) {
                        // Falls back to the held player if the callback supplies none.
                        int videoWidth = (mp == null) ? mMediaPlayer.getVideoWidth() : mp.getVideoWidth();
                        int videoHeight = (mp == null) ? mMediaPlayer.getVideoHeight() : mp.getVideoHeight();
                        playerListener.onPrepared(videoWidth, videoHeight);
                    }
                }
            };

    private MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            if (playerListener != null) {
                // When no player is supplied, the size passed to the callback is forwarded as is.
                int videoWidth = (mp == null) ? width : mp.getVideoWidth();
                int videoHeight = (mp == null) ? height : mp.getVideoHeight();
                playerListener.onVideoSizeChanged(videoWidth, videoHeight);

            }
        }
    };

    private MediaPlayer.OnCompletionListener mCompletionListener =
            new MediaPlayer.OnCompletionListener() {
                //处理播放完成
                @Override
                public void onCompletion(MediaPlayer mp) {
                    LogUtils.i(TAG, "onCompletion");
                    // Both states become COMPLETED, so isInPlayState turns false and getDuration
                    // returns -1 afterwards.
                    mCurrentState = STATE_PLAY_COMPLETED;
                    mTargetState = STATE_PLAY_COMPLETED;
                    if (playerListener != null) {
                        playerListener.onCompletion();
                    }

                }
            };
    /**
     * Returning true marks the error as handled, which in MediaPlayer's contract means the
     * completion listener is not called as well.
     */
    private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() { //错误处理
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            LogUtils.e(TAG, "onError: ", what, ",", extra);
            String message;
            // The message is only logged.
            if (MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK == what) {
                message = "This video is not valid for streaming to this device.";
            } else {
                message = "Can not play this video.";
            }
            LogUtils.e(TAG, "onError: ", message);
            // Release runs first because it resets the current state to IDLE; setting ERROR
            // afterwards makes ERROR the final state, while the target state survives
            // release(false) and is then overwritten too.
            release();
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            if (playerListener != null) {
                playerListener.onError(what, extra);
            }
            return true;
        }
    };
    private MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() { //播放过程中的一些info信息
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            LogUtils.i(TAG, "onInfo: ", what, ",", extra);
            if (playerListener != null) {
                playerListener.onInfo(what, extra);
            }
            return true;
        }
    };
    private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() { //底层缓存更新回调
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            if (playerListener != null) {
                playerListener.onBufferingUpdate(percent);
            }
        }
    };

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        openVideo();
    }

    /**
     * Attaches the new holder to an existing player and resumes playback only if the caller had
     * asked to play and focus is true.
     */
    @Override
    public void onSurfaceChanged(SurfaceHolder holder, boolean focus) {
        surfaceHolder = holder;
        if (mMediaPlayer != null) {
            LogUtils.i(TAG, "onSurfaceChanged: setDisplay, current state: ", getStateStr());
            mMediaPlayer.setDisplay(holder);
        }
        boolean isPlaying = (mTargetState == STATE_PLAYING);
        if (mMediaPlayer != null && isPlaying && focus) {
            start();
        }
    }

    /**
     * Stops, then fully releases and clears the target state; because stopPlay clears the address
     * when a player exists, a later surface creation reopens nothing until a new URI is set.
     */
    @Override
    public void onSurfaceDestroyed() {
        surfaceHolder = null;
        stopPlay();
        release(true);
    }

    private long onPrepareTime;

    /**
     * When the player is ready it applies any pending seek, starts and reports the start;
     * otherwise it only records PLAYING as the target. Example: setVideoURIAndSeekPosition(url,
     * 30000), then start after onPrepared, seeks to 30000 ms and plays from there.
     */
    @Override
    public void start() {
        if (isPlaying()) {
            LogUtils.d(TAG, "start: isPlaying return");
        } else {
            LogUtils.d(TAG, "scnMediaPlayer start() isInPlayState() = ", isInPlayState(), " mCurrentState = " + mCurrentState);
            if (isInPlayState()) {
                seekTo(mSeekWhenPrepared);
                mMediaPlayer.start();
                LogUtils.d("OpPlayer/Time", "onPrepared-->onStart spend time=", SystemClock.elapsedRealtime() - onPrepareTime);
                onStart();
            } else {
                LogUtils.d(TAG, "not play state");
            }
            mTargetState = STATE_PLAYING;
        }
    }

    /**
     * Reports the prepared-to-start time and the total time since timing began, then tells the
     * listener.
     */
    private void onStart() {
        mCurrentState = STATE_PLAYING;
        OpPlayStageTimePingBack.setStartTm(SystemClock.elapsedRealtime() - onPrepareTime);
        OpPlayStageTimePingBack.setTotalTm(OpPlayStageTimePingBack.getSpendTimeFromStartTiming());
        if (playerListener != null) {
            playerListener.onStart();
        }
    }

    /**
     * Pauses the MediaPlayer only when it is really playing, but always sets the target to PAUSED
     * and notifies the listener, so isPaused becomes true even if nothing was playing.
     */
    @Override
    public void pause() {
        long startPauseTime = SystemClock.elapsedRealtime();
        LogUtils.d(TAG, "OpMediaPlayer: pause");
        if (isInPlayState()) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mCurrentState = STATE_PAUSED;
            }
        }
        mTargetState = STATE_PAUSED;
        if (playerListener != null) {
            LogUtils.d(TAG, " MediaPlayer playerListener onPause()");
            playerListener.onPause();
        }
        LogUtils.d("OpPlayer/Time", "pause MediaPlayer spend time=", SystemClock.elapsedRealtime() - startPauseTime);
    }

    /**
     * Negative positions are ignored. In a play state the seek is issued at once, the pending
     * value cleared and onSeekStart fired; otherwise the value is kept for start. Example:
     * seekTo(5000) while PREPARING stores 5000, and start after onPrepared seeks there.
     */
    @Override
    public void seekTo(int seekTo) {
        LogUtils.d(TAG, "seekTo, seekTo = ", seekTo);
        if (seekTo >= 0) {
            LogUtils.d(TAG, "seekTo, getCurrentConnections = ", LocalServerHelper.getInstance().getCurrentConnections());
            if (isInPlayState()) {
                mMediaPlayer.seekTo(seekTo);
                mSeekWhenPrepared = -1;
                if (playerListener != null) {
                    playerListener.onSeekStart();
                }
            } else {
                mSeekWhenPrepared = seekTo;
            }
        }
    }

    /**
     * 停止播放，放弃音频焦点并清空播放地址
     */
    @Override
    public void stopPlay() {
        long startStopTime = SystemClock.elapsedRealtime();
        LogUtils.d(TAG, "stopPlay, getCurrentConnections = ", LocalServerHelper.getInstance().getCurrentConnections());
        // The listener hears onStop even when there is no player.
        if (playerListener != null) {
            playerListener.onStop();
        }
        if (mMediaPlayer != null) {
            // The native stop is issued only in a play state, but both states become STOPPED
            // whenever a player exists.
            if (isInPlayState()) {
                mMediaPlayer.stop();
                OpPlayStageTimePingBack.stopTiming();
            }
            mCurrentState = STATE_STOPPED;
            mTargetState = STATE_STOPPED;
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(null);
            // With the address gone, getVideoUrl returns null and openVideo refuses to reopen
            // until a new URI is set.
            playAddress = null;
        }
        LogUtils.d("OpPlayer/Time", "stopPlay spend time=", SystemClock.elapsedRealtime() - startStopTime);
    }

    /**
     * Public release keeps the target state, so isPaused still reflects the last request.
     */
    @Override
    public void release() {
        release(false);
    }

    /**
     * 释放player，cleartargetstate为true时同时清除目标状态
     */
    private void release(boolean cleartargetstate) {
        long startReleaseTime = SystemClock.elapsedRealtime();
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            OpPlayStageTimePingBack.stopTiming();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            if (cleartargetstate) {
                mTargetState = STATE_IDLE;
            }
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(null);
            LogUtils.d(TAG, "release, getCurrentConnections = ", LocalServerHelper.getInstance().getCurrentConnections());
        }
        LogUtils.d("OpPlayer/Time", "release MediaPlayer spend time=", SystemClock.elapsedRealtime() - startReleaseTime);
    }

    @Override
    public boolean isPlaying() {
        // The play-state check comes first so the MediaPlayer is not queried when it is null or
        // not prepared.
        return isInPlayState() && mMediaPlayer.isPlaying();
    }

    @Override
    public boolean isPaused() {
        // Reflects the last request, not the player's actual state.
        return mTargetState == STATE_PAUSED;
    }

    @Override
    public boolean isInPlayState() {
        return (mMediaPlayer != null &&
                mCurrentState != STATE_ERROR &&
                mCurrentState != STATE_IDLE &&
                mCurrentState != STATE_PREPARING &&
                mCurrentState != STATE_STOPPED &&
                mCurrentState != STATE_PLAY_COMPLETED);
    }

    @Override
    public int getCurrentPosition() {
        // Returns 0 when not ready, and also when the reported position exceeds the duration; e.g.
        // position 61000 with duration 60000 yields 0.
        int currentPosition = 0;
        if (isInPlayState()) {
            currentPosition = mMediaPlayer.getCurrentPosition();
            if (currentPosition > getDuration()) {
                currentPosition = 0;
                LogUtils.e(TAG, "getCurrentPosition: ", currentPosition, ", getDuration: ", getDuration());
            }
        }
        return currentPosition;
    }

    @Override
    public int getDuration() {
        // -1 signals that no duration is available because the player is not in a play state.
        if (isInPlayState()) {
            return mMediaPlayer.getDuration();
        }
        return -1;
    }

    @Override
    public String getVideoUrl() {
        return playAddress == null ? null : playAddress.toString();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        LogUtils.d(TAG, "onSeekComplete, getCurrentConnections = ", LocalServerHelper.getInstance().getCurrentConnections());
        LogUtils.i(TAG, "onSeekComplete: mMediaPlayer.isPlaying()=", mMediaPlayer.isPlaying(), ", mCurrentState=", mCurrentState);
        if (playerListener != null) {
            playerListener.onSeekComplete();
        }
    }


    /**
     * Used only for logging; an unknown code gives an empty string.
     */
    private String getStateStr() {
        String state = "";
        switch (mCurrentState) {
            case STATE_ERROR:
                state = "STATE_ERROR";
                break;
            case STATE_IDLE:
                state = "STATE_IDLE";
                break;
            case STATE_PREPARING:
                state = "STATE_PREPARING";
                break;
            case STATE_PREPARED:
                state = "STATE_PREPARED";
                break;
            case STATE_PLAYING:
                state = "STATE_PLAYING";
                break;
            case STATE_PAUSED:
                state = "STATE_PAUSED";
                break;
            case STATE_STOPPED:
                state = "STATE_STOPPED";
                break;
            case STATE_PLAY_COMPLETED:
                state = "STATE_PLAY_COMPLETED";
                break;
            default:
                break;
        }
        return state;
    }

}
