package com.selrabex.video.player.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.selrabex.video.R;
import com.selrabex.video.opr.widget.compat.OpCompatTextView;
import com.selrabex.video.utils.LogUtils;

/**
 * A text view with marquee enabled, which scrolls the text that could not be shown fully in
 * its limited width.
 */
public class AutoMarqueeTextView extends OpCompatTextView {
    private static final String TAG = "Player/Ui/AutoMarqueeTextView";

    // The max count of marquee running repeat. 3 at default.
    private static final int MARQUEE_REPEAT_LIMIT_DEFAULT = 3;

    // Delay before the scrolling starts. 1000ms at default.
    private static final int FIRST_SCROLL_DELAY_DEFAULT = 1000;

    // The interval between two scrolling. 10000ms at default.
    private static final int ROLLING_INTERVAL_DEFAULT = 10000;

    // Default scrolling speed, 100 pixels per second.
    private static final int SCROLL_STEP_DEFAULT = 100;

    // The default separator count, 6 blank wide separator character U+3000 at default.
    private static final int SEPARATOR_COUNT_DEFAULT = 6;

    /**
     * Indicate that the marquee is currently stopped.
     */
    private static final byte MARQUEE_STOPPED = 0x0;

    /**
     * Indicate that the marquee is running and waiting for start scroll.
     */
    private static final byte MARQUEE_STARTING = 0x1;

    /**
     * Indicate that the marquee is running and doing scrolling.
     */
    private static final byte MARQUEE_RUNNING = 0x2;

    /**
     * Indicate that the marquee is paused.
     */
    private static final byte MARQUEE_PAUSED = 0x3;

    private static final int MSG_START_MARQUEE = 1;
    private static final int MSG_RESUME_MARQUEE = 2;

    // Scroller related
    private int mXPaused = 0; // The position of the pause in relation to the beginning of the text.
    private int mRollingInterval; //Interval between scroll.
    private int mFirstScrollDelay; // Delay times for the first execution of the scroll animation.
    private int mScrollStep; // Scrolling step.
    private Scroller mScroller;
    private boolean mFirst = true; // Control to send FIRST_SCROLL_DELAY at first time.
    private boolean mAutoMarquee = true; //true: auto marquee; false: manual operation
    private byte mStatus; // Current status.

    // Multi times marquee running related.
    private int mCurMarqueeRepeatLimit; // Current marquee repeat times left.
    private int mMarqueeRepeatMaxCount; // The max repeat count.

    // Separator text left or right, and the count of the separator character U+3000.
    private String mSeparatorStr;
    private int mSeparatorCount;

    // Will be true after decorate text with mSeparatorStr. Use to avoid infinite loop call the
    // afterTextChanged of mTextWatcher. Will be false once receive a new text of mTextWatcher.
    private boolean mHasDecorated;

    // Record original text without mSeparatorStr.
    private CharSequence mOriginalText;

    private boolean mStartedByUser;

