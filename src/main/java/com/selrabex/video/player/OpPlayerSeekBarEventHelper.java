/*
 * Turns D-pad key presses into a debounced seek on a player progress bar, and reports seek begin,
 * live progress, end and cancel to an OpPlayerUserSeekListener. The host passes in the current
 * playback position through setProgress, and the duration and seekable limit through
 * setMaxProgress. handleSeekEvent then moves a pending target by a step sized from the duration
 * and from whether the key is held. Each step restarts a timer on a main-looper Handler, and
 * onSeekEnd reports the final target only when that timer fires with no further press.
 * setUserSeekListener must come before any key handling, because it creates the Handler that later
 * calls use without a null check.
 */
package com.selrabex.video.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import com.selrabex.video.player.controller.OpPlayerUserSeekListener;
import com.selrabex.video.player.utils.OpDebugUtils;
import com.selrabex.video.utils.LogUtils;

import java.lang.ref.WeakReference;

public class OpPlayerSeekBarEventHelper {
    private static final String TAG = "Seek/OpPlayerSeekBarEventHelper";

    private int mSeekDelayTime = 500;
    private static final int DEFAULT_SEEK_DELAY_TIME = 500;
    /**
     * Cap applied to each step, in milliseconds like every position in this class.
     */
    private final int SEEK_STEP_MAX = 180000;
    private final int SEEK_STEP_SHORT = 5000;
    private final int SEEK_STEP_LONG = 20000;

    /**
     * Message codes for MyHandler: SEEKTO_PROGRESS commits the target as a seek end, and
     * SEEK_CANCEL abandons it.
     */
    private static final int SEEKTO_PROGRESS = 2;
    private static final int SEEK_CANCEL = 3;
    /**
     * Durations at or below this five-minute mark, in milliseconds, use the shorter step sizes.
     */
    private static final int SEEK_STEP_THRESHOLD = 5 * 60 * 1000;
    private static final int SEEK_STEP_SHORT_PREVIEW = 10 * 1000;

    /**
     * Pending seek target, where -1 means none; getLastPosition then seeds it from mProgress.
     */
    private int mLastSeekTo = -1;
    private int mMaxProgress;
    private int mProgress;
    /**
     * Counts the steps taken since the seek began, and is cleared on end or cancel.
     */
    private int mMultiSeekNum = 0;
    private int mMaxSeekableProgress;

    /**
     * True from the first handled key until the seek ends or is cancelled; onSeekBegin fires only
     * when this changes from false to true.
     */
    private boolean mIsSeeking = false;


    private MyHandler mHandler;

    public void setUserSeekListener(OpPlayerUserSeekListener userSeekListener) {
        this.userSeekListener = userSeekListener;
        // The Handler is created here and nowhere else, so posting a seek message before this call
        // would fail.
        mHandler = new MyHandler(this);
    }

    private OpPlayerUserSeekListener userSeekListener;


    public void setMaxProgress(int maxProgress, int maxSeekableProgress) {
        LogUtils.d(TAG, "setMaxProgress(", maxProgress,
                ", ", maxSeekableProgress,
                ") mMaxProgress=", mMaxProgress,
                ", mMaxSeekableProgress=", mMaxSeekableProgress);
        // A new duration or seekable limit makes any pending target stale, so the seek state is
        // dropped and an open seek is closed for the listener as a cancel.
        if (mMaxProgress != maxProgress || mMaxSeekableProgress != maxSeekableProgress) {
            if (mHandler != null) {
                mHandler.removeMessages(SEEKTO_PROGRESS);
            }
            if (mIsSeeking && userSeekListener != null) {
                userSeekListener.onSeekCancel(mProgress);
            }
            mLastSeekTo = -1;
            mMultiSeekNum = 0;
            mIsSeeking = false;

            mMaxProgress = maxProgress;
            mMaxSeekableProgress = maxSeekableProgress;
        }
    }


    public void setProgress(int progress) {
        mProgress = progress;
    }

