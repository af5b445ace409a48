/*
 * Shows a single-line title that, when its measured width exceeds a limit derived from maxEms,
 * scrolls left as a looping marquee. An inner text view measures the text and, if it is too wide,
 * replaces it with the text, a run of spaces and the text again, recording scroll distance,
 * duration and fade point. setText measures, resizes both views, rebuilds the ValueAnimator and
 * asks for a delayed start. Selection, window focus and attach state start or stop the marquee.
 * The animator's listeners move the inner view and update mStatus, which drives the fading edges
 * this frame draws.
 */
package com.selrabex.video.view;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.selrabex.video.R;
import com.selrabex.video.opr.widget.compat.OpCompatFrameLayout;
import com.selrabex.video.opr.widget.compat.OpCompatTextView;
import com.selrabex.video.utils.LogUtils;

public class OpActionBarMarqueeText extends OpCompatFrameLayout {
    private final String TAG = "IQMarqueeText";
    private final float FADING_EDGE_STRENGTH = 0.5F;
    /**
     * Marquee lifecycle: UNINITIALIZED until the first start, STARTING once start is called,
     * RUNNING from onAnimationStart, STOPPED after onAnimationEnd.
     */
    private static final byte MARQUEE_STOPPED = 0x0;
    private static final byte MARQUEE_STARTING = 0x1;
    private static final byte MARQUEE_RUNNING = 0x2;
    private static final byte MARQUEE_UNINITIALIZED = 3;
    private byte mStatus;
    /**
     * Gates one redraw per pass: it is set at start and repeat, and cleared with a postInvalidate
     * once the scroll reaches the fade stop.
     */
    private boolean mDrawLeftFade;
    private boolean mSelected; //is marquee selected ?
    private int mMaxEms; //default is 0;
    /**
     * Width limit in pixels, line height times mMaxEms. It stays 0 while mMaxEms is 0, and then
     * any text with nonzero width counts as too wide.
     */
    private int mMaxWidth;
    private static final int MARQUEE_DELAY = 1200; // Milliseconds
    /**
     * Passes per start; the animator repeats mRepeatLimit minus one times.
     */
    private int mRepeatLimit;
    private float mMarqueeScroll;   //This is horizontal scrolling coordinate
    private MarqueeInnerTextView mTextView;
    private ValueAnimator valueAnimation;
    private String mText;

