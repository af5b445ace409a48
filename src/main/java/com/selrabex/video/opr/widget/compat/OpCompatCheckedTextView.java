/*
 * Supplies a CheckedTextView whose post and postDelayed go through
 * OpViewCompatHelper.canPostAction, which allows posting on API 24 and above, on the UI thread, or
 * when the view is attached to a window; the constructors only forward to the platform ones.
 */
package com.selrabex.video.opr.widget.compat;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import com.selrabex.video.opr.widget.helper.OpViewCompatHelper;

public class OpCompatCheckedTextView extends CheckedTextView {

    public OpCompatCheckedTextView(Context context) {
        super(context);
    }

    public OpCompatCheckedTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OpCompatCheckedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OpCompatCheckedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean post(Runnable action) {
        // This short-circuits: if canPostAction is false, the action is dropped and false is
        // returned, just as for a failed post, so callers cannot tell the two apart and super.post
        // is never called.
        return OpViewCompatHelper.canPostAction(this) && super.post(action);
    }

    @Override
    public boolean postDelayed(Runnable action, long delayMillis) {
        return OpViewCompatHelper.canPostAction(this) && super.postDelayed(action, delayMillis);
    }
}