    /**
     * Returns true when the key was consumed. With no known duration (zero or less), every key is
     * swallowed without starting a seek. For any other key, a seek is opened first if none is
     * open. Left and right then move the target, while center, enter and back replace the pending
     * delayed commit with an immediate end or cancel posted to the Handler.
     */
    public boolean handleSeekEvent(KeyEvent event) {
        boolean result = false;
        int keycode;
        keycode = event.getKeyCode();
        LogUtils.d(TAG, "doSeekEvent(", event, ") mMaxProgress=", mMaxProgress, ", mIsSeeking=", mIsSeeking, ", keycode=", keycode);

        if (mMaxProgress <= 0) {
            return true;
        }
        if (!mIsSeeking) {
            mIsSeeking = true;
            if (userSeekListener != null) {
                userSeekListener.onSeekBegin(getLastPosition());
            }
        }
        switch (keycode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // A non-zero repeat count means the key is being held, which selects the
                // long-press step.
                seekToTargetPosition(false, event.getRepeatCount() != 0);
                result = true;
                break;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                seekToTargetPosition(true, event.getRepeatCount() != 0);
                result = true;
                break;

            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (mIsSeeking) {
                    // The delayed commit is dropped first so that the listener is not sent a
                    // second onSeekEnd after this immediate one has reset the state.
                    mHandler.removeMessages(SEEKTO_PROGRESS);
                    mHandler.sendEmptyMessage(SEEKTO_PROGRESS);
                    result = true;
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                if (mIsSeeking) {
                    // Removing the commit keeps the pending target from being applied once back is
                    // pressed.
                    mHandler.removeMessages(SEEKTO_PROGRESS);
                    mHandler.sendEmptyMessage(SEEK_CANCEL);
                    result = true;
                }
                break;
            default:
                LogUtils.e(TAG, "error keycode");
        }
        return result;
    }


    /**
     * When the target sits at or past the duration rounded down to a whole second, it is pulled
     * back 3000 ms before being reported. For a 125400 ms duration the bound is 125000, so a
     * target of 125400 is reported as 122400.
     */
    private void cancelUserSeek() {
        if (mLastSeekTo >= mMaxProgress - mMaxProgress % 1000) {

            mLastSeekTo -= 3000;
        }

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "cancelUserSeek, mLastSeekTo=", mLastSeekTo, ", mIsSeeking=", mIsSeeking, ", mMultiSeekNum=", mMultiSeekNum);
        }

