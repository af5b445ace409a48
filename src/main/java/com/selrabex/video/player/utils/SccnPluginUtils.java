/*
 * Simulates a key press by sending a key down and up through Instrumentation, on a new thread for
 * each call.
 */
package com.selrabex.video.player.utils;

import android.app.Instrumentation;

import com.selrabex.video.utils.LogUtils;

public class SccnPluginUtils {

    private final static String TAG = "SccnPluginUtils";

    public static void sendKeyCode(final int keyCode) {
        new Thread("DeviceUtils") {
            @Override
            public void run() {
                try {
                    // The synchronous send cannot run on the main thread, so it runs here.
                    // Failures are only logged, and only when LogUtils.mIsDebug is set.
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(keyCode);
                    if (LogUtils.mIsDebug) {
                        LogUtils.d(TAG, "sendKeyCode() keyCode( ", keyCode, " )");
                    }
                } catch (Exception e) {
                    if (LogUtils.mIsDebug) {
                        LogUtils.e(TAG, e.toString());
                    }
                }
            }
        }.start();
    }
}
