/*
 * Static helpers for the player. One pair records the device's screen-saver setting and later
 * switches it, and the other builds the error-view style used for live playback.
 * initOrgScreenSaver must run before setScreenSaverEnable, because only it sets the plugin API and
 * the original flag that the switch reads.
 */
package com.selrabex.video.player.config;

import android.widget.ImageView;

import com.norlelor.video.lib.share.modulemanager.api.IOprPluginApi;
import com.selrabex.video.env.OpAppRuntimeEnv;
import com.selrabex.video.modulemanager.api.ModuleManagerApi;
import com.selrabex.video.player.error.OpPlayerErrorViewUIConfig;

public class OpPlayerHelper {

    private static IOprPluginApi oprPluginApi;
    private static boolean mOrgScreenSaverEnable;

    public static void initOrgScreenSaver() {
        oprPluginApi = ModuleManagerApi.getOprPluginApi();
        mOrgScreenSaverEnable = oprPluginApi.getScreenSaverEnable();
    }

    /**
     * A request to enable only restores the value recorded at init. If the screen saver was
     * originally off, true becomes false, so it stays disabled and no restart is sent. A request
     * of false always disables it.
     */
    public static void setScreenSaverEnable(boolean enable) {
        if (enable) {
            enable = mOrgScreenSaverEnable;
        }
        oprPluginApi.setScreenSaverEnable(enable, "OpPlayerHelper");
        if (enable) {
            oprPluginApi.reStartScreenSaver("OpPlayerHelper");
        }
    }

    public static OpPlayerErrorViewUIConfig getLivePlayerErrorViewUIConfig() {
        OpPlayerErrorViewUIConfig errorViewUIConfig = new OpPlayerErrorViewUIConfig(OpAppRuntimeEnv.getInstance().getApplicationContext());
        errorViewUIConfig.setBackgroundScaleType(ImageView.ScaleType.FIT_XY);
        return errorViewUIConfig;
    }
}
