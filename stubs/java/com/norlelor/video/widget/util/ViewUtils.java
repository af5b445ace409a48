/*
 * Stand-in for the launcher SDK's view helpers (widget.util).
 */
package com.norlelor.video.widget.util;

import android.view.View;

public class ViewUtils {
    public static int generateViewId() {
        return View.generateViewId();
    }
}