    /**
     * Posted with MARQUEE_DELAY by startMarquee. getValues is null for an animator that
     * initAnimator has not configured, such as the fresh one made in onAttachedToWindow, so values
     * are built lazily here.
     */
    private Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            if (valueAnimation != null && valueAnimation.getValues() == null) {
                initAnimator();
            }
            // Only start when the animation is not already running
            if (valueAnimation != null && !valueAnimation.isStarted() && mStatus != MARQUEE_RUNNING) {
                mStatus = MARQUEE_STARTING;
                valueAnimation.start();
            }
        }
    };

    public OpActionBarMarqueeText(Context context) {
        this(context, null);
    }

    public OpActionBarMarqueeText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OpActionBarMarqueeText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mStatus = MARQUEE_UNINITIALIZED;
        mDrawLeftFade = false;
        mSelected = false;  //default value is false
        mRepeatLimit = 2;
        // Created up front so startRunnable and stopMarquee have an animator before initAnimator
        // configures it.
        valueAnimation = new ValueAnimator();
        // Attributes must be read before initView, because initView needs mMaxEms to compute
        // mMaxWidth.
        initAttrs(context, attrs, defStyle);
        initView(attrs);
    }

    @SuppressLint("ResourceAsColor")
    private void initView(AttributeSet attrs) {
        setHorizontalFadingEdgeEnabled(true);

        // The inner view gets the same attrs, so text attributes from the layout apply to it, but
        // setTextSize(20) below then replaces any size given there.
        mTextView = new MarqueeInnerTextView(getContext(), attrs);
        mTextView.setTextSize(20);
        mTextView.setSingleLine();
        if (mMaxEms > 0) {
            mMaxWidth = mTextView.getLineHeight() * mMaxEms;
        }
        // getMaxTextWidth is 0 until calculateTextWidth runs, so the inner view starts at width 0
        // and setText resizes it.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                mTextView.getMaxTextWidth(), LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        addView(mTextView, lp);

        // A FrameLayout with no background skips drawing itself, which would also skip its
        // horizontal fading edges; turning drawing on keeps them painted.
        if (getBackground() == null) {
            setWillNotDraw(false);
        }
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        TypedArray att = context.obtainStyledAttributes(attrs, R.styleable.scn_actionBar_marqueeText, defStyle, 0);
        // Only mMaxEms is read here; initView derives mMaxWidth from it.
        mMaxEms = att.getInt(R.styleable.scn_actionBar_marqueeText_marquee_maxEms, 0);
        // Falls back to 2 passes when the attribute is absent.
        mRepeatLimit = att.getInt(R.styleable.scn_actionBar_marqueeText_marquee_repeatLimit, 2);
        att.recycle();
    }

    /**
     * Rebuilds the animation from the inner view's current measurements. It first ends any running
     * pass and pending start, then clears old listeners so repeated setText calls do not stack
     * them.
     */
    private void initAnimator() {
        stopMarquee();
        if (valueAnimation == null) {
            valueAnimation = new ValueAnimator();
        }

        float scroll = mTextView.getMaxScroll();
        float duration = mTextView.getDuration();
        LogUtils.i(TAG, new Object[]{"initAnimator scroll is ", scroll, ", duration is ", (duration + MARQUEE_DELAY)});
        // Each pass scrolls linearly from 0 to maxScroll during the first duration/(duration +
        // MARQUEE_DELAY) of its time, then holds. Example: 10 characters plus 2 gap spaces give
        // duration 7200 ms, so the middle keyframe sits at 7200/8400 ≈ 0.857 and a pass lasts 8400
        // ms.
        Keyframe keyframe1 = Keyframe.ofFloat(0, 0);
        Keyframe keyframe2 = Keyframe.ofFloat(duration / (duration + MARQUEE_DELAY), scroll);
        Keyframe keyframe3 = Keyframe.ofFloat(1, scroll);
        PropertyValuesHolder valuesHolder = PropertyValuesHolder.ofKeyframe("translation", keyframe1, keyframe2, keyframe3);
        valueAnimation.setValues(valuesHolder);
        valueAnimation.setDuration((int)duration + MARQUEE_DELAY);
        // A limit of 2 gives one repeat, so two passes; a limit of 0 gives -1, which ValueAnimator
        // treats as INFINITE.
        valueAnimation.setRepeatCount(mRepeatLimit - 1);
        valueAnimation.setInterpolator(new LinearInterpolator());
        valueAnimation.removeAllListeners();
        valueAnimation.removeAllUpdateListeners();

        valueAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Guards the unboxing cast below.
                if (valueAnimator.getAnimatedValue("translation") == null) {
                    LogUtils.e(TAG, "animation.getAnimatedValue is null");
                    return;
                }
                // A negative translation slides the doubled text left. At maxScroll the second
                // copy sits where the first began, so each pass ends on the same picture it
                // started with.
                mMarqueeScroll = (Float) valueAnimator.getAnimatedValue("translation");
                mTextView.setTranslationX(-mMarqueeScroll);

                // One redraw once past the fade stop lets getLeftFadingEdgeStrength drop the left
                // fade.
                if (mMarqueeScroll >= mTextView.getFadeStop() && mDrawLeftFade) {
                    mDrawLeftFade = false;
                    postInvalidate();
                }
            }
        });

        valueAnimation.addListener(new Animator.AnimatorListener() {
            // RUNNING is set here and not in startRunnable, so the fading edges change only once
            // the animator really starts.
            @Override
            public void onAnimationStart(Animator animation) {
                LogUtils.d(TAG, "onAnimationStart~~");
                mStatus = MARQUEE_RUNNING;
                mDrawLeftFade = true;
                postInvalidate();
            }

            // Snaps back to the unscrolled position. stopMarquee's end() also arrives here, so
            // stopping mid-pass resets the text too.
            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtils.d(TAG, "onAnimationEnd~~");
                mStatus = MARQUEE_STOPPED;
                mTextView.setTranslationX(0);
                mMarqueeScroll = 0;
                postInvalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            // Re-arms the one-time fade redraw for the next pass, which restarts from the first
            // keyframe at scroll 0.
            @Override
            public void onAnimationRepeat(Animator animation) {
                LogUtils.d(TAG, "onAnimationRepeat~~");
                mDrawLeftFade = true;
                postInvalidate();
            }
        });
    }

    /**
     * Only schedules a start, and only when selected and the text is too wide. Focus, attach,
     * selection and setText all call this; startRunnable skips the start if the animator is
     * already started.
     */
    private void startMarquee() {
        LogUtils.i(TAG, new Object[]{"start marquee,IsMarquee = ", mTextView.isMarquee()});
        if (mSelected && mTextView.isMarquee()) {
            postDelayed(startRunnable, MARQUEE_DELAY);
        }
    }

    private void stopMarquee() {
        LogUtils.i(TAG, "stop marquee.");
        // end() rather than cancel, because end() fires onAnimationEnd, which resets translation,
        // scroll and status. removeCallbacks then drops any pending delayed start.
        if (valueAnimation != null && valueAnimation.isStarted()) {
            valueAnimation.end();
        }
        removeCallbacks(startRunnable);
    }

    public boolean isMarqueeRunning() {
        return mStatus == MARQUEE_RUNNING;
    }

    /**
     * Values of 0 or less are ignored and keep the previous limit.
     */
    public void setMaxEms(int maxEms) {
        if(maxEms > 0) {
            mMaxEms = maxEms;
            mMaxWidth = mTextView.getLineHeight() * mMaxEms;
            setParentWidth();
        }
    }

    /**
     * Caps this frame at the smaller of the width limit and the inner text width, e.g. min(300,
     * 1096) = 300. Layout params must already be set.
     */
    private void setParentWidth() {
        getLayoutParams().width = Math.min(mMaxWidth, mTextView.getMaxTextWidth());
    }

    /**
     * Takes effect at the next initAnimator, which runs on the next changed setText.
     */
    public void setRepeatLimit(int repeatLimit) {
        mRepeatLimit = repeatLimit;
    }

    public void setText(CharSequence text) {
        // Null or unchanged text is ignored, so the running animation is not restarted.
        if (text != null && !text.equals(mText)) {
            mText = text.toString();

            // Measuring first fills the width, scroll, duration and fade stop that setParentWidth
            // and initAnimator then read.
            mTextView.calculateTextWidth(mText, mMaxWidth);
            mTextView.getLayoutParams().width = mTextView.getMaxTextWidth();
            setParentWidth();

            initAnimator();
            startMarquee();
        }
    }

    public void setTextSize(int unit, float size) {
        mTextView.setTextSize(unit, size);
        //mTextView.getLineHeight() is about to change, reset mMaxWidth value.
        setMaxEms(mMaxEms);
        if (mText != null) {
            // Clearing mText gets past setText's equality check, so the same text is measured
            // again at the new size.
            String text = mText;
            mText = null;
            setText(text);
        }
    }

    public void setTextColor(int Color) {
        mTextView.setTextColor(Color);
    }

    @Override
    public void setVisibility(int visibility){
        super.setVisibility(visibility);
        mTextView.setVisibility(visibility);
    }

    /**
     * Reports only the inner view's own visibility, not that of this frame or its ancestors.
     */
    @Override
    public boolean isShown() {
        return (mTextView != null && mTextView.getVisibility() == VISIBLE);
    }

    /**
     * Returns true if the string has been set via {@link #setText(CharSequence)}
     * and is wider than the maximum width.
     */
    public boolean shouldMarquee() {
        return mTextView != null && mTextView.isMarquee();
    }

    @Override
    public void setSelected(boolean selected) {
        // Kept so startMarquee, which focus and attach also call, knows whether scrolling is
        // wanted.
        mSelected = selected;
        if (selected) {
            startMarquee();
        } else {
            stopMarquee();
        }
    }

    /**
     * The left edge fades only while running and before the fade stop: with fade stop 550, scroll
     * 300 gives 0.5 and scroll 600 gives 0.
     */
    @Override
    protected float getLeftFadingEdgeStrength() {
        if (mStatus == MARQUEE_RUNNING) {
            if (mMarqueeScroll <= mTextView.getFadeStop()) {
                return FADING_EDGE_STRENGTH;
            }
            return 0.0f;
        }
        return 0.0f;
    }

    @Override
    protected float getRightFadingEdgeStrength() {
        // The right edge stays faded after a run has ended; before the first start, including
        // while STARTING, it is not faded.
        if (mStatus == MARQUEE_RUNNING || mStatus == MARQUEE_STOPPED) {
            return FADING_EDGE_STRENGTH;
        }
        return 0.0f;
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        super.onWindowFocusChanged(focused);
        if (focused) {
            startMarquee();
        } else {
            stopMarquee();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (valueAnimation == null) {
            valueAnimation = new ValueAnimator();
        }
        startMarquee();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.d(TAG, "onDetachedFromWindow");
        stopMarquee();
        // After detach the animator is gone until the view is attached again or initAnimator
        // runs; the null checks in startRunnable and stopMarquee cover that.
        if (valueAnimation != null) {
            valueAnimation.removeAllListeners();
            valueAnimation.removeAllUpdateListeners();
            valueAnimation = null;
        }
    }

    @SuppressLint("AppCompatCustomView")
    private static class MarqueeInnerTextView extends OpCompatTextView {
        /**
         * The gap between the two copies is built from whole units of this one space.
         */
        private final String GAP_TEXT = " ";
        // Duration per character in milliseconds
        private final int SPEED = 600;
        private int mTextNum;
        private float mMaxScroll; //maximum horizontal scrolling coordinate
        private int mMaxTextWidth;  //spliced text width
        private float mFadeStop; //scrolling to FadeStop, the left edge begin display mark.
        private boolean mIsMarquee = false;
        private TextPaint mPaint;

        public MarqueeInnerTextView(Context context) {
            this(context, null);
        }

        public MarqueeInnerTextView(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public MarqueeInnerTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            mPaint = getPaint();
        }

        /**
         * Fitting text is shown as is, with only its width recorded; the marquee fields keep their
         * earlier values. Wider text is doubled with a gap and sets scroll distance, view width,
         * fade stop and character count.
         */
        public void calculateTextWidth(String text, int parentMaxWidth) {
            // Empty text clears the shown text and stops any marquee.
            if (text == null || text.length() == 0) {
                mIsMarquee = false;
                mMaxTextWidth = 0;
                setText(text);
                return;
            }
            float textWidth = mPaint.measureText(text);
            if (textWidth <= parentMaxWidth) {
                mIsMarquee = false;
                mMaxTextWidth = (int) textWidth;
                setText(text);
            } else {
                mIsMarquee = true;
                // Example: max width 300 gives gapWidth 100. With 8 px spaces, that is 12 spaces, a
                // 96 px gap. A 500 px text then gives maxScroll 596, width 1096 and fadeStop 550.
                int gapWidth = parentMaxWidth / 3;
                float gapUnit = mPaint.measureText(GAP_TEXT);
                int gapNum; //number of GAP_TEXT
                // A zero-width space falls back to 5 spaces, so the gap adds characters but no
                // width.
                if (gapUnit == 0) {
                    gapNum = 5;
                } else {
                    gapNum = (int) (gapWidth / gapUnit);
                }
                float gap = gapNum * gapUnit;

                mMaxScroll = textWidth + gap;
                // The width covers both copies and the gap, so the second copy is fully laid out
                // at the end of a pass.
                mMaxTextWidth = (int) (textWidth + mMaxScroll);

                mFadeStop = textWidth + parentMaxWidth / 6.0F;
                // Gap spaces count as characters, so a wider limit, which gives more spaces, also
                // makes each pass longer.
                mTextNum = text.length() + gapNum;

                spliceMarqueeText(text, gapNum);
            }
        }

        private void spliceMarqueeText(String originalText, int gapNum) {
            StringBuilder builder = new StringBuilder();
            builder.append(originalText);
            for (int i = 0; i < gapNum; i++) {
                builder.append(GAP_TEXT);
            }
            builder.append(originalText);
            setText(builder.toString());
        }

        public int getMaxTextWidth() {
            return mMaxTextWidth;
        }

        public float getMaxScroll() {
            return mMaxScroll;
        }

        /**
         * SPEED per character, e.g. 12 characters give 7200 ms. The result is 0 if no text has
         * ever needed a marquee.
         */
        public int getDuration() {
            return mTextNum * SPEED;
        }

        public float getFadeStop() {
            return mFadeStop;
        }

        public boolean isMarquee() {
            return mIsMarquee;
        }
    }
}
