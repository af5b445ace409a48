/*
 * Extends FrameLayout without changing its layout or drawing; the constructors forward to
 * FrameLayout's, and only scheduling differs, where each post call asks
 * OpViewCompatHelper.canPostAction about this view before FrameLayout's own queue is reached.
 */
package com.selrabex.video.opr.widget.compat;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.selrabex.video.opr.widget.helper.OpViewCompatHelper;

/**
 * FrameLayout that gates post and postDelayed on OpViewCompatHelper.canPostAction. A refused action
 * is never queued, and false is returned.
 */
public class OpCompatFrameLayout extends FrameLayout {

    public OpCompatFrameLayout(Context context) {
        super(context);
    }

    public OpCompatFrameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OpCompatFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Needs API 21 or higher: the annotation only silences lint, and the FrameLayout constructor
     * called here exists from API 21 on.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OpCompatFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean post(Runnable action) {
        // The && runs the check first, so super.post sees the action only after a pass, and its
        // result is then returned.
        return OpViewCompatHelper.canPostAction(this) && super.post(action);
    }

    @Override
    public boolean postDelayed(Runnable action, long delayMillis) {
        // A refused action is not kept for later either.
        return OpViewCompatHelper.canPostAction(this) && super.postDelayed(action, delayMillis);
    }
}
