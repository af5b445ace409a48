/*
 * Turns player events from an Observable into ping-backs and times the stages between them with
 * SystemClock.elapsedRealtime. A load-address success posts CREATE_PLAYER and starts the prepare
 * clock, and the prepared event reports the prepare time. The first start after prepared posts the
 * ad and start ping-backs and begins a play-time heartbeat on the main looper, which reports 15,
 * then 60, then 120 seconds repeatedly. During buffering the pending heartbeat is removed and its
 * remaining delay saved, then re-sent when buffering ends. Stop, completion and load timeout
 * cancel the heartbeat, and onDestroy clears the handler queue.
 */
package com.selrabex.video.player.pingback;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Pair;

import com.selrabex.video.player.event.OpPlayEvent;
import com.selrabex.video.player.event.OpPlayEventType;
import com.selrabex.video.utils.LogUtils;

import io.reactivex.annotations.NonNull;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

public class OpPlayPingbackPresenter implements Observer {
    private final String TAG = "Op/OpPlayPingbackPresenter";
    /**
     * Heartbeat message codes must stay above 0, because onBufferingStart uses 0 to mean no
     * pending heartbeat.
     */
    private static final int MSG_SEND_PLAY_15S_PING_BACK = 1;
    private static final int MSG_SEND_PLAY_60S_PING_BACK = 2;
    private static final int MSG_SEND_PLAY_120S_PING_BACK = 3;
    private Context context;
    /**
     * 数据提供
     */
    private IPlayPbDataProvider dataProvider;
    /**
     * 开始prepare时间
     */
    private long startPrepareTime;
    /**
     * prepare后时间
     */
    private long preparedTime;
    /**
     * 开始播放时间
     */
    private long startTime;

    /**
     * 缓冲前，开始播放时间
     */
    private long startPlayTime;

    /**
     * 缓冲开始的时间
     */
    private long bufferingStartTime;

    /**
     * 缓冲时暂存的播放时长任务：消息类型与剩余延时，缓冲结束后重新发送
     */
    private Pair<Integer, Long> sendPlayTimeTask;
    /**
     * 发送 msg 的时间，msg 没有提供执行时间，业务需要自己管理
     */
    private long sendPlayTimeMsgTime;

    /**
     * Sum of the play spans that ended at a buffering start, in milliseconds; it is only logged.
     */
    private long playTotalTime = 0;

    /**
     * Bound to the main looper, so heartbeat messages are handled on the main thread.
     */
    private PresenterSafeHandler safeHandler;

    /**
     * True between seek start and seek complete; a buffering span that ends in that window is
     * labelled seek.
     */
    private boolean isSeeking = false;

    public OpPlayPingbackPresenter(@NonNull Context context, @NonNull IPlayPbDataProvider dataProvider) {
        this.context = context;
        this.dataProvider = dataProvider;
        // The handler holds this presenter weakly, so queued heartbeat messages do not keep it
        // reachable.
        this.safeHandler = new PresenterSafeHandler(this);
    }

    public void onDestroy() {
        // A null token removes every pending message, ending the heartbeat chain until onStart
        // schedules it again.
        safeHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only OpPlayEvent arguments are handled; any other argument is ignored.
        if (arg instanceof OpPlayEvent) {
            OpPlayEvent playEvent = (OpPlayEvent) arg;
            switch (playEvent.eventType) {
                // EVENT_LOAD_ADDRESS_SUCCESS covers player creation and the start of prepare in one
                // step, so creation is reported before the prepare clock starts.
                case OpPlayEventType.EVENT_LOAD_ADDRESS_SUCCESS:
                    onCreatePlayer();
                    onStartPrepare();
                    break;
                case OpPlayEventType.EVENT_ON_PREPARED:
                    onPrepared();
                    break;
                case OpPlayEventType.EVENT_ON_START:
                    onStart();
                    break;
                case OpPlayEventType.EVENT_ON_PAUSE:
                    onMediaPause();
                    break;
                case OpPlayEventType.EVENT_ON_STOP:
                    onStop();
                    break;
                case OpPlayEventType.EVENT_ON_INFO:
                    // arg1 carries a MediaPlayer info code.
                    onInfo(playEvent.arg1);
                    break;
                case OpPlayEventType.EVENT_ON_SEEK_START:
                    onSeekStart();
                    break;
                case OpPlayEventType.EVENT_ON_SEEK_COMPLETE:
                    onSeekComplete();
                    break;
                case OpPlayEventType.EVENT_ON_COMPLETION:
                    // EVENT_ON_COMPLETION only stops the play-time timer.
                    cancelSendPlayTimeTask();
                    break;
                case OpPlayEventType.EVENT_LOADING_TIMEOUT:
                    onLoadTimeOut();
                    break;
                case OpPlayEventType.EVENT_LOAD_ADDRESS_FAILURE:
                    // EVENT_LOAD_ADDRESS_FAILURE reports end type "4" with the provider's progress
                    // and vid time.
                    sendPlayEndPingBack("4", getPbProgress(), getPbVidTd());
                    break;
                case OpPlayEventType.EVENT_END_OF_PLAY:
                    // EVENT_END_OF_PLAY reports play end only when its object is a String, which is
                    // used as the end type.
                    onEndOfPlay(playEvent.object, getPbProgress(), getPbVidTd());
                    break;
                default:
                    break;
            }
        }
    }

