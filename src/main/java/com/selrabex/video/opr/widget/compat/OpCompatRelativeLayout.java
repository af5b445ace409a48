/*
 * Supplies a RelativeLayout whose post and postDelayed first pass
 * OpViewCompatHelper.canPostAction; the constructors simply forward to the platform.
 */
package com.selrabex.video.opr.widget.compat;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.selrabex.video.opr.widget.helper.OpViewCompatHelper;

public class OpCompatRelativeLayout extends RelativeLayout {

    public OpCompatRelativeLayout(Context context) {
        super(context);
    }

    public OpCompatRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OpCompatRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OpCompatRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean post(Runnable action) {
        return OpViewCompatHelper.canPostAction(this) && super.post(action);
    }

    @Override
    public boolean postDelayed(Runnable action, long delayMillis) {
        // The delay is only scheduled once the check passes; on a refusal nothing is queued, so
        // delayMillis is ignored and false comes back at once.
        return OpViewCompatHelper.canPostAction(this) && super.postDelayed(action, delayMillis);
    }
}
