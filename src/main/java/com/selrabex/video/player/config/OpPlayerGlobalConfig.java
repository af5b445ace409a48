/*
 * Decides whether AI recognition is on by combining the AI recognition module's support flag with
 * a debug override, then logs both inputs and the result.
 */
package com.selrabex.video.player.config;

import com.selrabex.video.modulemanager.api.ModuleManagerApi;
import com.selrabex.video.player.utils.OpDebugUtils;
import com.selrabex.video.utils.LogUtils;

public class OpPlayerGlobalConfig {
    private static final String TAG = "OpPlayerGlobalConfig";

    public static boolean isSupportAiRecognition() {
        boolean isSupportAiRec = ModuleManagerApi.getAIRecognitionApi().isSupportAIRecognize();
        boolean debugConfig = OpDebugUtils.isSupportAiRec();
        // Either source alone is enough: the module reports false and the debug flag true, so the
        // result is true.
        boolean result = isSupportAiRec || debugConfig;
        LogUtils.d(TAG, "isSupportAiRec=", isSupportAiRec, ", debugConfig=", debugConfig, ", result=", result);
        return result;
    }
}
