package com.selrabex.video.helper;

import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;

import com.selrabex.video.utils.OpThreadUtils;

/**
 * Helper class to post actions to views in a version-compatible way.
 */
public class OpViewCompatHelper {
    /**
     * From API 24 on, View.post queues actions even before attachment, so posting is always
     * allowed there.
     */
    public static boolean canPostAction(@NonNull View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return true;
        }
        // Before API 24, posting is only allowed on the UI thread or once the view is attached.
        return OpThreadUtils.isUIThread() || isAttachedToWindow(view);
    }

    /**
     * Post action to view. This method will make sure the action is executed by {@link
     * View#post(Runnable)}.
     *
     * @param view   to post action
     * @param action the action to be executed
     * @return true if the action was added successful
     */
    public static boolean post(@NonNull View view, Runnable action) {
        if (canPostAction(view)) {
            return view.post(action);
        }
        // When the check fails, nothing is posted and the action never runs.
        return false;
    }

    /**
     * Null counts as detached. Before API 19, a non-null window token stands in for
     * isAttachedToWindow.
     */
    public static boolean isAttachedToWindow(View view) {
        if (view != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                return view.isAttachedToWindow();
            } else {
                return view.getWindowToken() != null;
            }
        }
        return false;
    }
}
