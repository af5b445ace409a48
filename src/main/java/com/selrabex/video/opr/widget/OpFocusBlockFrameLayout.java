/*
 * A frame layout that can keep focus from leaving it. With clear-focus interception on, clearing a
 * child's focus instead keeps or re-takes focus inside the layout. With refocus interception on, a
 * request without a previous rect returns true without moving focus while a descendant already
 * holds it. Both behaviours are off by default and work on top of the parent class's last-focus
 * and next-focus-down dispatch.
 */
package com.selrabex.video.opr.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.selrabex.video.opr.widget.helper.OpViewCompatHelper;

public class OpFocusBlockFrameLayout extends OpFocusDispatchFrameLayout {
    private static final String TAG = "FocusBlockFrameLayout";

    private boolean mInterceptClearFocusEvent = false;
    private boolean mInterceptRefocusEvent = false;

    public OpFocusBlockFrameLayout(@NonNull Context context) {
        super(context);
    }

    public OpFocusBlockFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OpFocusBlockFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OpFocusBlockFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * This empty override replaces the parent's initLayout, so mInFocusSearching simply keeps its
     * false default.
     */
    @Override
    protected void initLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    }

    @Override
    public void focusableViewAvailable(View v) {
        super.focusableViewAvailable(v);
    }

    @Override
    public void clearFocus() {
        super.clearFocus();
    }

    @Override
    public void clearChildFocus(View child) {
        // When interception succeeds, the superclass clearChildFocus never runs, so ancestors are
        // not told that focus left this subtree.
        if (!interceptClearFocusEvent(child)) {
            super.clearChildFocus(child);
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // An intercepted request short-circuits to true, and the normal focus request never runs.
        return interceptRefocusEvent(direction, previouslyFocusedRect) ||
            super.requestFocus(direction, previouslyFocusedRect);
    }

    protected boolean interceptClearFocusEvent(View child) {
        boolean intercepted = false;
        // If a descendant still holds focus, nothing more is done. Otherwise requestFocus() tries
        // to pull focus back in, and only a success counts as intercepted. A detached layout never
        // intercepts.
        if (isInterceptClearFocusEvent() && OpViewCompatHelper.isAttachedToWindow(this)) {
            //keep the focus inside this layout
            intercepted = findFocus() != null || requestFocus();
        }
        return intercepted;
    }

    protected boolean interceptRefocusEvent(int direction, Rect previouslyFocusedRect) {
        boolean intercepted = false;
        // Only requests without a previous rect are intercepted, and only while a descendant is
        // focused, so focus stays where it is.
        if (isInterceptRefocusEvent() && previouslyFocusedRect == null) {
            View focus = findFocus();
            intercepted = focus != null;
        }
        return intercepted;
    }

    public void setInterceptClearFocusEvent(boolean interceptClearFocusEvent) {
        mInterceptClearFocusEvent = interceptClearFocusEvent;
    }

    public boolean isInterceptClearFocusEvent() {
        return mInterceptClearFocusEvent;
    }

    public void setInterceptRefocusEvent(boolean interceptRefocusEvent) {
        mInterceptRefocusEvent = interceptRefocusEvent;
    }

    public boolean isInterceptRefocusEvent() {
        return mInterceptRefocusEvent;
    }
}
