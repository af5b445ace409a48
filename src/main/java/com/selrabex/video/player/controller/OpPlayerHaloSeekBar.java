/*
 * A horizontal seek bar view that paints a background track, a secondary band, a gradient progress
 * bar and a thumb image, and reports progress to a listener. Geometry is built only after layout:
 * initProgress derives the track length from the view width, and updateProgressPos creates the
 * rectangles, which updateSecondaryProgress and updateThumb then resize from progress and max. The
 * setters clamp their values, move those rectangles and request a redraw; onDraw recomputes the
 * progress bar length each frame and notifies the listener. Progress and secondary progress
 * survive recreation through the SavedState parcel.
 */
package com.selrabex.video.player.controller;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selrabex.video.R;
import com.selrabex.video.opr.widget.compat.OpCompatView;
import com.selrabex.video.player.utils.OpResourceUtil;
import com.selrabex.video.utils.LogUtils;

public class OpPlayerHaloSeekBar extends OpCompatView implements
                                            IOpPlayerSeekBar {
    private static final String    TAG                      = "Op/OpPlayerHaloSeekBar";

    protected Paint                mPaint;

    protected Rect                 mBackgroundRect;

    protected Rect                 mRectSecondaryProgress;

    /**
     * Fraction of the track covered by progress (mProgress / mMax), recomputed at the start of
     * every onDraw.
     */
    private float                  mSection;

    private boolean                mIsDragging              = false;

    private int                    mProgress;

    private int                    mSecondaryProgress;

    private int                    mMax;

    protected int                  mSecondaryProgressColor;
    protected int                  mBackgroundColor;
    protected int                  mProgressColor;
    private int                    mMiddleColor;

    private OnSeekBarChangeListener mOnSeekBarChangeListener;
    private int                     mProgressHeight;
    private Rect                    mRectThumb;
    protected Bitmap                mThumb;
    protected Paint                 mThumbPaint;
    protected Paint                 mBitmapPaint;
    protected NinePatch             mThumbNinePatch;
    /**
     * Pixel length of the thumb slot; half of it insets the track from the left edge and is also
     * the vertical centre line of the track and thumb.
     */
    private int                     mThumbLength;
    /**
     * Pixel size of the drawn thumb; updateThumb makes mRectThumb exactly this wide.
     */
    private int                     mThumbDiam;
    private int                     mPaddingLeft;
    private int                     mPaddingRight;
    private int                     mThumbColor;
    /**
     * Start and end colours of the progress gradient, copied from the colour fields when
     * initColorData runs.
     */
    private int [] mColorArray;
    /**
     * Usable track length in pixels, the view width minus mThumbLength, set by initProgress on
     * layout; it stays 0 until the first layout.
     */
    private int     mSeekBarWidth;

    public OpPlayerHaloSeekBar(Context context) {
        this(context, null);
    }

    public OpPlayerHaloSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OpPlayerHaloSeekBar(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The attribute array must be recycled only after every value is read from it, which is
        // why recycle comes after all the getters.
        final TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.OpPlayerSeekBar);
        mProgress = a.getInteger(R.styleable.OpPlayerSeekBar_progress, 0);
        mSecondaryProgress = a.getInteger(
                R.styleable.OpPlayerSeekBar_secondary_progress, 0);
        mMax = a.getInteger(R.styleable.OpPlayerSeekBar_max, 100);
        mSecondaryProgressColor = a.getColor(
                R.styleable.OpPlayerSeekBar_secondary_progress_bg_color,
                0x44828181);
        mBackgroundColor = a.getColor(
                R.styleable.OpPlayerSeekBar_progress_bg_color, 0x4C828181);
        mProgressColor = a.getColor(R.styleable.OpPlayerSeekBar_progress_color,
                0x175100);
        mMiddleColor = a.getColor(R.styleable.OpPlayerSeekBar_middle_color,
                OpResourceUtil.getColor(R.color.scn_color_FF00BCFF));
        mThumbColor = a.getColor(R.styleable.OpPlayerSeekBar_thumb, OpResourceUtil.getColor(R.color.scn_color_2481DC));

        mProgressHeight = context.getResources().getDimensionPixelSize(
                R.dimen.dimen_5dp);

        a.recycle();

        initPaint();
        // Must run after the colours are read above, because the array holds copies of the int
        // values taken at this moment.
        initColorData();
        mThumb = BitmapFactory.decodeResource(getResources(),
                R.drawable.scn_player_seekbar_point);
        // A bitmap decoded from a nine-patch resource carries a chunk; with it the thumb is drawn
        // stretchable through NinePatch, otherwise onDraw scales the plain bitmap into mRectThumb.
        byte[] ninePatchChunk = mThumb.getNinePatchChunk();
        if (ninePatchChunk != null) {
            mThumbNinePatch = new NinePatch(mThumb, ninePatchChunk, null);
        }
        mThumbLength = context.getResources().getDimensionPixelSize(
                R.dimen.dimen_48dp);
        mThumbDiam = context.getResources().getDimensionPixelSize(
                R.dimen.dimen_24dp);
    }

    private void initPaint() {
        mPaint = new Paint();
        mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBitmapPaint.setFilterBitmap(true);
    }

    private void initColorData() {
        mColorArray = new int[]{mProgressColor, mThumbColor};
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Only progress and secondary progress are stored; max and colours come back from the XML
        // attributes when the view is recreated.
        SavedState ss = new SavedState(superState);

        ss.progress = mProgress;
        ss.secondaryProgress = mSecondaryProgress;
        LogUtils.i(TAG, "onSaveInstanceState progress=", mProgress);
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast relies on the state having been produced by onSaveInstanceState above.
        // Restoring through the setters clamps the values to the current mMax; if no layout has
        // run yet, the rectangles are null and their positions are set later by initProgress.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        setProgress(ss.progress);
        setSecondaryProgress(ss.secondaryProgress);
        LogUtils.i(TAG, "onRestoreInstanceState progress=", ss.progress);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact or at-most spec yields the spec size and an unspecified spec yields the
        // suggested minimum, so the view fills whatever size its parent gives it.
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // All geometry depends on getWidth, so the rectangles are rebuilt only when the bounds
        // change.
        if (changed) {
            if (LogUtils.mIsDebug) {
                LogUtils.i(TAG, "onLayout changed=", changed, " (", left, ",",
                        top, ",", right, ",", bottom, ")");
            }
            initProgress();
            postInvalidate();
        }
    }

    @Override
    public void setThumb(int resId) {
    }

    @Override
    public void setThumbOffset(int offset) {
        // Rebuilds every rectangle from the cached width fields and the current progress values.
        updateProgressPos();
        postInvalidate();
    }

    @Override
    public synchronized void setMax(int max) {
        // A negative max becomes 0. Progress above the new max is pulled down to it before the
        // thumb and band are repositioned.
        if (max < 0) {
            max = 0;
        }
        if (max != mMax) {
            mMax = max;

            if (mProgress > max) {
                mProgress = max;
            }
            updateSecondaryProgress();
            updateThumb();
            postInvalidate();
        }
    }

    @Override
    public synchronized int getMax() {
        return mMax;
    }

    /**
     * Returns the height of the progress track in pixels.
     */
    public int getProgressHeight() {
        if (LogUtils.mIsDebug) {
            LogUtils.i(TAG, "getProgressHeight = ", mProgressHeight);
        }
        return mProgressHeight;
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Clamps into 0..mMax; for example with mMax 100, -5 becomes 0 and 150 becomes 100. An
        // unchanged value skips the repositioning and redraw.
        if (progress < 0) {
            progress = 0;
        }
        if (progress > mMax) {
            progress = mMax;
        }
        if (progress != mProgress) {
            mProgress = progress;
            updateThumb();
            invalidate();
        }
    }

    @Override
    public synchronized void setSecondaryProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > mMax) {
            progress = mMax;
        }
        // Same clamping as setProgress, but the redraw is requested through postInvalidate.
        if (progress != mSecondaryProgress) {
            mSecondaryProgress = progress;
            updateSecondaryProgress();
            postInvalidate();
        }
    }

    @Override
    public synchronized int getProgress() {
        return mProgress;
    }

    public synchronized int getSecondProgress() {
        return mSecondaryProgress;
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        mOnSeekBarChangeListener = l;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setAntiAlias(true);
        // Float division keeps the fraction exact; for example progress 50 of max 100 gives 0.5.
        mSection = mProgress / (float) mMax;
        mPaint.setColor(mBackgroundColor);
        canvas.drawRect(mBackgroundRect, mPaint);
        mPaint.setColor(mSecondaryProgressColor);
        canvas.drawRect(mRectSecondaryProgress, mPaint);

        // Pixel length of the progress bar; with mSeekBarWidth 952 and mSection 0.5 this is 476,
        // so the bar spans from x 24 to 500 when mThumbLength is 48.
        int progress = (int) (mSeekBarWidth * mSection);
        // This runs on every draw, so the listener can follow a thumb that moved without a
        // setProgress call (layout, setMax); it gets the progress value, not the pixel length.
        onProgressChanged(this, mProgress, false);
        // A new gradient is needed each frame because its end point follows the current progress
        // length; it runs from x 0 to that length, from the progress colour to the thumb colour.
        LinearGradient linearGradient = new LinearGradient(0, 0, progress, mProgressHeight,
                mColorArray, null, Shader.TileMode.CLAMP);

        mThumbPaint.setShader(linearGradient);
        // Caps the bar at the track end so a progress length past mSeekBarWidth never draws beyond
        // the background track.
        if (progress <= mSeekBarWidth) {
            canvas.drawRect(mThumbLength/2, mThumbLength/2 - mProgressHeight/2, mThumbLength/2 + progress,
                    mThumbLength/2 + mProgressHeight/2, mThumbPaint);
        } else {
            canvas.drawRect(mThumbLength/2, mThumbLength/2 - mProgressHeight/2, mThumbLength/2 + mSeekBarWidth,
                    mThumbLength/2 + mProgressHeight/2, mThumbPaint);
        }
        LogUtils.i(TAG, "onDraw progress= ", progress, "-mSeekBarWidth=" , mSeekBarWidth, "-mProgress=", mProgress,"-mMax=",mMax,"-mSection=",mSection);
        // The thumb is painted last so it sits on top of the track and progress bar.
        if (mThumbNinePatch != null) {
            mThumbNinePatch.draw(canvas, mRectThumb);
        } else if (mThumb != null) {
            canvas.drawBitmap(mThumb, null, mRectThumb, mBitmapPaint);
        }
        if (LogUtils.mIsDebug) {

        }
    }

    private void onProgressChanged(IOpPlayerSeekBar seekBar, int progress,
                                   boolean fromUser) {
        mIsDragging = true;
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onProgressChanged(seekBar, progress,
                    fromUser);
        }
    }

    private void initProgress() {
        // For example a 1000 px wide view with a 48 px thumb slot gives a 952 px track. The
        // paddings are cached here for trackTouchEvent.
        mSeekBarWidth = getWidth() - mThumbLength;
        LogUtils.i(TAG, "initProgress getWidth=", getWidth(), "-mThumbLength=", mThumbLength,"-mSeekBarWidth=",mSeekBarWidth);
        mPaddingLeft = getPaddingLeft();
        mPaddingRight = getPaddingRight();

        updateProgressPos();
    }

    private void updateProgressPos() {
        // The secondary band starts with a zero right edge; updateSecondaryProgress sets its real
        // right edge. All track rectangles are centred on y = mThumbLength / 2, so with a 5 px
        // height they span y 22 to 26.
        mRectSecondaryProgress = new Rect(mThumbLength / 2, mThumbLength / 2 - mProgressHeight / 2, 0, mThumbLength / 2
                + mProgressHeight / 2);
        mBackgroundRect = new Rect(mThumbLength / 2, mThumbLength / 2 - mProgressHeight / 2, mSeekBarWidth
                + mThumbLength / 2, mThumbLength / 2 + mProgressHeight / 2);
        LogUtils.i(TAG, "updateProgressPos mBackgroundRect=", mBackgroundRect.toString());
        // Left and right start at 0 and are filled in by updateThumb; vertically the thumb is
        // centred on the same line as the track.
        mRectThumb = new Rect(0, mThumbLength / 2 - mThumbDiam / 2, 0, mThumbLength / 2 + mThumbDiam / 2);

        updateSecondaryProgress();
        updateThumb();
    }

    /**
     * The right edge moves whenever mMax is positive. With mMax 0 it keeps its previous
     * position.
     */
    private void updateSecondaryProgress() {
        if (mRectSecondaryProgress != null) {
            if (mMax > 0) {
                mRectSecondaryProgress.right = mSeekBarWidth
                        * mSecondaryProgress / mMax + mThumbLength / 2;
            }
        }
    }

    private void updateThumb() {
        if (mRectThumb != null) {
            // For example with track 952, progress 25 and max 100 the offset is 238; with
            // mThumbDiam 24 the thumb spans x 250 to 274, centred at offset + mThumbDiam.
            int offset = mMax > 0 ? mSeekBarWidth * mProgress / mMax : 0;
            mRectThumb.left = offset + mThumbDiam / 2;
            mRectThumb.right = offset + mThumbDiam * 3 / 2;
        }
    }

    private void onStartTrackingTouch() {
        mIsDragging = true;
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onStartTrackingTouch(this);
        }
    }

    private void onStopTrackingTouch() {
        mIsDragging = false;
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onStopTrackingTouch(this);
        }
    }

    private void trackTouchEvent(MotionEvent event) {
        final int width = getWidth();
        // Maps the touch x across the width between the cached paddings; touches left of the left
        // padding give 0 and right of the right padding give 1.
        final int available = width - mPaddingLeft - mPaddingRight;
        final int x = (int) event.getX();
        float scale;
        float progress = 0;
        if (x < mPaddingLeft) {
            scale = 0.0f;
        } else if (x > width - mPaddingRight) {
            scale = 1.0f;
        } else {
            scale = (float) (x - mPaddingLeft) / (float) available;
        }
        // For example width 1000, no padding, x 250 and max 100 give scale 0.25 and progress 25;
        // the cast truncates toward zero.
        final int range = getMax();
        progress += scale * range;

        setProgress((int) progress);
    }

    public int getSeekBarWidth() {
        // Computed from the current width rather than the cached mSeekBarWidth, so it is valid
        // before initProgress runs.
        return getWidth() - mThumbLength;
    }

    @Override
    public int getSeekBarThumbWidth() {
        // Half the thumb slot, which is the track's inset from the left edge.
        return mThumbLength/2;
    }

    @Override
    public int getSeekBarThumbLeft() {
        if(mRectThumb != null) {
            // Undoes the mThumbDiam / 2 added in updateThumb, giving the thumb's pixel offset
            // along the track; before the first layout this is 0.
            return mRectThumb.left - mThumbDiam/2;
        }
        return 0;
    }

    /**
     * Parcelable state holding the two progress values alongside the superclass state.
     */
    static class SavedState extends BaseSavedState {
        int progress;
        int secondaryProgress;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            progress = in.readInt();
            secondaryProgress = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // Fields are written in the same order the Parcel constructor reads them; changing one
            // side without the other would mix up the values.
            super.writeToParcel(out, flags);
            out.writeInt(progress);
            out.writeInt(secondaryProgress);
        }

        /**
         * Parcelable reconstruction locates this static field to rebuild SavedState instances from
         * a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
