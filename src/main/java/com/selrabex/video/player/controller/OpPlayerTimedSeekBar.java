/*
 * Shows a play-time seek bar that displays whole seconds, while every value it receives or reports
 * is in milliseconds, divided or multiplied by PROGRESS_SCALE at that boundary. Touch drags arrive
 * through mSeekBarChangeListener, are clamped to the seekable range and applied with a forced
 * setProgress. Key seeks go through OpPlayerSeekBarEventHelper, which calls back onSeekBegin,
 * onSeekEnd and onSeekCancel here, and these are forwarded to the user listener. The shared flag
 * mIsSeeking holds back playback progress updates and hide() while a seek is underway. The helper
 * is only created in onAttachedToWindow, so setMaxProgress, setProgress, delaySeekTo and
 * handleSeekEvent must run after attach.
 */
package com.selrabex.video.player.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.norlelor.video.widget.util.StringUtils;
import com.selrabex.video.R;
import com.selrabex.video.opr.widget.compat.OpCompatImageView;
import com.selrabex.video.opr.widget.compat.OpCompatRelativeLayout;
import com.selrabex.video.player.OpPlayerSeekBarEventHelper;
import com.selrabex.video.player.view.buffering.OpEnhancedTextView;
import com.selrabex.video.utils.LogUtils;

import java.lang.ref.WeakReference;

/**
 * A seek bar showing the current and the total play time together with a
 * play/pause indicator. It forwards user seek events to a listener.
 */
public class OpPlayerTimedSeekBar extends OpCompatRelativeLayout implements IOpSeekAbleView, OpPlayerUserSeekListener {
    private static final String TAG = "Op/OpPlayerTimedSeekBar";

    /**
     * Milliseconds per seek bar unit, so the bar counts whole seconds; e.g. 12345 ms is shown as
     * 12 and read back by getProgress as 12000.
     */
    private static final int PROGRESS_SCALE = 1000;

    private IOpPlayerSeekBar playSeekBar;
    private OpEnhancedTextView mTextVideoTime;
    private OpEnhancedTextView mTxtTotalTime;
    private OpCompatImageView mPauseButton;
    private OpPlayerUserSeekListener userSeekListener;

    /**
     * True from a seek's start until onSeekEnd or onSeekCancel, or until 400 ms after a touch
     * release; while set, unforced setProgress calls only reach the helper and hide() does
     * nothing.
     */
    private boolean mIsSeeking;
    /**
     * Upper limit in ms that a drag may reach; setMaxProgress brings it into the range
     * 1..mMaxProgress whenever mMaxProgress is positive.
     */
    private int mMaxSeekableProgress;

    private MyHandler myHandler;
    private static final int SEEKTO_PROGRESS = 1;
    /**
     * Starts at -1 so the first setMaxProgress call is not skipped by its unchanged-values check,
     * unless that call passes -1 and 0.
     */
    private int mMaxProgress = -1;
    /**
     * Last applied position in ms, used by show() to refresh the time text when not playing.
     */
    private int mProgress;
    private OpPlayerSeekBarEventHelper seekBarEventHelper;

    public OpPlayerTimedSeekBar(Context context) {
        super(context);
    }

