/*
 * Loading bar: a frame whose background is a bar drawable, with one centred child cursor that an
 * animator set slides from one end of the bar to the other while fading it in and out, repeating
 * without end. The animation runs only while the view is both visible and attached.
 * onVisibilityChanged tracks visibility in mIsBuffering and the attach callbacks track
 * mIsAttachToWindow, so whichever becomes true last calls startLoadingAnimation. switchScreen
 * resizes the bar and cursor for full screen or window and recomputes the travel distance that the
 * next animator build uses. Each start cancels and rebuilds the animators, so repeated starts
 * don't stack.
 */
package com.selrabex.video.player.view.loading;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selrabex.video.R;
import com.selrabex.video.opr.widget.compat.OpCompatFrameLayout;
import com.selrabex.video.opr.widget.compat.OpCompatView;
import com.selrabex.video.player.utils.OpResourceUtil;
import com.selrabex.video.utils.LogUtils;

public class OpPlayerLoadingAnimView
        extends OpCompatFrameLayout
{
    private static final String TAG = "Player/Ui/LoadingAnimView";
    private View mLoadingCursorView;
    private Context mContext;
    private ObjectAnimator mAnimatorX;
    private ObjectAnimator mAnimatorAlpha;
    private AnimatorSet mAnimatorSet;
    /**
     * Half the width difference between bar and cursor; the centred cursor moves from minus this
     * to plus this, so its edges reach both ends of the bar.
     */
    private float mLoadingAnimDistance = 0.0F;
    private boolean mIsAttachToWindow;
    /**
     * True while the view is visible; compared on each visibility change so start and stop run
     * only on a transition.
     */
    private boolean mIsBuffering = false;
    /**
     * Full-screen cursor and bar sizes in pixels, read once in initView; windowed sizes are these
     * times the zoom ratio.
     */
    private float mAnimCursorWidth;
    private float mAnimCursorHeight;
    private float mAnimHeight;
    private float mAnimWidth;
    private boolean mIsVip = false;

    public OpPlayerLoadingAnimView(@NonNull Context context) {
        this(context, null);
    }

    public OpPlayerLoadingAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OpPlayerLoadingAnimView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public OpPlayerLoadingAnimView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Reapplies both drawables, and the bar and cursor get their images only through this call,
     * since initView sets neither.
     */
    public void setVip(boolean isVip) {
        mIsVip = isVip;
        setBackgroundDrawable(getLoadingBg());
        mLoadingCursorView.setBackgroundDrawable(getLoadingCursor());
    }

    /**
     * Outside full screen the caller's ratio is replaced by a fixed 0.36, so a 740dp bar becomes
     * about 266dp wide.
     */
    public void switchScreen(boolean isFullScreen, float zoomRatio) {
        if (!isFullScreen) {
            zoomRatio = 0.36F;
        }

        ViewGroup.LayoutParams params;
        // A view built in code may have no layout params yet; full-screen sizes are set here so
        // the branches below have params to edit.
        if (this.getLayoutParams() == null) {
            params = new ViewGroup.LayoutParams((int)this.mAnimWidth, (int)this.mAnimHeight);
            this.setLayoutParams(params);
        }

        if (isFullScreen) {
            params = this.getLayoutParams();
            // A zero dimension leaves the existing params size in place.
            if (this.mAnimHeight != 0.0F && this.mAnimWidth != 0.0F) {
                params.height = (int)this.mAnimHeight;
                params.width = (int)this.mAnimWidth;
            }

            LogUtils.d("Player/Ui/LoadingAnimView", new Object[]{">>switch anim  mAnimHeight=", this.mAnimHeight, " mAnimWidth", this.mAnimWidth});
            this.setLayoutParams(params);
            ViewGroup.LayoutParams cursorParams = this.mLoadingCursorView.getLayoutParams();
            if (this.mAnimCursorHeight != 0.0F && this.mAnimCursorWidth != 0.0F) {
                cursorParams.height = (int)this.mAnimCursorHeight;
                cursorParams.width = (int)this.mAnimCursorWidth;
            }

            this.mLoadingCursorView.setLayoutParams(cursorParams);
        } else {
            params = this.getLayoutParams();
            if (this.mAnimHeight != 0.0F && this.mAnimWidth != 0.0F) {
                params.height = (int)(this.mAnimHeight * zoomRatio);
                params.width = (int)(this.mAnimWidth * zoomRatio);
            }

            LogUtils.d("Player/Ui/LoadingAnimView", new Object[]{">>switch anim window mAnimHeightWindow=", params.height, " mAnimWidthWindow", params.width});
            this.setLayoutParams(params);
            ViewGroup.LayoutParams cursorParams = this.mLoadingCursorView.getLayoutParams();
            if (this.mAnimCursorWidth != 0.0F && this.mAnimCursorHeight != 0.0F) {
                cursorParams.height = (int)(this.mAnimCursorHeight * zoomRatio);
                cursorParams.width = (int)(this.mAnimCursorWidth * zoomRatio);
            }

            this.mLoadingCursorView.setLayoutParams(cursorParams);
            this.mLoadingCursorView.invalidate();
        }

        // The subtraction and halving are integer operations done before the cast; widths of 266
        // and 119 give 147 / 2 = 73.
        this.mLoadingAnimDistance = (float)((this.getLayoutParams().width - this.mLoadingCursorView.getLayoutParams().width) / 2);
        // If the view was hidden, this visibility change reaches onVisibilityChanged and starts
        // the animation when attached.
        this.setVisibility(View.VISIBLE);
        this.invalidate();
    }

    private void initView(Context context) {
        this.mContext = context;
        this.mAnimCursorWidth = (float)OpResourceUtil.getDimen(R.dimen.dimen_333dp);
        this.mAnimCursorHeight = (float)OpResourceUtil.getDimen(R.dimen.dimen_27dp);
        this.mAnimWidth = (float)OpResourceUtil.getDimen(R.dimen.dimen_740dp);
        this.mAnimHeight = (float)OpResourceUtil.getDimen(R.dimen.dimen_13dp);
        // Initial travel from the full-screen sizes: (740dp - 333dp) / 2 = 203.5dp.
        this.mLoadingAnimDistance = (this.mAnimWidth - this.mAnimCursorWidth) / 2.0F;
        this.mLoadingCursorView = new OpCompatView(context);
        // The cursor stays invisible until startLoadingAnimation shows it.
        this.mLoadingCursorView.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(OpResourceUtil.getDimen(R.dimen.dimen_333dp), OpResourceUtil.getDimen(R.dimen.dimen_27dp));
        // The travel distance assumes the cursor is centred.
        layoutParams.gravity = Gravity.CENTER;
        this.addView(this.mLoadingCursorView, layoutParams);
    }

    public Drawable getLoadingBg() {
        System.nanoTime();
        return OpResourceUtil.getDrawable(this.mContext, R.drawable.scn_loading_bg);
    }

    public Drawable getLoadingCursor() {
        return OpResourceUtil.getDrawable(this.mContext, R.drawable.scn_loading_cursor);
    }

    public void startLoadingAnimation() {
        LogUtils.d("Player/Ui/LoadingAnimView", "startLoadingAnimation");
        // Stopping first cancels any running set, so the restart builds fresh animators that use
        // the current travel distance.
        this.stopLoadingAnimation();
        if(this.mLoadingCursorView != null) {
            this.mLoadingCursorView.setVisibility(View.VISIBLE);
        }

        this.initLoadingAnim();
        if(this.mAnimatorSet != null && !this.mAnimatorSet.isStarted()) {
            this.mAnimatorSet.start();
        }

    }

    public void stopLoadingAnimation() {
        LogUtils.d("Player/Ui/LoadingAnimView", "stopLoadingAnimation");
        if(this.mLoadingCursorView != null) {
            // Hides the cursor so it doesn't stay at its last animated position and opacity.
            this.mLoadingCursorView.setVisibility(View.INVISIBLE);
            this.mLoadingCursorView.clearAnimation();
        }

        if(this.mAnimatorX != null) {
            this.mAnimatorX.cancel();
            // Clearing the targets drops the animators' references to the cursor view.
            this.mAnimatorX.setTarget(null);
        }

        if(this.mAnimatorAlpha != null) {
            this.mAnimatorAlpha.cancel();
            this.mAnimatorAlpha.setTarget(null);
        }

        if(this.mAnimatorSet != null) {
            this.mAnimatorSet.cancel();
            this.mAnimatorSet.setTarget(null);
        }

    }

    private void initLoadingAnim() {
        LogUtils.d("Player/Ui/LoadingAnimView", "initLoadingAnim");
        // The five alpha keyframes are evenly spaced: the cursor fades in over the first quarter,
        // stays opaque for the middle half and fades out over the last quarter.
        this.mAnimatorAlpha = ObjectAnimator.ofFloat(this.mLoadingCursorView, "alpha", new float[]{0.0F, 1.0F, 1.0F, 1.0F, 0.0F});
        // Slides the cursor from its leftmost to its rightmost position within the bar.
        this.mAnimatorX = ObjectAnimator.ofFloat(this.mLoadingCursorView, "translationX", new float[]{-this.mLoadingAnimDistance, this.mLoadingAnimDistance});
        this.mAnimatorAlpha.setDuration(1330L);
        this.mAnimatorAlpha.setRepeatCount(ValueAnimator.INFINITE);
        this.mAnimatorAlpha.setRepeatMode(ValueAnimator.RESTART);
        this.mAnimatorX.setDuration(1330L);
        this.mAnimatorX.setRepeatCount(ValueAnimator.INFINITE);
        this.mAnimatorX.setRepeatMode(ValueAnimator.RESTART);
        this.mAnimatorSet = new AnimatorSet();
        this.mAnimatorSet.play(this.mAnimatorAlpha).with(this.mAnimatorX);
        // A duration set on the set is applied to both child animators, so each cycle lasts 1660
        // ms, not 1330 ms.
        this.mAnimatorSet.setDuration(1660L);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if(visibility == View.VISIBLE) {
            // Starts only on the change into visible, and only if attached; otherwise
            // onAttachedToWindow starts it later.
            if(!this.mIsBuffering) {
                this.mIsBuffering = true;
                if(this.mIsAttachToWindow) {
                    this.startLoadingAnimation();
                }
            }
        } else if(this.mIsBuffering) {
            this.stopLoadingAnimation();
            this.mIsBuffering = false;
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.mIsAttachToWindow = true;
        // Visibility may arrive before attachment, and starting here covers that order.
        if(this.mIsBuffering) {
            this.startLoadingAnimation();
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.mIsAttachToWindow = false;
        // mIsBuffering is kept, so reattaching while still visible restarts the animation.
        this.stopLoadingAnimation();
    }
}
