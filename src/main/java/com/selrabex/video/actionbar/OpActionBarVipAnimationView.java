/*
 * Draws a recurring light sweep across the VIP action-bar button: an image child slides left to
 * right inside a pill-shaped clip that onDraw builds from the owning OpActionBarVipView's width. A
 * main-looper Handler drives it all. The constructors queue a one-time lazy setup, and each sweep
 * message runs the animation and queues the next one 120 s later. Messages that arrive while the
 * view is detached are dropped. The owner must call setVipItemView before drawing or sweeping does
 * anything, and it forwards focus changes and start or stop requests.
 */
package com.selrabex.video.actionbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.selrabex.video.R;
import com.selrabex.video.animation.OpAnimationUtil;
import com.selrabex.video.opr.widget.compat.OpCompatImageView;
import com.selrabex.video.opr.widget.compat.OpCompatLinearLayout;
import com.selrabex.video.player.utils.OpResourceUtil;
import com.selrabex.video.utils.LogUtils;

public class OpActionBarVipAnimationView extends OpCompatLinearLayout {
    private final String TAG = "OpActionBarVipAnimationView";

    private static final int INIT = -1;
    private static final int STAGE_FIRST = 0;
    private static final int STAGE_INTERVALS = 1;
    private final int ANIMATION_DELAY = 120000;
    private final int DEFAULT_START_DELAY_TIME = 1000;

    private boolean mAttached = false;

