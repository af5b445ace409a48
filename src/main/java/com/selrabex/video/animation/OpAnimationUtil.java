/*
 * Static helpers that animate views for fading, zooming, sliding a bottom bar and shaking on focus
 * moves. The fades and bottom-bar slide use view Animation objects and start them at once. The
 * zoom and shake helpers keep their state in view tags, so repeat calls on the same view can end,
 * reuse or ignore earlier work. zoomAnimation reuses a ValueAnimation stored under a tag and
 * switches layer types around it. zoomAnimationSoftwareRender reuses an ObjectAnimator stored
 * under the same tag. shakeAnimation keeps one tag per axis, so that only one shake runs at a
 * time.
 */
package com.selrabex.video.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import com.norlelor.video.component.utils.ValueAnimation;
import com.selrabex.video.R;
import com.selrabex.video.helper.OpViewCompatHelper;
import com.selrabex.video.utils.LogUtils;

import java.lang.ref.WeakReference;

/**
 * 提供普通动画效果: <br>
 * 淡入 <br>
 * 淡出 <br>
 * 淡出并设置不可见状态 <br>
 * 缩放
 */

public class OpAnimationUtil {

    public static final int ANIMATION_DURATION = 300;
    /**
     * Public copies of the tag ids under which shakeAnimation stores a running shake for each
     * axis.
     */
    public static final int SHAKE_X = R.id.scn_shake_x;
    public static final int SHAKE_Y = R.id.scn_shake_y;
    /**
     * Serves as the overshoot tension for zoom-in and as the default number of shake cycles.
     */
    private static final float CYCLE = 3.0f;
    /**
     * Default shake distance in pixels.
     */
    private static final float PX = 4.0f;

    /**
     * View tag key that holds the zoom animator of the view, so the next zoom call can find and
     * end it.
     */
    private static int ITEM_ZOOM_ANIMATOR = R.id.scn_item_zoom_animator;
    private static int ANIMATION_TEXT_SIZE = R.id.scn_animator_text_size;
    /**
     * 默认时长
     */
    private static int DEFAULT_DURATION = 500;

    /**
     * Shared by every zoom-in. Its tension of 3 makes the scale pass the target before it settles.
     */
    private static final OvershootInterpolator sOvershootInterpolator =
            new OvershootInterpolator(CYCLE);
    private static final LinearInterpolator sLinearInterpolator = new LinearInterpolator();
    private static final float DEF_ZOOM_RATIO = 1.05f;
    private static final long DURATION = 500L;

    /**
     * 淡入动画
     *
     * @param view     显示动画的View
     * @param duration 动画持续时间
     */
    public static void fadeInAnimation(View view, float fadeFrom, int duration,
            Animation.AnimationListener animationListener) {
        // Starts at fadeFrom and ends fully opaque. No fillAfter is set, and visibility is not
        // touched, so the caller must make the view visible.
        AlphaAnimation alphaAnimation = new AlphaAnimation(fadeFrom, 1);
        alphaAnimation.setDuration(duration);
        if (animationListener != null) {
            alphaAnimation.setAnimationListener(animationListener);
        }
        view.startAnimation(alphaAnimation);
    }

    /**
     * 淡入动画
     *
     * @param view     显示动画的View
     * @param duration 动画持续时间
     */
    public static void fadeInAnimation(View view, float fadeFrom, int duration) {
        fadeInAnimation(view, fadeFrom, duration, null);
    }

    /**
     * 淡入动画
     *
     * @param view 显示动画的View
     */
    public static void fadeInAnimation(View view, float fadeFrom) {
        fadeInAnimation(view, fadeFrom, DEFAULT_DURATION);
    }

    /**
     * 淡出动画
     *
     * @param view 开启动画的View
     */
    public static void fadeOutAnimation(View view, float fadeFrom) {
        fadeOutAnimation(view, fadeFrom, DEFAULT_DURATION, false);
    }

    /**
     * 淡出动画
     *
     * @param view 开启动画的View
     * @param isGone true:动画结束同时设置View的gone属性
     */
    public static void fadeOutAnimation(View view, float fadeFrom, boolean isGone) {
        fadeOutAnimation(view, fadeFrom, DEFAULT_DURATION, isGone);
    }

