/*
 * Root frame layout that only passes setClipChildren(true) on to ViewGroup, so a call with false
 * leaves the clipping setting as it was.
 */
package com.selrabex.video.detail.view.common;

import android.content.Context;
import android.util.AttributeSet;

import com.selrabex.video.opr.widget.compat.OpCompatFrameLayout;

/**
 * @Description : 根布局
 */

public class DetailRootView extends OpCompatFrameLayout {

    public DetailRootView(Context context) {
        super(context);
    }

    public DetailRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setClipChildren(boolean clipChildren) {
        if (clipChildren) {
            super.setClipChildren(clipChildren);
        }
    }
}