    private void onCreatePlayer() {
        // Commits the staged source first, so CREATE_PLAYER and later ping-backs carry the new s2.
        OpPlayPingBack.updateS23();
        OpPlayPingBack pingBack = OpPlayPingBackHelper.createPlayerPingBack(context);
        pingBack.updateCreatePlayerEventId();
        // A continue-play event id is made only for a clicked play; for auto play no continueid
        // item is added.
        if (isClickedPlay()) {
            pingBack.updateContinuePlayEventId();
        }
        // These updaters also set the static values that OpPlayPingBack.addCommonParams reads for
        // later ping-backs.
        pingBack.updateVideoId(getVideoId());
        pingBack.initIsWindow(isWindowScreenMode());
        pingBack.updateVVFrom(isClickedPlay());
        pingBack.updateContentType(getContentType());
        pingBack.updateBitRate(getBitRate());
        pingBack.updateProgress(getProgress());
        pingBack.updateIsRecorded(isRecorded());
        pingBack.post();
    }

    private void onStartPrepare() {
        startPrepareTime = SystemClock.elapsedRealtime();
        LogUtils.e(TAG, "onStartPrepare: startPrepareTime =", startPrepareTime);
    }

    private void onPrepared() {
        long spendTime = 0;
        // With no recorded start (0 on a first run, -1 after an earlier prepared event), spendTime
        // stays 0 and no INIT_PLAYER is sent.
        if (startPrepareTime > 0) {
            spendTime = SystemClock.elapsedRealtime() - startPrepareTime;
        } else {
            LogUtils.e(TAG, "onPrepared: startPrepareTime =", startPrepareTime);
        }
        // Reset so a repeated prepared event cannot report the same prepare again.
        startPrepareTime = -1;
        if (spendTime > 0) {
            OpPlayPingBackHelper.sendInitPlayerPingBack(spendTime, isRecorded(), isTriedAgain());
        } else {
            LogUtils.e(TAG, "onPrepared: spendTime=", spendTime);
        }

        // Base for onStart; for example, prepared at 10,000 ms and started at 10,400 ms gives a
        // spendTime of 400.
        preparedTime = SystemClock.elapsedRealtime();
        LogUtils.e(TAG, "onPrepared: preparedTime=", preparedTime);
    }


