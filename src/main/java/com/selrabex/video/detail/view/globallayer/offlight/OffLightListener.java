/*
 * Singleton that turns page and item events into calls on OffLightController: gaining focus
 * schedules the overlay for that view, while losing focus, a click, the sign-up dialog and a back
 * press remove it. toggleInThisContext keeps a per-Context disable entry in the controller's map.
 */
package com.selrabex.video.detail.view.globallayer.offlight;

import android.content.Context;
import android.view.View;

import com.selrabex.video.utils.LogUtils;

/**
 * OffLightListener
 */

public class OffLightListener {
    public static final String TAG = "Op/OffLightListener";

    private static final OffLightListener INSTANCE = new OffLightListener();

    public static OffLightListener getInstance() {
        return INSTANCE;
    }

    public void toggleInThisContext(Context context, boolean enabled) {
        // Disabling stores the context with value false and drops any overlay at once; enabling
        // just removes the entry.
        if (!enabled) {
            OffLightController.getInstance().getDisableOffLightPages().put(context, false);
            OffLightController.getInstance().removeOffLight();
        } else {
            OffLightController.getInstance().getDisableOffLightPages().remove(context);
        }
        LogUtils.d(TAG, "toggleInThisContext: context = ", context, " enable = ", enabled);
    }

    public void onItemFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            OffLightController.getInstance().scheduleOffLight(v);
        } else {
            OffLightController.getInstance().removeOffLight();
        }
    }

    public void onItemClick() {
        OffLightController.getInstance().removeOffLight();
    }

    public void onShowSignUpDialog() {
        OffLightController.getInstance().removeOffLight();
    }

    /**
     * Consumes the back press by returning true only while the overlay is showing, after removing
     * it and clearing the showing flag.
     */
    public boolean onBackPressed() {
        if (OffLightController.getInstance().isOffLightShowing()) {
            OffLightController.getInstance().removeOffLight();
            OffLightController.getInstance().setShowing(false);
            return true;
        }
        return false;
    }

}
