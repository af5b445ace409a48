/*
 * Lazily builds one shared holder for the two module proxies and exposes them through static
 * getters, so every caller gets the same proxy objects.
 */
package com.selrabex.video.modulemanager.api;

import com.norlelor.video.lib.share.modulemanager.api.IAIRecognitionApi;
import com.norlelor.video.lib.share.modulemanager.api.IOprPluginApi;

public class ModuleManagerApi {

    private static volatile ModuleManagerApi instance;

    private IOprPluginApi mOprPluginApi;
    private IAIRecognitionApi mAiRecognitionApi;

    private ModuleManagerApi() {
        mOprPluginApi = new OprPluginApiProxy();
        mAiRecognitionApi = new AIRecognitionApiProxy();
    }

    private static ModuleManagerApi getInstance() {
        // The volatile field makes a fully built instance visible to other threads. The second
        // null check stops two threads that both pass the first check from each creating one.
        if (instance == null) {
            synchronized (ModuleManagerApi.class) {
                if (instance == null) {
                    instance = new ModuleManagerApi();
                }
            }
        }

        return instance;
    }

    public static IOprPluginApi getOprPluginApi() {
        return getInstance().mOprPluginApi;
    }

    public static IAIRecognitionApi getAIRecognitionApi() {
        return getInstance().mAiRecognitionApi;
    }
}