    // Handler.
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Both messages funnel into realStartMarqueeInner on the main looper; START resets the
            // position and repeat count, RESUME continues from mXPaused.
            switch (msg.what) {
                case MSG_START_MARQUEE:
                    realStartMarqueeInner(true);
                    break;

                case MSG_RESUME_MARQUEE:
                    realStartMarqueeInner(false);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Keeps mOriginalText in step with text set from outside and restarts the marquee for new
     * text, while hiding its own decorated text from itself.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence mCurText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Captured before the change so the decorated text can be put back if a caller sets
            // the same original text again.
            mCurText = getText();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable editable) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "afterTextChanged, Editable : " + editable);
            }

            // Empty text can never overflow, so the marquee stops and the next non-empty text
            // counts as new.
            if (TextUtils.isEmpty(editable)) {
                mHasDecorated = false;
                mOriginalText = editable;
                stopMarqueeInner();
            } else {
                if (TextUtils.equals(mOriginalText, editable)) {
                    if (LogUtils.mIsDebug) {
                        LogUtils.d(TAG, "afterTextChanged, is the same text");
                    }

                    // A caller set the plain text we already show decorated; restore the decorated
                    // copy, with the watcher detached so this setText does not re-enter
                    // afterTextChanged.
                    if (mHasDecorated) {
                        removeTextChangedListener(this);
                        setText(mCurText);
                        addTextChangedListener(this);
                    }
                } else {
                    if (LogUtils.mIsDebug) {
                        LogUtils.d(TAG, "afterTextChanged, new text");
                    }

                    // New text: clear the flag so realResumeMarqueeInner decorates it again before
                    // scrolling.
                    mHasDecorated = false;
                    mOriginalText = editable;
                    if (mAutoMarquee) {
                        startMarqueeInner();
                    } else if (mStartedByUser) {
                        startMarqueeInner();
                    }
                }
            }
        }
    };

    public AutoMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }


    public AutoMarqueeTextView(Context context) {
        this(context, null);
    }

    public AutoMarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.scn_player_marqueeTextView);
        mRollingInterval = ta.getInt(R.styleable.scn_player_marqueeTextView_rollingInterval,
                ROLLING_INTERVAL_DEFAULT);

        mFirstScrollDelay = ta.getInt(
                R.styleable.scn_player_marqueeTextView_firstScrollDelay,
                FIRST_SCROLL_DELAY_DEFAULT);

        mScrollStep = ta.getInt(R.styleable.scn_player_marqueeTextView_scrollStep,
                SCROLL_STEP_DEFAULT);

        mMarqueeRepeatMaxCount = ta.getInt(
                R.styleable.scn_player_marqueeTextView_marqueeRepeatLimit,
                MARQUEE_REPEAT_LIMIT_DEFAULT);

        mSeparatorCount = ta.getInt(R.styleable.scn_player_marqueeTextView_separatorCount,
                SEPARATOR_COUNT_DEFAULT);

        mAutoMarquee = ta.getBoolean(R.styleable.scn_player_marqueeTextView_autoMarquee, true);

        ta.recycle();

        // One unwrapped, unellipsized line lets the text run past the right edge so it can be
        // scrolled into view.
        setSingleLine();
        setEllipsize(null);
        setHorizontallyScrolling(true);

        updateSeparator();

        // mScrollStep is the divisor of the scroll duration, so a non-positive value from
        // attributes falls back to 100 px/s.
        if (mScrollStep <= 0) {
            mScrollStep = SCROLL_STEP_DEFAULT;
        }

        // Read before the watcher is added, so text set from XML is the baseline for the same-text
        // check.
        mOriginalText = getText();
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "initView, auto marquee : ", mAutoMarquee,
                    ", initial text : ", mOriginalText);
        }

        addTextChangedListener(mTextWatcher);
    }

    /**
     * With a count of 6 the separator is six U+3000 characters; a count of 0 or less means no
     * separator and no decoration.
     */
    private void updateSeparator() {
        if (mSeparatorCount > 0) {
            StringBuilder sb = new StringBuilder();

            for (int i = mSeparatorCount; i > 0; i--) {
                // U+3000 is a blank wide character
                sb.append('\u3000');
            }

            mSeparatorStr = sb.toString();
        } else {
            mSeparatorStr = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "onWindowFocusChanged, hasWindowFocus : ", hasWindowFocus,
                    ", mStartedByUser : ", mStartedByUser);
        }

        // In manual mode focus only restarts the marquee if the user last asked it to run; losing
        // focus always stops it.
        if (mAutoMarquee) {
            startStopMarquee(hasWindowFocus);
        } else {
            startStopMarquee(hasWindowFocus && mStartedByUser);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "onFocusChanged, focused : ", focused, ", mStartedByUser : ",
                    mStartedByUser);
        }

        // Ignore focus changes while the view is temporarily detached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isTemporarilyDetached()) {
            return;
        }

        if (mAutoMarquee) {
            startStopMarquee(focused);
        } else {
            startStopMarquee(focused && mStartedByUser);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "onVisibilityChanged, visibility : ", visibility,
                    ", mStartedByUser : ", mStartedByUser);
        }

        if (mAutoMarquee) {
            startStopMarquee(visibility == VISIBLE);
        } else {
            startStopMarquee(visibility == VISIBLE && mStartedByUser);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "onAttachedToWindow");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "onDetachedFromWindow");
        }
        stopMarqueeInner();
    }

    /**
     * Start the marquee, applies only if the text is larger than the available
     * width.
     */
    @Override
    public void startMarquee() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "startMarquee");
        }

        // Any manual call switches off auto mode until setAutoMarquee(true), so later focus and
        // visibility changes only restart the marquee if mStartedByUser is set.
        mStartedByUser = true;
        mAutoMarquee = false;
        startMarqueeInner();
    }

    /**
     * Resume the marquee.
     */
    public void resumeMarquee() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "resumeMarquee");
        }

        mStartedByUser = true;
        mAutoMarquee = false;
        resumeMarqueeInner();
    }

    /**
     * Pause at the current scrolling position.
     */
    public void pauseMarquee() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "pauseMarquee");
        }

        mStartedByUser = false;
        mAutoMarquee = false;
        pauseMarqueeInner();
    }

    /**
     * Stop the marquee, reset to the initial text position.
     */
    @Override
    public void stopMarquee() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "stopMarquee");
        }

        mStartedByUser = false;
        mAutoMarquee = false;
        stopMarqueeInner();
    }

    private void startMarqueeInner() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "startMarqueeInner");
        }

        // Dropping a queued request first collapses repeated starts into one restart.
        mHandler.removeMessages(MSG_START_MARQUEE);
        mHandler.sendEmptyMessage(MSG_START_MARQUEE);
    }

    private void resumeMarqueeInner() {
        mHandler.removeMessages(MSG_RESUME_MARQUEE);
        mHandler.sendEmptyMessage(MSG_RESUME_MARQUEE);
    }

    private void pauseMarqueeInner() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "pauseMarqueeInner");
        }

        mStatus = MARQUEE_PAUSED;
        if (mScroller != null) {
            // Read the position before abortAnimation, which jumps the scroller to its final X.
            mXPaused = mScroller.getCurrX();
            mScroller.abortAnimation();
        }
    }

    private void stopMarqueeInner() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "stopMarqueeInner");
        }

        // Clears queued start/resume messages and the delayed scroll runnable, so nothing restarts
        // after a stop.
        mHandler.removeCallbacksAndMessages(null);
        mStatus = MARQUEE_STOPPED;
        mXPaused = 0;
        mCurMarqueeRepeatLimit = 0;
        if (mScroller != null) {
            // A zero-length scroll to X 0 makes the next computeScroll pass scroll the view back
            // to the start of the text.
            mScroller.startScroll(0, 0, 0, 0, 0);
            invalidate();
        }
    }

    private void startStopMarquee(boolean start) {
        if (start) {
            startMarqueeInner();
        } else {
            stopMarqueeInner();
        }
    }

    /**
     * restart=true rewinds to the beginning and refills the repeat count; restart=false keeps the
     * paused offset.
     */
    private void realStartMarqueeInner(final boolean restart) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "realStartMarqueeInner, restart : ", restart,
                    ", isShown : ", isShown());
        }

        // A hidden view does not scroll; a later focus or visibility change requests it again.
        if (!isShown()) {
            return;
        }

        // Before layout the width is unknown; retry once after the next layout pass. The listener
        // removes itself first, so each attempt registers at most one listener.
        if (this.getWidth() == 0) {
            ViewTreeObserver viewTreeObserver = getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    realStartMarqueeInner(restart);
                }
            });

        } else {
            // Reach here if the width can be got.
            if (canMarquee()) {
                // Setting STOPPED here lets a running marquee be restarted instead of being
                // skipped by the running check.
                if (restart) {
                    mXPaused = 0;
                    mStatus = MARQUEE_STOPPED;
                    mFirst = true;
                    mCurMarqueeRepeatLimit = mMarqueeRepeatMaxCount;
                }
                realResumeMarqueeInner();
            } else {
                stopMarqueeInner();
            }
        }
    }

    private void realResumeMarqueeInner() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "realResumeMarqueeInner, mStatus : ", mStatus,
                    ", mCurMarqueeRepeatLimit : ", mCurMarqueeRepeatLimit);
        }

        // Already scheduled or scrolling; a second call would reset the scroll mid-way.
        if (MARQUEE_STARTING == mStatus || MARQUEE_RUNNING == mStatus) {
            return;
        }

        // Decorate only once per text so repeated loops do not keep growing the string.
        if (!mHasDecorated) {
            mHasDecorated = true;
            decorateText(getText());
        }

        // Measured with one separator: scrolling by text plus separator brings the second copy to
        // where the first began, so each loop ends on the same picture it started with.
        final int textWidth = calculateTextWidth(true);
        final int distance = textWidth - mXPaused; // the distance of the left moving, unit in px.
        // For example a 400 px text plus a 100 px separator at 100 px/s gives 5000 ms; resuming
        // from X 200 gives 300 px and 3000 ms.
        final int duration = (int) (1000.0 * distance / mScrollStep);
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "realResumeMarqueeInner, mXPaused : ", mXPaused,
                    ", distance : ", distance,
                    ", textWidth : ", textWidth,
                    ", duration : ", duration);
        }

        if (null == mScroller) {
            mScroller = new Scroller(getContext(), new LinearInterpolator());
        }

        mStatus = MARQUEE_STARTING;
        // Only one pending scroll runnable may exist at a time.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (LogUtils.mIsDebug) {
                    LogUtils.d(TAG, "startScroll, mStatus : ", mStatus);
                }

                // A pause or stop during the delay changes mStatus, and then the delayed scroll
                // does nothing.
                if (mStatus == MARQUEE_STARTING) {
                    mStatus = MARQUEE_RUNNING;
                    mScroller.startScroll(mXPaused, 0, distance, 0, duration);
                    mFirst = true;
                    invalidate();
                }
            }
        }, mFirst ? mFirstScrollDelay : mRollingInterval);
    }

    private boolean canMarquee() {
        // Available width excludes compound padding and drawables; zero or negative width never
        // scrolls.
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int textWidth = calculateTextWidth(false);
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "canMarquee, width : ", width,
                    ", text width : ", textWidth);
        }

        return (width > 0) && (textWidth > width);
    }

    private int calculateTextWidth(boolean hasSeparator) {
        int textWidth = 0;
        // Measures mOriginalText, not the decorated text on screen, so the duplicated copy never
        // counts toward the width.
        if (!TextUtils.isEmpty(getText())) {
            String strTxt = mOriginalText.toString();
            if (hasSeparator && !TextUtils.isEmpty(mSeparatorStr)) {
                strTxt += mSeparatorStr;
            }
            textWidth = (int) getPaint().measureText(strTxt);
        }
        return textWidth;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        if (mScroller == null) {
            return;
        }

        // While the scroller runs, each frame moves the content left by the current X and asks for
        // another frame.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        } else {
            if (MARQUEE_RUNNING == mStatus) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d(TAG, "computeScroll, finish, " +
                            "scroller current X : ", mScroller.getCurrX(),
                            ", mCurMarqueeRepeatLimit : ", mCurMarqueeRepeatLimit);
                }

                // A repeat count of 0 or less never reaches 0 here: 0 becomes -1, and negative
                // counts are left as they are, so the marquee repeats until stopped.
                if (mCurMarqueeRepeatLimit >= 0) {
                    mCurMarqueeRepeatLimit--;
                }

                // With the default of 3 the text scrolls three times, then stop rewinds it to the
                // start.
                if (0 == mCurMarqueeRepeatLimit) {
                    stopMarqueeInner();
                } else {
                    // Another loop follows, after the rolling interval.
                    mStatus = MARQUEE_STOPPED;
                    // Clear mFirst, so that the next loop waits the rolling interval.
                    mFirst = false;
                    realResumeMarqueeInner();
                }
            }
        }
    }

    private void decorateText(CharSequence text) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "decorateText, originalText : " + text);
        }

        mOriginalText = text;
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(mSeparatorStr)) {
            // For example "abc" with six separators becomes "abc" + six U+3000 + "abc", so the
            // tail of one copy is followed by the head of the next.
            CharSequence decoratedText = text + mSeparatorStr + text;
            removeTextChangedListener(mTextWatcher);
            setText(decoratedText);
            addTextChangedListener(mTextWatcher);
        }
    }

    /**
     * Get the interval of text rolling
     */
    public int getRollingInterval() {
        return mRollingInterval;
    }

    /**
     * Set the interval of text rolling
     *
     * @param rollingDuration rolling interval
     */
    public void setRollingInterval(int rollingDuration) {
        this.mRollingInterval = rollingDuration;
    }

    /**
     * Delay to scroll when startScroll is firstly called,
     * default value is {@value #FIRST_SCROLL_DELAY_DEFAULT} ms
     */
    public void setScrollFirstDelay(int scrollFirstDelay) {
        this.mFirstScrollDelay = scrollFirstDelay;
    }

    /**
     * Return delay to scroll
     */
    public int getScrollFirstDelay() {
        return mFirstScrollDelay;
    }

    /**
     * Define the scrolling speed in pixels per second,
     * default value is {@value #SCROLL_STEP_DEFAULT}
     */
    public void setScrollStep(int scrollStep) {
        this.mScrollStep = scrollStep;
    }

    /**
     * Get the count of blank separator character U+3000
     */
    public int getSeparatorCount() {
        return mSeparatorCount;
    }

    /**
     * Set the count of blank separator character U+3000, default is
     * {@link #SEPARATOR_COUNT_DEFAULT}.
     */
    public void setSeparatorCount(int separatorCount) {
        this.mSeparatorCount = separatorCount;
        updateSeparator();
    }

    /**
     * Judge whether is auto marquee
     */
    public boolean isAutoMarquee() {
        return this.mAutoMarquee;
    }

    /**
     * Set auto marquee
     */
    public void setAutoMarquee(boolean autoMarquee) {
        this.mAutoMarquee = autoMarquee;
    }

    /**
     * Set the max repeat count
     * @param marqueeRepeatMaxCount the max repeat count
     */
    public void setMarqueeRepeatMaxCount(int marqueeRepeatMaxCount) {
        this.mMarqueeRepeatMaxCount = marqueeRepeatMaxCount;
    }

    /**
     * Judge whether the marquee is running.
     */
    public boolean isMarqueeRunning() {
        // STARTING counts as running, because the delayed scroll is already scheduled.
        return MARQUEE_STARTING == mStatus || MARQUEE_RUNNING == mStatus;
    }
}
