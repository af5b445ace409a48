/*
 * Draws two expanding, fading rings and a pulsing play-icon bitmap around the point (cx, cy),
 * clipped to a square of MAX_RADIUS about that point. WaveAnimLocator sets the center, icon scale,
 * bitmap and color, then calls startAnim; checkReferences refuses to start until all of these are
 * set. One ValueAnimator with three keyframed properties (first, second, image) writes ring radii
 * into list and the icon scale into imageScale on each frame, and onDraw reads them. stop ends the
 * animator, resets the radii and resets the inputs to sentinels, so each showing must set them
 * again.
 */
package com.selrabex.video.detail.view.globallayer.waveanim;

import android.animation.Keyframe;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.selrabex.video.env.OpAppRuntimeEnv;
import com.selrabex.video.opr.widget.compat.OpCompatView;
import com.selrabex.video.player.utils.OpResourceUtil;
import com.selrabex.video.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 唤醒应用列表焦点动画
 */
public class WaveAnimView extends OpCompatView implements Animatable {

    /**
     * Pixel sizes from OpResourceUtil.getPx: px42 is the icon half-size at scale 1, px18 the
     * smallest ring radius and px9 the base value of offsety.
     */
    private final int px42 = OpResourceUtil.getPx(OpAppRuntimeEnv.getInstance().getApplicationContext(), 42);
    private final int px18 = OpResourceUtil.getPx(OpAppRuntimeEnv.getInstance().getApplicationContext(), 18);
    private final int px9 = OpResourceUtil.getPx(OpAppRuntimeEnv.getInstance().getApplicationContext(), 9);
    private final String TAG = "Op/AnimationView";  // logcat文件tag标签
    private final float DURATION = 1300;  // 水波纹多次重复在更新之间的时间
    private final float PAUSETIME = 1200;   //整体动画的停顿时间
    /**
     * Length of one animation cycle in ms; setAnimDuration divides by it to derive repeatCount.
     */
    private final int TOTALTIME = 2500; //重复一次动画时间
    private final float CIRCLE_GAIN = 6.6f;  //水波纹动画最大半径是水波纹半径最小值的CIRCLE_GAIN倍,mRadiusMin = px18
    private final float IMAGE_GAIN = 1.15f; //icon运动放大倍数
    /**
     * Size of the onDraw clip square: the largest ring radius px18 * 6.6 plus px9, which covers
     * the rings being drawn offsety above cy at scale 1.
     */
    private final float MAX_RADIUS = px18 * CIRCLE_GAIN + px9;   //水波纹动画最大半径看做画布最大半径，用来设置clipRect
    private final int circleNum = 2;   //水波纹个数
    /**
     * Holds circleNum radii; resetRadius refills it with mRadiusMin, and the update listener
     * writes only when it holds exactly 2.
     */
    private List<Float> list = new ArrayList<>();   //水波纹半径集合
    /**
     * Turns on bitmap filtering so the scaled icon is drawn smoothed.
     */
    private PaintFlagsDrawFilter mDrawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);
    private ArrayList<ValueAnimator> animators = new ArrayList<>();
    private float cx;  //水波纹中心坐标
    private float cy;
    private float imageScale;  //icon放大倍数
    private int mBgColor = 0;   //背景颜色
    private int mWaveColor = Color.parseColor("#00FF86"); //默认波的颜色，绿色
    private float mRadiusMin = px18; //水波纹半径最小值18dp
    private float mImageRadius = 0;
    private Paint mCirclePaint;
    private Paint mBorderPaint;
    private Paint mImagePaint;
    private RectF imageDst = new RectF();
    private Bitmap bitmap;
    /**
     * Repeats after the first run: 11 gives 12 cycles of 2500 ms, 30 s in total.
     */
    private int repeatCount = 11;
    /**
     * Built in the field initializer, so the locator exists before init() runs in the constructor.
     */
    private WaveAnimLocator mWaveAnimLocator = new WaveAnimLocator(this);
    /**
     * Rings and the icon's scale pivot are drawn this far above cy, while the icon square itself
     * stays centered on cy.
     */
    private float offsety;

    public WaveAnimView(Context context) {
        this(context, null);
    }

    public WaveAnimView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public WaveAnimView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setCx(float cx) {
        this.cx = cx;
    }

    public void setCy(float cy) {
        this.cy = cy;
    }

    /**
     * Scales below 1 are ignored and keep the previous values; e.g. 1.1 gives mImageRadius
     * round(1.1 * px42) and offsety 1.1 * px9. After stop has set mImageRadius to 0, a scale below
     * 1 leaves start blocked.
     */
    public void setIconScale(float itemscale){
        if (itemscale < 1f){
            return;
        }else {
            this.mImageRadius = Math.round(px42 * itemscale);
            this.offsety = px9 * itemscale;
        }
    }

    private void setImageDst() {
        // Square of side 2 * mImageRadius centered on (cx, cy); start builds it only after
        // checkReferences confirms those inputs are set.
        imageDst.left = this.cx - mImageRadius;
        imageDst.top = this.cy - mImageRadius;
        imageDst.right = this.cx + mImageRadius;
        imageDst.bottom = this.cy + mImageRadius;
    }

    public void setWaveColor(int waveColor) {
        this.mWaveColor = waveColor;
        if (mCirclePaint != null) {
            mCirclePaint.setColor(waveColor);
        }
        if (mBorderPaint != null) {
            mBorderPaint.setColor(waveColor);
        }
    }

    /**
     * 设置动画执行的次数
     */
    public void setAnimDuration(int animDuration) {
        // Whole cycles minus one, floored at 0: 6000 ms gives 6000 / 2500 = 2 cycles, so 1 repeat,
        // and anything under 5000 ms gives 0, a single cycle. It is read when initValueAnim builds
        // the next animator.
        this.repeatCount = Math.max(0, (int) (animDuration / TOTALTIME) - 1);
    }

    public void setPlayIcon(Drawable playIcon) {
        // For a StateListDrawable only its current state's bitmap is taken, so the icon matches
        // the state at call time. Other drawable types leave bitmap unchanged, which after stop or
        // init is null and blocks start.
        if (playIcon instanceof StateListDrawable && ((StateListDrawable) playIcon).getCurrent() instanceof BitmapDrawable) {
            this.bitmap = ((BitmapDrawable) ((StateListDrawable) playIcon).getCurrent()).getBitmap();
        } else if (playIcon instanceof BitmapDrawable) {
            this.bitmap = ((BitmapDrawable) playIcon).getBitmap();
        }
    }

    private void initReferences() {
        // Sentinel values that checkReferences treats as unset, so a wave color equal to
        // Integer.MIN_VALUE cannot be started.
        cx = Integer.MIN_VALUE;
        cy = Integer.MIN_VALUE;
        mWaveColor = Integer.MIN_VALUE;
        mImageRadius = 0;
        bitmap = null;
    }

    private boolean checkReferences() {
        return !(cx == Integer.MIN_VALUE || cy == Integer.MIN_VALUE
                || mWaveColor == Integer.MIN_VALUE
                || mImageRadius == 0
                || bitmap == null);
    }

    private void init() {
        // initPaint runs after initReferences, so both paints start with the sentinel color until
        // setWaveColor sets a real one.
        resetRadius();
        setBackgroundColor(mBgColor);
        initReferences();
        initPaint();
        imageScale = 1f;
    }

    private void initPaint() {
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setColor(mWaveColor);
        mImagePaint = new Paint();

        mBorderPaint = new Paint();
        mBorderPaint.setAntiAlias(true);

        mBorderPaint.setColor(mWaveColor);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2);
    }

    // 开始绘制水波纹
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        try {
            // Covers the largest ring plus the offsety lift, so the rest of the enlarged layer is
            // not drawn.
            canvas.clipRect(cx - MAX_RADIUS, cy - MAX_RADIUS, cx + MAX_RADIUS, cy + MAX_RADIUS);
            canvas.setDrawFilter(mDrawFilter);
            for (int i = 0; i < list.size(); i++) {
                // Each ring fades toward its own maximum, 6.6x mRadiusMin for ring 0 and 5.6x for
                // ring 1; these match their keyframe end values, so each reaches alpha 0 at full
                // size.
                mCirclePaint.setAlpha(getWaveAlpha(list.get(i), mRadiusMin * (CIRCLE_GAIN - i)));
                canvas.drawCircle(cx, cy - offsety, list.get(i), mCirclePaint);
                drawCircleBorder(canvas, cx, cy - offsety, list.get(i), getBorderAlpha(list.get(i), mRadiusMin * (CIRCLE_GAIN - i)));
            }
            if (list.size() > 0) {
                if (bitmap != null) {
                    // Scales the canvas about the ring center rather than the icon's own center at
                    // cy, so at scale s the icon center also moves down by (s - 1) * offsety.
                    canvas.scale(imageScale, imageScale, cx, cy - offsety);
                    canvas.drawBitmap(bitmap, null, imageDst, mImagePaint);
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "onDraw: execption", e);
        }
        // Runs after any caught exception too, keeping save and restore paired.
        canvas.restore();
    }

    private void drawCircleBorder(Canvas canvas, float cx, float cy, float radius, int borderAlpha) {
        mBorderPaint.setAlpha(borderAlpha);
        canvas.drawCircle(cx, cy, radius, mBorderPaint);
    }

    private void resetAnimators() {
        // A started animator is stopped before it is dropped, so it no longer writes into list.
        if ((animators != null && animators.size() > 0)) {
            if (isRunning()) { //如果处于运动中先停掉
                stop();
            }
            while (animators.size() > 0) {  //移除所有动画
                animators.remove(0);
            }
        }
    }

    /**
     * 定义声音波动画
     */
    private void initValueAnim() {
        // A new animator is built on each start so the current mRadiusMin and repeatCount apply.
        resetAnimators();
        imageScale = 1f;
        //半径定义
        //第一个水波纹运动过程
        Keyframe first_ripple_f1 = Keyframe.ofFloat(0f, mRadiusMin);
        // Ring 0 grows from mRadiusMin to 6.6x over the first 52% (1300 of 2500 ms), then holds.
        Keyframe first_ripple_f2 = Keyframe.ofFloat(0.52f, mRadiusMin * CIRCLE_GAIN);
        Keyframe first_ripple_f3 = Keyframe.ofFloat(1f, mRadiusMin * CIRCLE_GAIN);
        //第二个水波纹运动过程
        Keyframe second_ripple_f1 = Keyframe.ofFloat(0, mRadiusMin);
        // Ring 1 waits 12% (300 ms), grows to 5.6x by 60% (1500 ms), then holds.
        Keyframe second_ripple_f2 = Keyframe.ofFloat(0.12f, mRadiusMin);
        Keyframe second_ripple_f3 = Keyframe.ofFloat(0.6f, mRadiusMin * (CIRCLE_GAIN - 1));
        Keyframe second_ripple_f4 = Keyframe.ofFloat(1f, mRadiusMin * (CIRCLE_GAIN - 1));
        //icon运动过程
        Keyframe image_f0 = Keyframe.ofFloat(0f, 1f);
        // The icon holds at 1 until 9.6% (240 ms), grows to 1.15 at 25.6% (640 ms), and is back at
        // 1 by 57.6% (1440 ms).
        Keyframe image_f1 = Keyframe.ofFloat(0.096f, 1f);
        Keyframe image_f2 = Keyframe.ofFloat(0.256f, IMAGE_GAIN);
        Keyframe image_f3 = Keyframe.ofFloat(0.576f, 1f);
        Keyframe image_f4 = Keyframe.ofFloat(1f, 1f);
        PropertyValuesHolder p1 = PropertyValuesHolder.ofKeyframe("first", first_ripple_f1, first_ripple_f2, first_ripple_f3);
        PropertyValuesHolder p2 = PropertyValuesHolder.ofKeyframe("second", second_ripple_f1, second_ripple_f2, second_ripple_f3, second_ripple_f4);
        PropertyValuesHolder p3 = PropertyValuesHolder.ofKeyframe("image", image_f0, image_f1, image_f2, image_f3, image_f4);
        ValueAnimator valueAnimator = ValueAnimator.ofPropertyValuesHolder(p1, p2, p3);
        valueAnimator.setInterpolator(new LinearInterpolator());
        // 设置动画执行的时间
        valueAnimator.setDuration(TOTALTIME);
        valueAnimator.setRepeatCount(repeatCount);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The list holds 2 entries unless a reset is in progress, so updates during a
                // reset are skipped.
                if (list.size() == 2) {
                    list.set(0, (float) animation.getAnimatedValue("first"));
                    list.set(1, (float) animation.getAnimatedValue("second"));
                    imageScale = (float) animation.getAnimatedValue("image");
                    //为防止动画执行结束前重绘次数过多，动画执行进度超过60%后不进行重绘，等待消失动画完成
                    if (animation.getAnimatedFraction() <= 0.6f) {
                        postInvalidate();
                    }
                }
            }
        });
        animators.add(valueAnimator);
    }

    // 获取水波纹透明度
    private int getWaveAlpha(float radius, float maxRadius) {
        float range = 0;
        int alpha = 0;
        // Alpha falls linearly from 0x4d at mRadiusMin to 0 at maxRadius; e.g. with mRadiusMin 18
        // and maxRadius 118.8, radius 68.4 gives (1 - 50.4 / 100.8) * 77 = 38.
        range = (maxRadius - mRadiusMin);
        if (radius < mRadiusMin) {
            alpha = 0;
        } else {
            alpha = (int) ((1.0f - (radius - mRadiusMin) / range) * (0x4d));
        }
        return alpha;
    }

    // 获取外层边框透明度
    private int getBorderAlpha(float radius, float maxRadius) {
        float range = 0;
        int alpha = 0;
        range = (maxRadius - mRadiusMin);
        if (radius < mRadiusMin) {
            alpha = 0;
        } else {
            // Same ramp as getWaveAlpha but from 0x99, so the outline stays stronger than the
            // fill; halfway gives 76.
            alpha = (int) ((1.0f - (radius - mRadiusMin) / range) * ((0x99)));
        }
        return alpha;
    }

    private void resetRadius() {
        removeList();
        for (int i = 0; i < circleNum; i++) {
            list.add(mRadiusMin);
        }
    }

    // 清除列表数据
    private void removeList() {
        while (list.size() > 0) {
            list.remove(0);
        }
    }

    @Override
    public void start() {
        //开始播放水波纹动画
        if (!checkReferences() || isStarted()) {
            return;
        }
        setImageDst();
        initValueAnim();
        for (int i = 0; i < animators.size(); i++) {
            ValueAnimator animator = animators.get(i);
            animator.start();
        }
    }

    public boolean startAnim() {
        //开始播放水波纹动画
        if (!checkReferences() || isStarted()) {
            return false;
        }
        setImageDst();
        initValueAnim();
        for (int i = 0; i < animators.size(); i++) {
            ValueAnimator animator = animators.get(i);
            animator.start();
        }
        return true;
    }

    @Override
    public void stop() { // 结束执行动画
        // end() reports one last update, so listeners are removed first to keep the final values
        // out of list after resetRadius; initReferences then requires all inputs to be set again.
        imageScale = 1f;
        if (animators != null) {
            for (ValueAnimator anim : animators) {
                if (anim != null && anim.isStarted()) {
                    anim.removeAllUpdateListeners();
                    anim.end();
                }
            }
        }
        resetRadius();
        initReferences();
    }

    @Override
    public boolean isRunning() {
        // Reports only the first animator, which is enough because initValueAnim keeps at most
        // one; with none yet it returns false.
        for (ValueAnimator anim : animators) {
            return anim.isRunning();
        }
        return false;
    }

    private boolean isStarted() {
        for (ValueAnimator anim : animators) {
            return anim.isStarted();
        }
        return false;
    }

    public WaveAnimLocator getLocator() {
        return mWaveAnimLocator;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Window focus loss makes the locator hide the layer and stop the animation.
        if (mWaveAnimLocator != null) {
            mWaveAnimLocator.onWindowFocusChanged(hasWindowFocus);
        }
    }

    /**
     * Data the locator reads from a focused item: the drawn scale, the play button center in
     * unscaled item coordinates, the icon drawable and wave color, and calls that hide and restore
     * the item's own button while the wave covers it. The locator skips items whose enableWaveAnim
     * returns false.
     */
    public interface IItemView {

        float getItemScale();

        float getPlayBtnCenterX();

        float getPlayBtnCenterY();

        Drawable getPlayBtn();

        int getWaveColor();

        void showPlayButton();

        void hidePlayButton();

        boolean enableWaveAnim();
    }

    /**
     * Lets a container view supply its IItemView instead of implementing it; the locator checks
     * this interface first.
     */
    public interface IWaveAnim {
        IItemView getItemView();
    }
}