    private void onStart() {
        // Set on every start, including resumes; it is the base for render time and for the play
        // spans summed at buffering.
        startPlayTime = SystemClock.elapsedRealtime();
        StringBuilder adPingBackRPageBuilder = new StringBuilder();
        long spendTime = 0;
        // preparedTime is positive only on the first start after prepared; any later start is
        // treated as a resume and sends PAUSE_TO_PLAY.
        if (preparedTime > 0) {
            // startTime is set only here, so pause, stop and end of play measure from the first
            // start, not from the last resume.
            startTime = SystemClock.elapsedRealtime();
            spendTime = SystemClock.elapsedRealtime() - preparedTime;
        } else {
            LogUtils.e(TAG, "onStartPlay: preparedTime =", preparedTime);
            OpPlayPingBackHelper.sendPauseToPlayPingBack();
        }
        LogUtils.d("Op/OpPlayPingbackPresenter", "pingback spendTime = ", startPlayTime, " ", spendTime, " ");
        // Reset so only the first start after prepared posts the start ping-backs.
        preparedTime = -1;
        // If start falls in the same millisecond as prepared, spendTime is 0 and no start
        // ping-backs or heartbeat are sent, although startTime is set.
        if (spendTime > 0) {
            LogUtils.e(TAG, "onStartPlay: spendTime =", spendTime);
            boolean pbIsRetried =isTriedAgain();
            // A vid time of 0 or less from the provider is sent as "0".
            OpPlayPingBackHelper.sendStartAdPingBack(getPbVidTd() > 0 ? String.valueOf(getPbVidTd()) : "0", pbIsRetried);
            OpPlayPingBackHelper.sendEndAdPingBack(getPbVidTd() > 0 ? String.valueOf(getPbVidTd()) : "0");
            OpPlayPingBackHelper.sendStartPlayPingBack(getProgress());
            // Starts the heartbeat chain; recording the send time lets onBufferingStart work out
            // how much of the 15 s delay is left.
            safeHandler.sendEmptyMessageDelayed(MSG_SEND_PLAY_15S_PING_BACK, 15000);
            updatePlayTimeMsgSendTime();
        } else {
            LogUtils.e(TAG, "onStart: spendTime=", spendTime, ", adPingBackRPageBuilder=", adPingBackRPageBuilder.toString());
        }
    }

    private void onStop() {
        if (startTime > 0) {
            // Whole seconds since the first start, truncated: 83,500 ms is sent as 83.
            sendPlayTimePingBack((int) ((SystemClock.elapsedRealtime() - startTime) / 1000));
            // End type 3 marks a stop; the int progress is widened to long and the vid time is
            // sent as the total length.
            sendPlayEndPingBack("3", (long) (getProgress()), getPbVidTd());
        }
        // Cleared so that a pause or stop before the next prepared-and-start sends no play time.
        startTime = 0;
        startPlayTime = 0;
        cancelSendPlayTimeTask();
    }

    private void onMediaPause() {
        // Reports the time since the first start without resetting startTime, so each pause sends
        // the total so far; the heartbeat messages stay queued.
        if (startTime > 0) {
            sendPlayTimePingBack((int) ((SystemClock.elapsedRealtime() - startTime) / 1000));
            OpPlayPingBackHelper.sendPlayToPausePingBack();
        }
    }

