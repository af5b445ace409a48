/*
 * Shows and hides toasts through OpToast, always using the application context from
 * OpAppRuntimeEnv, through one shared instance.
 */
package com.selrabex.video.player;

import com.selrabex.video.env.OpAppRuntimeEnv;
import com.selrabex.video.toast.OpToast;

public class OpToastManager {

    private static final String TAG = "Op/OpToastManager";

    public static OpToastManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The holder class is initialized on the first getInstance call, and the JVM runs that
     * initialization once, so every caller gets the same instance.
     */
    private static final class Holder {
        private static final OpToastManager INSTANCE = new OpToastManager();
    }

    public void showToast(int resId, int duration) {
        OpToast.makeText(OpAppRuntimeEnv.getInstance().getApplicationContext(), resId, duration).show();
    }

    public void showToast(String text, int duration) {
        OpToast.makeText(OpAppRuntimeEnv.getInstance().getApplicationContext(), text, duration).show();
    }

    /**
     * This is static, unlike the show methods, and hides the previously shown toast.
     */
    public static void hideToast() {
        OpToast.hidePreToast();
    }
}