    public OpPlayerTimedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OpPlayerTimedSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.i("Op/OpPlayerTimedSeekBar", "onAttachedToWindow");
        // A fresh helper is created on every attach and wired back to this view as its seek
        // listener; calls that use it before the first attach would hit a null field.
        seekBarEventHelper = new OpPlayerSeekBarEventHelper();
        seekBarEventHelper.setUserSeekListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.i("Op/OpPlayerTimedSeekBar", "onDetachedFromWindow");
    }

    private void initView() {
        // Needs the inflated children with these ids; the bar starts hidden and only show() makes
        // it visible.
        playSeekBar = (IOpPlayerSeekBar) findViewById(R.id.scn_play_seekbar);
        playSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        mTextVideoTime = findViewById(R.id.scn_play_text_video_time);
        mTxtTotalTime = findViewById(R.id.scn_play_text_total_time);
        mPauseButton = findViewById(R.id.scn_img_pause_button);
        setVisibility(View.GONE);
        myHandler = new MyHandler(this);
    }

    @Override
    public void setMaxProgress(int maxProgress, int maxSeekableProgress) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "setMaxProgress(", maxProgress, ", ", maxSeekableProgress,
                    ") mMaxProgress=", mMaxProgress,
                    ", mMaxSeekableProgress=", mMaxSeekableProgress);
        }
        // Unchanged values skip all the work, including the helper update.
        if (mMaxProgress == maxProgress && mMaxSeekableProgress == maxSeekableProgress) {
            return;
        }
        mMaxProgress = maxProgress;
        mMaxSeekableProgress = maxSeekableProgress;
        // A seekable limit above the total or not positive means no limit, so it becomes the
        // total; e.g. (90000, 0) gives a seekable limit of 90000 and a bar max of 90.
        if (mMaxSeekableProgress > mMaxProgress || mMaxSeekableProgress <= 0) {
            mMaxSeekableProgress = mMaxProgress;
        }
        // A non-positive total leaves the bar's max as it was.
        if (mMaxProgress > 0) {
            playSeekBar.setMax(mMaxProgress / PROGRESS_SCALE);
            seekBarEventHelper.setMaxProgress(mMaxProgress, mMaxSeekableProgress);
        }
        seekBarEventHelper.setMaxProgress(maxProgress, maxSeekableProgress);
    }

    public int getMax() {
        return mMaxProgress;
    }

    @Override
    public void setProgress(int progress, boolean force) {
        seekBarEventHelper.setProgress(progress);
        // During a user seek, playback updates must not move the thumb away from where the user
        // put it; touch release passes force to apply its own target.
        if (!mIsSeeking || force) {
            mProgress = progress;
            playSeekBar.setProgress(progress / PROGRESS_SCALE);
            updateTime(progress);
        }
    }

    private void updateTime(int progress) {
        mTextVideoTime.setText(StringUtils.stringForTime(progress, true));
        // The total is rewritten on each update so it follows the latest mMaxProgress.
        mTxtTotalTime.setText(StringUtils.stringForTime(mMaxProgress, true));
    }

    @Override
    public void setSecondaryProgress(int secondaryProgress) {
        // The input is a percentage of the bar's max, multiplied in float so the product does not
        // overflow int; e.g. 50 with a max of 120 gives 60.
        int progress = (int) (((float) secondaryProgress * playSeekBar.getMax()) / 100);
        playSeekBar.setSecondaryProgress(progress);
    }

    public void hide() {
        // Stays visible while a seek is in progress so the user still sees the position.
        if (getVisibility() != View.GONE && !mIsSeeking) {
            setVisibility(View.GONE);
        }
    }

    public void show(boolean isPlayingStatus) {
        // Picks the play drawable when playing and the pause drawable otherwise, refreshing the
        // current time text only in the latter case.
        if (isPlayingStatus) {
            mPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.scn_player_play_button));
        } else {
            updateTime(mProgress);
            mPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.scn_player_pause_button));
        }
        updateTextPosition();
        setVisibility(View.VISIBLE);
    }

    private void updateTextPosition() {
        if (mTextVideoTime != null) {
            RelativeLayout.LayoutParams p = (LayoutParams) mTextVideoTime.getLayoutParams();
            // Centres the current-time text on the thumb's right edge in this layout's
            // coordinates; e.g. bar x 40, thumb left 100, thumb width 20 and text width 60 give a
            // left margin of 130.
            final float videoTimeViewOffset = playSeekBar.getX()
                    + playSeekBar.getSeekBarThumbLeft()
                    + playSeekBar.getSeekBarThumbWidth()
                    - (mTextVideoTime.getWidth() / 2);
            p.leftMargin = (int) videoTimeViewOffset;
            LogUtils.d("Op/OpPlayerTimedSeekBar", "updateTextPosition videoTimeViewOffset:", videoTimeViewOffset);
            mTextVideoTime.setLayoutParams(p);
        }
    }

    @Override
    public int getProgress() {
        // Sub-second precision is lost, since the bar holds whole scale units.
        return playSeekBar.getProgress() * PROGRESS_SCALE;
    }

    public void delaySeekTo(int msec) {
        seekBarEventHelper.delaySeekTo(msec);
    }

    private void changeSeekStatus(boolean isSeeking) {
        this.mIsSeeking = isSeeking;
    }

    @Override
    public boolean handleSeekEvent(KeyEvent event) {
        return seekBarEventHelper.handleSeekEvent(event);
    }

    public void setUserSeekListener(OpPlayerUserSeekListener userSeekListener) {
        this.userSeekListener = userSeekListener;
    }

    @Override
    public void onSeekBegin(int lastPosition) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "onSeekBegin： lastPosition", lastPosition);
        }
        // Set before notifying the listener, so any setProgress made from within the listener is
        // already held back unless forced.
        mIsSeeking = true;
        if (userSeekListener != null) {
            userSeekListener.onSeekBegin(lastPosition);
        }
    }

    @Override
    public void onProgressChanged(int lastPosition) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "onProgressChanged： lastPosition=", lastPosition);
        }
        if (userSeekListener != null) {
            userSeekListener.onProgressChanged(lastPosition);
        }
    }

    @Override
    public void onSeekEnd(int lastPosition) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "onSeekEnd： lastPosition", lastPosition);
        }
        mIsSeeking = false;
        if (userSeekListener != null) {
            userSeekListener.onSeekEnd(lastPosition);
        }
    }

    @Override
    public void onSeekCancel(int lastPosition) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "onSeekCancel： lastPosition", lastPosition);
        }
        mIsSeeking = false;
        if (userSeekListener != null) {
            userSeekListener.onSeekCancel(lastPosition);
        }
    }

    private final IOpPlayerSeekBar.OnSeekBarChangeListener mSeekBarChangeListener =
            new IOpPlayerSeekBar.OnSeekBarChangeListener() {
                private int mSeekStart;

                @Override
                public void onStopTrackingTouch(IOpPlayerSeekBar bar) {
                    // Converts the bar's seconds back to ms so it compares with the ms limits.
                    final int progress = bar.getProgress() * PROGRESS_SCALE;
                    final int seekTo;
                    // A drop beyond the seekable limit but within the total snaps to the limit
                    // unless the drag already started past it; e.g. with total 100000 and limit
                    // 60000, dropping at 80000 from 30000 seeks to 60000, but from 70000 stays at
                    // 80000. Any other drop is only capped at the total.
                    if (progress > mMaxSeekableProgress && progress <= mMaxProgress) {
                        if (mSeekStart > mMaxSeekableProgress) {
                            seekTo = progress;
                        } else {
                            seekTo = mMaxSeekableProgress;
                        }
                    } else {
                        seekTo = Math.min(mMaxProgress, progress);
                    }
                    // Forced so the target is shown even though a seek may be in progress.
                    setProgress(seekTo, true);
                    if (!mIsSeeking) {
                        mIsSeeking = true;
                    }
                    // Restarts the 400 ms window, so repeated releases keep mIsSeeking true until
                    // 400 ms after the last one, when MyHandler clears it.
                    myHandler.removeMessages(SEEKTO_PROGRESS);
                    int SEEK_DELAY_TIME = 400;
                    myHandler.sendEmptyMessageDelayed(SEEKTO_PROGRESS, SEEK_DELAY_TIME);
                    if (LogUtils.mIsDebug) {
                        LogUtils.d(TAG, "onStopTrackingTouch() progress=", progress,
                                ", seekTo=", seekTo);
                    }
                }

                @Override
                public void onStartTrackingTouch(IOpPlayerSeekBar bar) {
                    // Kept in milliseconds to match mMaxSeekableProgress
                    mSeekStart = bar.getProgress() * PROGRESS_SCALE;
                }

                @Override
                public void onProgressChanged(IOpPlayerSeekBar seekBar,
                                              int progress, boolean fromUser) {
                    // Keeps the time text following the thumb on every change, whether it comes
                    // from the user or from setProgress.
                    updateTextPosition();
                }
            };

    /**
     * Runs on the main looper and holds the view only weakly, so a pending delayed message neither
     * keeps a detached view alive nor touches one that has been collected; its only job is to
     * clear the seeking flag.
     */
    private static class MyHandler extends Handler {
        final WeakReference<OpPlayerTimedSeekBar> mWeakSeekBar;

        MyHandler(OpPlayerTimedSeekBar seekBar) {
            super(Looper.getMainLooper());
            mWeakSeekBar = new WeakReference<>(seekBar);
        }

        @Override
        public void handleMessage(Message msg) {
            OpPlayerTimedSeekBar seekBar = mWeakSeekBar.get();
            if (seekBar != null && msg.what == SEEKTO_PROGRESS) {
                seekBar.changeSeekStatus(false);
            }
        }
    }
}
