/*
 * Supplies a plain View that refuses to post or delay-post actions unless
 * OpViewCompatHelper.canPostAction allows it; the constructors add no behavior.
 */
package com.selrabex.video.opr.widget.compat;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.selrabex.video.opr.widget.helper.OpViewCompatHelper;

public class OpCompatView extends View {

    public OpCompatView(Context context) {
        super(context);
    }

    public OpCompatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OpCompatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OpCompatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean post(Runnable action) {
        // The result is true only if both the check and View.post succeed. Below API 24, posting
        // from a background thread to a detached view returns false without queuing.
        return OpViewCompatHelper.canPostAction(this) && super.post(action);
    }

    @Override
    public boolean postDelayed(Runnable action, long delayMillis) {
        return OpViewCompatHelper.canPostAction(this) && super.postDelayed(action, delayMillis);
    }
}