    // 启动逻辑放进Handler
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A dropped stage message ends the cycle until a start call. A dropped INIT leaves the
            // image uncreated, but the sweep path calls lazyInit itself.
            if (!mAttached) return;
            switch (msg.what) {
                case INIT:
                    lazyInit();
                    break;
                case STAGE_FIRST:
                case STAGE_INTERVALS:
                    startAnimation();
                    sendEmptyMessageDelayed(STAGE_INTERVALS, ANIMATION_DELAY);
                    break;
            }
        }
    };

    private Context mContext;
    private int mWidth;
    private OpCompatImageView mImageView;
    /**
     * 缩放比例
     */
    private float mScale;
    private int mLeft;
    /**
     * Set by onFocusChange. onDraw uses it to shift the left arc by 1 px and to move the right arc
     * center from 47 to 38 scaled pixels in from the owner's right edge.
     */
    private boolean mHasFocus;
    /**
     * The owner button, which supplies the width for the clip and the sweep distance, and whether
     * its tip text is shown.
     */
    private OpActionBarVipView vipItemView;

    private Path path = new Path();
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private RectF mLeftArcRect = new RectF();
    private RectF mMiddleRect = new RectF();
    private RectF mRightArcRect = new RectF();
    private RectF mRectF4 = new RectF();

    public OpActionBarVipAnimationView(Context context) {
        super(context);
        init(context);
    }

    public OpActionBarVipAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OpActionBarVipAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttached = false;
    }

    private void init(Context context) {
        mContext = context;
        // Setup waits 5 s after construction. startVipAnimation clears all messages, including
        // this one, so a sweep started earlier runs setup itself.
        mHandler.sendEmptyMessageDelayed(INIT, 5000);
    }

    private void lazyInit() {
        // mContext is nulled at the end of a successful run, so any later call returns here and
        // setup happens once.
        if (mContext == null) {
            LogUtils.d(TAG, "context == null, return");
            return;
        }
        mHandler.removeMessages(INIT);
        // The software layer is for the clipPath in onDraw. setWillNotDraw(false) is needed
        // because a ViewGroup otherwise skips onDraw.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);

        mImageView = new OpCompatImageView(mContext);
        // Example: a 1280-pixel-wide screen gives 1280 / 1920 ≈ 0.667. Until this runs mScale is
        // 0, so getRawPixel returns 0.
        mScale = getResources().getDisplayMetrics().widthPixels / 1920.0f;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                OpResourceUtil.getPx(mContext, 60));
        // The negative margin of 130 (getImageWidth) puts the image left of this view's edge, so
        // the sweep enters from outside the visible area.
        params.leftMargin = -getImageWidth();
        params.gravity = Gravity.CENTER_VERTICAL;
        mImageView.setImageResource(R.drawable.scn_vip_animation);
        mImageView.setVisibility(GONE);
        setGravity(Gravity.CENTER_VERTICAL);
        addView(mImageView, params);
        mContext = null;

        LogUtils.d(TAG, new Object[]{"init scale: ", mScale});
    }

    public void setVipItemView(OpActionBarVipView vipItemView) {
        this.vipItemView = vipItemView;
    }

    public void onFocusChange(boolean hasFocus) {
        LogUtils.d(TAG, new Object[]{"onFocusChange: ", hasFocus});
        mHasFocus = hasFocus;
        // Zooms to 1.03 over 180 ms on focus and back when focus is lost. Gaining focus also
        // schedules a sweep DEFAULT_START_DELAY_TIME (1 s) later, replacing any pending one.
        OpAnimationUtil.zoomAnimationSoftwareRender(OpActionBarVipAnimationView.this, hasFocus, 1.03F, 180);
        if (hasFocus) {
            startAnimation(false);
        }
    }

    public void startAnimation(boolean useDefaultIntervals) {
        startAnimation(useDefaultIntervals, DEFAULT_START_DELAY_TIME);
    }

    public void startAnimation(boolean useDefaultIntervals, int delayTime) {
        startVipAnimation(useDefaultIntervals, delayTime);
    }
    
    private void startVipAnimation(boolean useDefaultIntervals, int delayTime) {
        // Clearing all messages leaves a single pending sweep and also cancels a pending INIT.
        // With useDefaultIntervals the first sweep waits the full 120 s; otherwise it waits
        // delayTime, with negative values clamped to 0.
        mHandler.removeCallbacksAndMessages(null);
        if (!useDefaultIntervals) {
            delayTime = Math.max(delayTime, 0);
            mHandler.sendEmptyMessageDelayed(STAGE_FIRST, delayTime);
        } else {
            mHandler.sendEmptyMessageDelayed(STAGE_INTERVALS, ANIMATION_DELAY);
        }
    }

    public void stopAnimation() {
        // Removes only the two sweep codes, so a queued INIT still runs.
        mHandler.removeMessages(STAGE_FIRST);
        mHandler.removeMessages(STAGE_INTERVALS);
        if (mImageView != null) {
            mImageView.clearAnimation();
            mImageView.setVisibility(GONE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (vipItemView == null) return;

        path.reset();

        // The clip is a pill of height 2 × radius. Example at scale 1.0, owner 300 px wide, no
        // focus: radius 32, left arc over x 0..64, middle rect 32..253 (300 − 47), right arc
        // centered at 253 spanning 221..285.
        float radius = getRawPixel(32) * 1.0f;
        // 弧的中心
        path.moveTo(radius, radius);
        int startLeft = mHasFocus ? 1 : 0;

        // 左侧半圆
        mLeftArcRect.setEmpty();
        mLeftArcRect.set(startLeft, 0, radius * 2 + startLeft, radius * 2);
        path.addArc(mLeftArcRect, 90, 180);

        // When the width equals MATCH_PARENT (-1), only the left arc is built and no clip is
        // applied.
        if (vipItemView.getWidth() != FrameLayout.LayoutParams.MATCH_PARENT) {
            // 矩形部分
            path.moveTo(0, radius);
            int rightArcCenterX = vipItemView.getWidth() - getRawPixel(mHasFocus ? 38 : 47);

            mMiddleRect.setEmpty();
            mMiddleRect.set(radius, 0, rightArcCenterX, radius * 2);
            path.addRect(mMiddleRect, Path.Direction.CCW);

            path.moveTo(rightArcCenterX, radius);

            mRightArcRect.setEmpty();
            mRightArcRect.set(rightArcCenterX - radius, 0, rightArcCenterX + radius, radius * 2);
            path.addArc(mRightArcRect, 270, 180);

            // The clip stays on this canvas while children are drawn after onDraw, which keeps the
            // sliding image inside the outline.
            canvas.setDrawFilter(drawFilter);
            try {
                canvas.clipPath(path);
            } catch (Exception e) {
                LogUtils.d(TAG, "onDraw", e);
                mHandler.removeMessages(STAGE_INTERVALS);
                setVisibility(GONE);
            }
        }
    }

    private void startAnimation() {
        // Reached from the handler. lazyInit here covers an INIT that was dropped or cancelled.
        if (vipItemView != null) {
            int width = vipItemView.getWidth();
            if (width != FrameLayout.LayoutParams.MATCH_PARENT) {
                lazyInit();
                startAnimation(width);
            }
        }
    }

    private void startAnimation(int width) {
        if (vipItemView == null && mImageView == null) return;
        mImageView.setVisibility(VISIBLE);

        // mWidth caches the last width, so the layout params change only when the owner's width
        // changes.
        if (width != mWidth) {
            layoutWidth(width);
            mWidth = width;
        }

        // 显示牌照信息时动画时长更长
        long duration = vipItemView.isVipTipShown() ? 2000 : 1000;
        // Moves the image right by the owner's full width from its start 130 px left of the edge,
        // starting slow and speeding up. Example: a width of 300 takes it from x −130 to 170.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, width, 0, 0);
        translateAnimation.setDuration(duration);
        translateAnimation.setRepeatMode(Animation.RESTART);
        translateAnimation.setInterpolator(new AccelerateInterpolator());
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the image after each pass, so it shows only while sliding.
                mImageView.clearAnimation();
                mImageView.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mImageView.startAnimation(translateAnimation);
    }

    private void layoutWidth(int w) {
        // Casts to FrameLayout params because the owner adds this view to its FrameLayout. The
        // width is written into the existing params object.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.width = w;
    }

    private int getImageWidth() {
        return 130;
    }

    /**
     * 得到在新的分辨率下当前自己所占的像素
     * 计算方法：当前数值*屏幕像素比例，四舍五入
     *
     * @param solidPixel 基准图上的像素
     * @return 返回在新的像素下自己所占的像素
     */
    public int getRawPixel(float solidPixel) {
        // Example: scale 0.667 and 47 give 31.33, which rounds to 31.
        return Math.round(mScale * solidPixel);
    }
}