    private void onInfo(int mediaInfoType) {
        switch (mediaInfoType) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                onBufferingStart();
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                onBufferingEnd();
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                onRenderingStart();
                break;
            default:
                break;
        }
    }

    private void onBufferingStart() {
        // Closes the current play span: a span from 5,000 ms to a buffering start at 12,000 ms
        // adds 7,000 ms.
        if (startPlayTime > 0) {
            playTotalTime += SystemClock.elapsedRealtime() - startPlayTime;
        }
        // 0 means no span is open, so a second buffering start adds nothing.
        startPlayTime = 0;
        bufferingStartTime = SystemClock.elapsedRealtime();

        // The handler gives no due time for a message, so the remaining delay is rebuilt from the
        // last send time; for example, a 60 s heartbeat sent 25,000 ms ago has 35,000 ms left.
        if (sendPlayTimeMsgTime > 0) {
            int msgType = 0;
            long sendPlayTimePBDelayTime = 0;
            long sinceSendTime = SystemClock.elapsedRealtime() - sendPlayTimeMsgTime;
            if (safeHandler.hasMessages(MSG_SEND_PLAY_15S_PING_BACK)) {
                msgType = MSG_SEND_PLAY_15S_PING_BACK;
                sendPlayTimePBDelayTime = 15000 - sinceSendTime;
            } else if (safeHandler.hasMessages(MSG_SEND_PLAY_60S_PING_BACK)) {
                msgType = MSG_SEND_PLAY_60S_PING_BACK;
                sendPlayTimePBDelayTime = 60000 - sinceSendTime;
            } else if (safeHandler.hasMessages(MSG_SEND_PLAY_120S_PING_BACK)) {
                msgType = MSG_SEND_PLAY_120S_PING_BACK;
                sendPlayTimePBDelayTime = 120000 - sinceSendTime;
            }
            // If the remaining delay is already 0 or less, the message stays queued and nothing is
            // saved.
            if (msgType > 0 && sendPlayTimePBDelayTime > 0) {
                sendPlayTimeTask = new Pair<>(msgType, sendPlayTimePBDelayTime);
                safeHandler.removeMessages(msgType);
            }
            // Cleared so that a second buffering start before buffering end leaves the saved task
            // untouched.
            sendPlayTimeMsgTime = 0;
        }
        LogUtils.i(TAG, "onBufferingStart: playTotalTime=", playTotalTime / 1000, " s");
    }

    private void onBufferingEnd() {
        // Acts only after a matching buffering start that a load timeout has not already cleared.
        if (bufferingStartTime > 0) {
            // Reopens the play span that onBufferingStart closed.
            startPlayTime = SystemClock.elapsedRealtime();
            OpPlayPingBackHelper.sendBufferingTimePingBack(SystemClock.elapsedRealtime() - bufferingStartTime, isSeeking ? "seek" : "default");
            bufferingStartTime = 0;
            if (sendPlayTimeTask != null) {
                // Re-sends the saved heartbeat with its remaining delay and times it from now.
                safeHandler.sendEmptyMessageDelayed(sendPlayTimeTask.first, sendPlayTimeTask.second);
                updatePlayTimeMsgSendTime();
                LogUtils.d(TAG, "onBufferingEnd: send msg: msgType=", sendPlayTimeTask.first, ", sendPlayTimePBDelayTime=", sendPlayTimeTask.second);
                sendPlayTimeTask = null;
            }
            LogUtils.i(TAG, "onBufferingEnd: startPlayTime=", startPlayTime, ", bufferingStartTime=", bufferingStartTime);
        }
    }

    private void onRenderingStart() {
        // Render time counts from the latest start or buffering end; if startPlayTime is 0, after
        // a stop or during buffering, the raw clock value is stored.
        OpPlayStageTimePingBack.setRenderTm(SystemClock.elapsedRealtime() - startPlayTime);
        OpPlayStageTimePingBack pingBack = new OpPlayStageTimePingBack();
        pingBack.post();
    }

    private void onLoadTimeOut() {
        LogUtils.d("Op/OpPlayPingbackPresenter", "onLoadTimeOut");
        // A buffering span still open at timeout is reported up to now and then closed, so a later
        // buffering end reports nothing.
        if (bufferingStartTime > 0) {
            OpPlayPingBackHelper.sendBufferingTimePingBack(SystemClock.elapsedRealtime() - bufferingStartTime, isSeeking ? "seek" : "default");
        }
        bufferingStartTime = 0;
        cancelSendPlayTimeTask();
    }

    private void onSeekStart() {
        this.isSeeking = true;
    }

    private void onSeekComplete() {
        this.isSeeking = false;
    }

    /**
     * Each provider getter logs and falls back to 0, an empty string or false when dataProvider is
     * null, except isWindowScreenMode, which falls back to true.
     */
    private long getPbVidTd() {
        if (dataProvider != null) {
            return dataProvider.getPbVidTd();
        } else {
            LogUtils.e(TAG, "getPbVidTd: dataProvider is null, return 0");
            return 0;
        }
    }

    private long getPbProgress() {
        if (dataProvider != null) {
            return dataProvider.getPbProgress();
        } else {
            LogUtils.e(TAG, "getPbVidTd: dataProvider is null, return 0");
            return 0;
        }
    }

    private boolean isWindowScreenMode() {
        if (dataProvider != null) {
            return dataProvider.isWindowScreenMode();
        } else {
            LogUtils.e(TAG, "isWindowScreenMode: dataProvider is null, return true");
            return true;
        }
    }

    private void onEndOfPlay(Object extra, Long currentPosition, Long maxPosition) {
        // A non-String object skips both ping-backs; a String is sent as the end type.
        if (extra instanceof String) {
            // Play time is sent only when a start was recorded.
            if (startTime > 0) {
                sendPlayTimePingBack((int) ((SystemClock.elapsedRealtime() - startTime) / 1000));
            }
            sendPlayEndPingBack((String) extra, currentPosition, maxPosition);
        }
    }

    private void sendPlayEndPingBack(String extra, Long currentPosition, Long maxPosition) {
        OpPlayPingBackHelper.sendPlayEndPingBack(extra, currentPosition, maxPosition);
    }

    private static class PresenterSafeHandler extends Handler {

        private final WeakReference<OpPlayPingbackPresenter> weakReference;

        public PresenterSafeHandler(OpPlayPingbackPresenter presenter) {
            // Uses the main looper whatever thread creates the presenter.
            super(Looper.getMainLooper());
            weakReference = new WeakReference<>(presenter);
        }


        @Override
        public void handleMessage(@NonNull Message msg) {
            // Once the presenter has been collected, the message is dropped and no next heartbeat
            // is scheduled, so the chain ends.
            if (weakReference.get() != null) {
                OpPlayPingbackPresenter presenter = weakReference.get();
                switch (msg.what) {
                    case MSG_SEND_PLAY_15S_PING_BACK:
                        // Each heartbeat sends its interval length and schedules the next: 15 s
                        // after start, 60 s later, then every 120 s, giving reports at 15, 75, 195
                        // and 315 s of uninterrupted play.
                        presenter.sendPlayTimePingBack(15);
                        sendEmptyMessageDelayed(MSG_SEND_PLAY_60S_PING_BACK, 60000);
                        // Updating the send time keeps onBufferingStart's remaining-delay
                        // arithmetic correct for the message just scheduled.
                        presenter.updatePlayTimeMsgSendTime();
                        break;
                    case MSG_SEND_PLAY_60S_PING_BACK:
                        presenter.sendPlayTimePingBack(60);
                        sendEmptyMessageDelayed(MSG_SEND_PLAY_120S_PING_BACK, 120000);
                        presenter.updatePlayTimeMsgSendTime();
                        break;
                    case MSG_SEND_PLAY_120S_PING_BACK:
                        presenter.sendPlayTimePingBack(120);
                        sendEmptyMessageDelayed(MSG_SEND_PLAY_120S_PING_BACK, 120000);
                        presenter.updatePlayTimeMsgSendTime();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * second is sent as text in whole seconds.
     */
    private void sendPlayTimePingBack(int second) {
        OpPlayPingBackHelper.sendPlayTimePingBack(String.valueOf(second));
    }

    private void updatePlayTimeMsgSendTime() {
        sendPlayTimeMsgTime = SystemClock.elapsedRealtime();
    }

    /**
     * Removes all three heartbeat codes and drops any saved task, so a buffering end after this
     * schedules nothing.
     */
    private void cancelSendPlayTimeTask() {
        safeHandler.removeMessages(MSG_SEND_PLAY_15S_PING_BACK);
        safeHandler.removeMessages(MSG_SEND_PLAY_60S_PING_BACK);
        safeHandler.removeMessages(MSG_SEND_PLAY_120S_PING_BACK);
        sendPlayTimeMsgTime = 0;
        sendPlayTimeTask = null;
    }

    private String getContentType() {
        if (dataProvider != null) {
            return dataProvider.getContentType();
        } else {
            LogUtils.e(TAG, "getChannelId: dataProvider is null");
            return "";
        }
    }

    private int getBitRate() {
        if (dataProvider != null) {
            return dataProvider.getBitRate();
        } else {
            LogUtils.e(TAG, "getChannelId: dataProvider is null");
            return 0;
        }
    }

    private String getVideoId() {
        if (dataProvider != null) {
            return dataProvider.getVideoId();
        } else {
            LogUtils.e(TAG, "getChannelId: dataProvider is null");
            return "";
        }
    }

    private boolean isRecorded() {
        if (dataProvider != null) {
            return dataProvider.isRecorded();
        } else {
            LogUtils.e(TAG, "isTriedAgain: dataProvider is null,return false");
            return false;
        }

    }

    private int getProgress() {
        if (dataProvider != null) {
            return dataProvider.getProgress();
        } else {
            LogUtils.e(TAG, "isTriedAgain: dataProvider is null,return false");
            return 0;
        }
    }

    private boolean isTriedAgain() {
        if (dataProvider != null) {
            return dataProvider.isTriedAgain();
        } else {
            LogUtils.e(TAG, "isTriedAgain: dataProvider is null,return false");
            return false;
        }
    }

    private boolean isClickedPlay() {
        if (dataProvider != null) {
            return dataProvider.isClickedPlay();
        } else {
            LogUtils.e(TAG, "isClickedPlay: dataProvider is null, return false");
            return false;
        }
    }


}