        // Only an open seek is reported; the target and step count are then cleared.
        if (mIsSeeking) {
            if (userSeekListener != null) {
                userSeekListener.onSeekCancel(getLastPosition());
            }
            mIsSeeking = false;
            mLastSeekTo = -1;
            mMultiSeekNum = 0;
        }
    }


    /**
     * Steps from the pending target rather than the playing position, so rapid presses add up.
     * With a 30-minute duration and a target of 60000, a right tap gives 70000 and a held left
     * gives 33000.
     */
    private void seekToTargetPosition(boolean forward, boolean isContinuousPressing) {
        LogUtils.d(TAG, "forward = ", forward, " isContinuousPressing = ", isContinuousPressing);
        int last = getLastPosition();
        last += getSeekStep(forward, isContinuousPressing);

        delaySeekTo(last);
        LogUtils.d(TAG, "<< seekToRight() seek to ", last);
    }


    /**
     * Seeds the target from the last reported playback position when none is set, so the first
     * step of a seek starts where playback is and later steps build on each other.
     */
    private int getLastPosition() {
        LogUtils.d(TAG, ">> getLastPosition() begin. mIsSeeking=", mIsSeeking, ", mLastSeekTo=", mLastSeekTo);

        if (mLastSeekTo < 0) {
            mLastSeekTo = mProgress;
        }
        LogUtils.d(TAG, "<< getLastPosition() end. mIsSeeking=", mIsSeeking, ", mLastSeekTo=", mLastSeekTo);
        return mLastSeekTo;
    }


    /**
     * Clamps to the seekable limit when one is set (greater than zero), otherwise to the duration,
     * and then to zero. With a duration of 100000 and a seekable limit of 80000, a target of 90000
     * becomes 80000 and -4000 becomes 0. The listener sees the new target at once, while the seek
     * end is deferred by notifyListenerSeekTo.
     */
    public void delaySeekTo(int seekTo) {
        LogUtils.d(TAG, "delaySeekTo(", seekTo, ")");
        int seekMax = mMaxProgress;
        if (mMaxSeekableProgress > 0) {
            seekMax = mMaxSeekableProgress;
        }
        seekTo = Math.min(seekTo, seekMax);
        seekTo = Math.max(seekTo, 0);

        mMultiSeekNum++;

        mLastSeekTo = seekTo;
        if (userSeekListener != null) {
            userSeekListener.onProgressChanged(mLastSeekTo);
        }
        notifyListenerSeekTo();
    }


    /**
     * The returned step comes from getSinglePressStep or getLongPressStep, is capped at
     * SEEK_STEP_MAX, and is negated for backward seeks.
     */
    private int getSeekStep(boolean forward, boolean isContinuousPressing) {
        LogUtils.d(TAG, "getSeekStep(", forward, ") mMultiSeekNum=", mMultiSeekNum);
        int singleStep, multiStep;
        int seekStepThreshold;
        int seekStepShort;
        int seekStepLong;

        if (OpDebugUtils.getSeekThreshold() >= 0) {
            seekStepThreshold = OpDebugUtils.getSeekThreshold();
        } else {
            seekStepThreshold = SEEK_STEP_THRESHOLD;
        }
        if (OpDebugUtils.getSeekStepShort() >= 0) {
            seekStepShort = OpDebugUtils.getSeekStepShort();
        } else {
            seekStepShort = SEEK_STEP_SHORT;
        }
        if (OpDebugUtils.getSeekStepLong() >= 0) {
            seekStepLong = OpDebugUtils.getSeekStepLong();
        } else {
            seekStepLong = SEEK_STEP_LONG;
        }
        if (mMaxProgress >= seekStepThreshold) {
            singleStep = seekStepLong;
        } else {
            singleStep = seekStepShort;
        }

        multiStep = mMaxProgress / 100;


        LogUtils.d(TAG, "getSeekStep( singleStep = ", String.valueOf(singleStep), " ; multiStep=", String.valueOf(multiStep));
        int seekStep;
        if (!isContinuousPressing) {
            seekStep = getSinglePressStep();
        } else {
            seekStep = getLongPressStep();
        }
        seekStep = Math.min(seekStep, SEEK_STEP_MAX);
        if (!forward) {
            seekStep = -seekStep;
        }

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "getSeekStep() return ", seekStep);
        }
        return seekStep;
    }

    /**
     * For a 30-minute duration (1800000 ms, above the 300000 threshold), a tap moves 10000 ms.
     */
    private int getSinglePressStep() {
        //<=5min, default 5s ; >5min, default 10s
        return mMaxProgress <= SEEK_STEP_THRESHOLD ? SEEK_STEP_SHORT : SEEK_STEP_SHORT_PREVIEW;
    }

    /**
     * Every duration falls into exactly one branch, so the initial 0 is never returned. A
     * 90-minute duration (5400000 ms) lands in the one-to-two-hour band and gets 35000 ms.
     */
    private int getLongPressStep() {
        int seekStep = 0;
        //<=5min, 3s ; 5min~10min, 8s ; 10min~20min, 13s ;
        // 20min~1h, 27s ; 1h~2h, 35s ; more, 40s
        if (mMaxProgress <= SEEK_STEP_THRESHOLD) {
            seekStep = 3000;
        } else if (mMaxProgress <= 10 * 60 * 1000) {
            seekStep = 8000;
        } else if (mMaxProgress <= 20 * 60 * 1000) {
            seekStep = 13000;
        } else if (mMaxProgress <= 60 * 60 * 1000) {
            seekStep = 27000;
        } else if (mMaxProgress <= 2 * 60 * 60 * 1000) {
            seekStep = 35000;
        } else if (mMaxProgress > 2 * 60 * 60 * 1000) {
            seekStep = 40000;
        }
        return seekStep;
    }

    /**
     * Cancelling the queued commit and posting it again means the seek end fires only after a full
     * delay with no further step. The delay is 500 ms unless a non-negative debug value overrides
     * it, and a debug value of 0 commits on the next Handler turn.
     */
    private void notifyListenerSeekTo() {
        mHandler.removeMessages(SEEKTO_PROGRESS);
        mSeekDelayTime = DEFAULT_SEEK_DELAY_TIME;

        int seekDelayTime;
        if (OpDebugUtils.getSeekStepDelay() >= 0) {
            seekDelayTime = OpDebugUtils.getSeekStepDelay();
        } else {
            seekDelayTime = mSeekDelayTime;
        }
        mHandler.sendEmptyMessageDelayed(SEEKTO_PROGRESS, seekDelayTime);
    }

    /**
     * Reports the final target and clears the seek state, so the next key press starts a new seek
     * with onSeekBegin.
     */
    private void notifyListener() {
        LogUtils.d(TAG, "notifyListener, mLastSeekTo=", mLastSeekTo, ", mIsSeeking=", mIsSeeking, ", mMultiSeekNum=", mMultiSeekNum);

        if (userSeekListener != null) {
            userSeekListener.onSeekEnd(mLastSeekTo);
        }
        resetSeekStatus();
    }

    private void resetSeekStatus() {
        mIsSeeking = false;
        mLastSeekTo = -1;
        mMultiSeekNum = 0;
    }

    /**
     * Runs on the main looper and holds the helper weakly, so queued messages do not keep the
     * helper alive; a message that arrives after the helper is collected is dropped.
     */
    private static class MyHandler extends Handler {

        final WeakReference<OpPlayerSeekBarEventHelper> mWeakHelper;

        MyHandler(OpPlayerSeekBarEventHelper eventHelper) {
            super(Looper.getMainLooper());
            mWeakHelper = new WeakReference<>(eventHelper);
        }

        @Override
        public void handleMessage(Message msg) {
            OpPlayerSeekBarEventHelper helper = mWeakHelper.get();
            if (helper == null) {
                return;
            }
            switch (msg.what) {
                case SEEKTO_PROGRESS:
                    helper.notifyListener();
                    break;
                case SEEK_CANCEL:
                    helper.cancelUserSeek();
                    break;

                default:
                    break;
            }
        }
    }

}
