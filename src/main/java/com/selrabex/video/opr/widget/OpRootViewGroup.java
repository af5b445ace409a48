/*
 * Root frame layout that, after the parent's setup, turns on focus-down blocking and lets the
 * group take focus only when no descendant wants it; it also refuses to turn child clipping off.
 */
package com.selrabex.video.opr.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

public class OpRootViewGroup extends OpFocusBlockFrameLayout {
    public OpRootViewGroup(Context context) {
        super(context);
    }

    public OpRootViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OpRootViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                              int defStyleRes) {
        super.initLayout(context, attrs, defStyleAttr, defStyleRes);
        setBlockFocusDownEvent(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    @Override
    public void setClipChildren(boolean clipChildren) {
        // A false argument is dropped and only true reaches the parent, so this method cannot
        // disable clipping.
        if(clipChildren == true){
            super.setClipChildren(clipChildren);
        }
    }

}
