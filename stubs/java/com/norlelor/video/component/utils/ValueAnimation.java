/*
 * Stand-in for the launcher SDK's ValueAnimation (component.utils): a float animation that hands
 * each value, its cancel and its end to a listener; it runs on Android's ValueAnimator.
 */
package com.norlelor.video.component.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

public class ValueAnimation {
    public interface AnimationListener {
        void onAnimationUpdate(float value);

        void onAnimationCancel(ValueAnimation animation);

        void onAnimationEnd(ValueAnimation animation);
    }

    private final ValueAnimator mAnimator = new ValueAnimator();
    private AnimationListener mListener;

    public ValueAnimation() {
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (mListener != null) {
                    mListener.onAnimationUpdate((Float) animator.getAnimatedValue());
                }
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                if (mListener != null) {
                    mListener.onAnimationCancel(ValueAnimation.this);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mListener != null) {
                    mListener.onAnimationEnd(ValueAnimation.this);
                }
            }
        });
    }

    public void setListener(AnimationListener listener) {
        mListener = listener;
    }

    public void setFloatValues(float... values) {
        mAnimator.setFloatValues(values);
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        mAnimator.setInterpolator(interpolator);
    }

    public void setDuration(long duration) {
        mAnimator.setDuration(duration);
    }

    public void start() {
        mAnimator.start();
    }

    public void end() {
        mAnimator.end();
    }

    public boolean isRunning() {
        return mAnimator.isRunning();
    }
}