    /**
     * 淡出动画
     *
     * @param view 开启动画的View
     * @param duration 动画持续时间
     * @param isGone true:动画结束同时设置View的gone属性
     */
    public static void fadeOutAnimation(View view, float fadeFrom, int duration, boolean isGone) {
        // Fades to fully transparent. Without isGone the view keeps its visibility after the fade.
        AlphaAnimation alphaAnimation = new AlphaAnimation(fadeFrom, 0);
        alphaAnimation.setDuration(duration);
        if (isGone) {
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hides the view when the fade ends, so it stays hidden once the animation no
                    // longer applies.
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        view.startAnimation(alphaAnimation);
    }

    public static void fadeOutAnimation(View view, float fadeFrom, int duration,
            Animation.AnimationListener animationListener) {
        // Same as a fade to alpha 0, with the caller's listener instead of the GONE handling.
        fadeAnimation(view, fadeFrom, 0, duration, animationListener);
    }

    /**
     * 渐变动画
     *
     * @param view 开启动画的View
     * @param fadeFrom 开始的透明度
     * @param fadeToValue 结束的透明度
     * @param duration 动画持续时间
     */
    public static void fadeAnimation(View view, float fadeFrom, float fadeToValue, int duration,
            Animation.AnimationListener animationListener) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(fadeFrom, fadeToValue);
        alphaAnimation.setDuration(duration);
        if (animationListener != null) {
            alphaAnimation.setAnimationListener(animationListener);
        }
        view.startAnimation(alphaAnimation);
    }

    /**
     * 缩放动画
     *
     * @param view 显示动画的View
     * @param isZoomOut 缩放到最大尺寸还是缩放到原始尺寸，true为缩放到最大尺寸，false为原始尺寸
     * @param rate 缩放比例
     * @param duration 动画持续时间
     */
    public static void zoomAnimation(View view, boolean isZoomOut, float rate, int duration) {
        zoomAnimation(view, isZoomOut, rate, duration, true);
    }

    /**
     * 缩放动画
     *
     * @param view 显示动画的View
     * @param isZoomOut 缩放到最大尺寸还是缩放到原始尺寸，true为缩放到最大尺寸，false为原始尺寸
     * @param rate 缩放比例
     * @param duration 动画持续时间
     * @param needHardWare true 设置硬件加速
     */
    public static void zoomAnimation(View view, final boolean isZoomOut, float rate, int duration,
            boolean needHardWare) {
        zoomAnimation(view, isZoomOut, rate, duration, needHardWare, null);
    }

