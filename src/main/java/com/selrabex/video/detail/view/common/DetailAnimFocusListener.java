/*
 * Focus listener that plays the shared OpDetailAnimator enter animation on a view when it gains
 * focus and the exit animation when it loses focus.
 */
package com.selrabex.video.detail.view.common;

import android.view.View;

import com.selrabex.video.animation.OpDetailAnimator;

/**
 * @Description : 焦点放大缩小时动画监听事件
 */

public class DetailAnimFocusListener implements View.OnFocusChangeListener {

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            OpDetailAnimator.getInstance().startEnterAnimSingle(v);
        } else {
            OpDetailAnimator.getInstance().startExitAnimSingle(v);
        }
    }
}