    /**
     * 缩放动画
     *
     * @param view 显示动画的View
     * @param isZoomOut 缩放到最大尺寸还是缩放到原始尺寸，true为缩放到最大尺寸，false为原始尺寸
     * @param rate 缩放比例
     * @param duration 动画持续时间
     * @param needHardWare true 设置硬件加速
     * @param callback 动画结束或取消回调
     */
    public static void zoomAnimation(View view, final boolean isZoomOut, float rate, int duration,
            boolean needHardWare, final OpAnimationCallback callback) {
        final View destView = view;
        // A running zoom on the same view is ended first, so the new zoom begins from a settled
        // state. The tag is cleared until a new animator is stored.
        ValueAnimation animator = (ValueAnimation) view.getTag(ITEM_ZOOM_ANIMATOR);
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
        view.setTag(ITEM_ZOOM_ANIMATOR, null);

        // A rate of 1.0 means no zoom, so the scale is set directly. The tag stays empty and no
        // layer change is made.
        if (rate == 1.0f) {
            view.setScaleX(rate);
            view.setScaleY(rate);
            return;
        }

        view.setDrawingCacheEnabled(true);
        // Moves the view to a hardware layer for the zoom unless it already has one. The layer is
        // dropped again only after a zoom back to normal size.
        if (needHardWare && destView.getLayerType() != View.LAYER_TYPE_HARDWARE) {
            LogUtils.d("AnimationUtil", "zoomAnimationPretty: layerType hardware");
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        float from = 1.0f;
        float to = rate;
        // Zooming out goes from 1 to rate, and zooming back goes from rate to 1. With rate 1.1,
        // growing runs 1.0 to 1.1 and shrinking runs 1.1 to 1.0.
        if (!isZoomOut) {
            from = rate;
            to = 1.0f;
        }
        if (animator == null) {
            animator = new ValueAnimation();
        }

        animator.setFloatValues(from, to);
        // Growing overshoots the target, and shrinking runs linearly so the view lands exactly on
        // 1.
        if (isZoomOut) {
            animator.setInterpolator(sOvershootInterpolator);
        } else {
            animator.setInterpolator(sLinearInterpolator);
        }
        animator.setDuration(duration);
        // Start scale, end scale and duration are stored on the view so that other code can read
        // the last zoom parameters.
        view.setTag(R.id.scn_focus_start_scale, from);
        view.setTag(R.id.scn_focus_end_scale, to);
        view.setTag(R.id.scn_animation_time, duration);
        view.setTag(ITEM_ZOOM_ANIMATOR, animator);
        animator.setListener(new ValueAnimation.AnimationListener() {
            public void onAnimationUpdate(float f) {
                view.setScaleX(f);
                view.setScaleY(f);
            }

            public void onAnimationCancel(ValueAnimation valueanimation) {
                // A cancelled zoom snaps back to scale 1 whatever its direction, then turns the
                // drawing cache off.
                view.setScaleX(1.0F);
                view.setScaleY(1.0F);
                view.setDrawingCacheEnabled(false);
                if (callback != null) {
                    callback.onAnimationCancel();
                }
            }

            public void onAnimationEnd(ValueAnimation valueanimation) {
                if (!isZoomOut && view.getLayerType() != View.LAYER_TYPE_NONE) {
                    // After a shrink, the hardware layer is removed in a posted runnable instead
                    // of inside this end callback.
                    OpViewCompatHelper.post(view, new OnAnimationEndRunnable(view));
                }
                if (view.isDrawingCacheEnabled()) {
                    view.setDrawingCacheEnabled(false);
                }
                if (callback != null) {
                    callback.onAnimationEnd();
                }
            }
        });
        animator.start();
    }

    /**
     * 以软件渲染方式创建ValueAnimator类型的缩放动画
     *
     * @param view 显示动画的View
     * @param isZoomOut 缩放到最大尺寸还是缩放到原始尺寸，true为缩放到最大尺寸，false为原始尺寸
     * @param rate 缩放比例
     * @param duration 动画持续时间
     */
    public static void zoomAnimationSoftwareRender(View view, final boolean isZoomOut, float rate,
            int duration) {
        final View destView = view;
        // Uses the same tag key as zoomAnimation, so an ObjectAnimator left by an earlier
        // software-render call is ended and reused.
        ValueAnimator animator = (ValueAnimator) destView.getTag(ITEM_ZOOM_ANIMATOR);
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
        destView.setTag(ITEM_ZOOM_ANIMATOR, null);
        if (rate == 1.0f) {
            destView.setScaleX(rate);
            destView.setScaleY(rate);
            return;
        }
        // Forces software rendering for the view before it is scaled.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        float from = 1.0f;
        float to = rate;
        if (!isZoomOut) {
            from = rate;
            to = 1.0f;
        }
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", from, to);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", from, to);
        if (animator == null) {
            animator = new ObjectAnimator();
        }
        animator.setTarget(destView);
        animator.setValues(pvhX, pvhY);
        // Overshoot is used for both directions here, unlike zoomAnimation.
        animator.setInterpolator(sOvershootInterpolator);
        animator.setDuration(duration);
        destView.setTag(ITEM_ZOOM_ANIMATOR, animator);
        // Old listeners are removed first, so that a reused animator does not gather one end
        // listener per call.
        animator.removeAllListeners();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isZoomOut) {
                    // After a shrink the tag is cleared, so the next call builds a new animator.
                    // After a grow it stays, so a later call can end it.
                    destView.setTag(ITEM_ZOOM_ANIMATOR, null);
                }
            }
        });
        animator.start();
    }

    private static class OnAnimationEndRunnable implements Runnable {
        /**
         * A weak reference keeps the posted runnable from holding the view alive.
         */
        private final WeakReference<View> viewRef;

        public OnAnimationEndRunnable(View view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            final View view = viewRef.get();
            // The layer type is checked again at run time, because the view may have changed it
            // after the post.
            if (view != null && view.getLayerType() != View.LAYER_TYPE_NONE) {
                view.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }
    }

    public interface OpAnimationCallback {
        void onAnimationEnd();

        void onAnimationCancel();
    }

    /**
     * TV底部提示栏入场/离场动画
     *
     * @param view 底部提示栏图层
     * @param show true: 入场 false:离场
     * @param duration 动画持续时间
     */
    public static void bottomViewAnimation(View view, boolean show, int duration, float fromY,
            Animation.AnimationListener aniListener) {
        if (view == null) {
            return;
        }
        // Passing true makes the translate and the alpha share one interpolator. The duration set
        // on the set applies to both.
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAni;
        AlphaAnimation alphaAni;
        if (show) {
            // The view is made visible before it slides in. Hiding does not set GONE, so that is
            // left to the listener.
            view.setVisibility(View.VISIBLE);
            // Offsets are fractions of the view's own height. With fromY 1.0 the bar enters from
            // one full height below its resting place.
            translateAni = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, fromY,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            alphaAni = new AlphaAnimation(0.0f, 1.0f);
        } else {
            translateAni = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, fromY);
            alphaAni = new AlphaAnimation(1.0f, 0.0f);
        }
        animationSet.setDuration(duration);
        animationSet.addAnimation(translateAni);
        animationSet.addAnimation(alphaAni);
        if (aniListener != null) {
            animationSet.setAnimationListener(aniListener);
        }
        view.startAnimation(animationSet);
    }

    /**
     * 震动效果
     *
     * @param currentView 要执行震动的View
     * @param focusDirection 移动的方向
     */
    public static void shakeAnimation(Context context, View currentView, int focusDirection) {
        shakeAnimation(context, currentView, focusDirection, DURATION, CYCLE, PX);
    }

    /**
     * 震动效果
     *
     * @param currentView 要执行震动的View
     * @param focusDirection 移动的方向
     */
    public static void shakeAnimation(Context context, View currentView, int focusDirection,
            long duration, float cycle, float px) {
        if (currentView == null) {
            return;
        }
        Animation animation;
        TranslateAnimation animationX =
                (TranslateAnimation) currentView.getTag(R.id.scn_shake_x);
        TranslateAnimation animationY =
                (TranslateAnimation) currentView.getTag(R.id.scn_shake_y);
        // Up and down shake on the Y axis. Every other direction shakes on X.
        if (focusDirection == View.FOCUS_UP || focusDirection == View.FOCUS_DOWN) {
            if (animationY != null) {
                // A shake already running on the same axis is left alone, so repeated key presses
                // do not restart it.
                return;
            }
            if (animationX != null) {
                // X,y互斥，清除x，执行y;
                currentView.clearAnimation();
            }
            animation = new TranslateAnimation(0, 0, 0, px);
            currentView.setTag(R.id.scn_shake_y, animation);
        } else {
            if (animationX != null) {
                return;
            }
            if (animationY != null) {
                // X,y互斥，清除y，执行x;
                currentView.clearAnimation();
            }
            animation = new TranslateAnimation(0, px, 0, 0);
            currentView.setTag(R.id.scn_shake_x, animation);
        }
        animation.setDuration(duration);
        // The cycle interpolator swings the offset between plus and minus px. With the defaults,
        // that is three swings of 4 px in 500 ms.
        animation.setInterpolator(new CycleInterpolator(cycle));
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Both axis tags are cleared at the end, so the next call on either axis can start
                // a new shake.
                currentView.setTag(R.id.scn_shake_x, null);
                currentView.setTag(R.id.scn_shake_y, null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        currentView.startAnimation(animation);
    }

}
