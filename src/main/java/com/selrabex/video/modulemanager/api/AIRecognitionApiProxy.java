/*
 * Forwards each recognition call to the module registered under the name AIRecognition, which is
 * looked up once in the constructor. When that lookup yields null, each method logs at debug level
 * and does nothing, and isSupportAIRecognize returns false. Callers can therefore invoke it
 * without first checking whether the module exists.
 */
package com.selrabex.video.modulemanager.api;

import android.content.Context;

import com.norlelor.video.lib.share.modulemanager.api.IAIRecognitionApi;
import com.norlelor.video.module.v2.ModuleManager;
import com.selrabex.video.utils.LogUtils;

class AIRecognitionApiProxy implements IAIRecognitionApi {

    private static final String TAG = "moduleManager/AIRecognitionApiProxy";

    private IAIRecognitionApi mAiRecognitionApi;

    public AIRecognitionApiProxy() {
        // The field is never reassigned after this, so a module missing here stays missing for the
        // life of this proxy, and ModuleManagerApi builds the proxy only once.
        mAiRecognitionApi = (IAIRecognitionApi) ModuleManager.getModule("AIRecognition", IAIRecognitionApi.class);
    }

    @Override
    public void init(Context context) {
        if (mAiRecognitionApi == null) {
            LogUtils.d(TAG, "init(), mAiRecognitionApi is null");
            return;
        }
        mAiRecognitionApi.init(context);
    }

    @Override
    public void startRecognize() {
        if (mAiRecognitionApi == null) {
            LogUtils.d(TAG, "startRecognize(), mAiRecognitionApi is null");
            return;
        }
        mAiRecognitionApi.startRecognize();
    }

    @Override
    public void startVoiceRecognize(String path, Boolean isHomeai) {
        if (mAiRecognitionApi == null) {
            LogUtils.d(TAG, "startVoiceRecognize(), mAiRecognitionApi is null");
            return;
        }
        mAiRecognitionApi.startVoiceRecognize(path, isHomeai);
    }

    @Override
    public void onHomeaiRenderInfoList(String payload) {
        if (mAiRecognitionApi == null) {
            LogUtils.d(TAG, "onHomeAiRenderInfoList(), mAiRecognitionApi is null");
            return;
        }
        mAiRecognitionApi.onHomeaiRenderInfoList(payload);
    }

    @Override
    public void hide() {
        if (mAiRecognitionApi == null) {
            LogUtils.d(TAG, "hide(), mAiRecognitionApi is null");
            return;
        }
        mAiRecognitionApi.hide();
    }

    @Override
    public void release(Context context) {
        if (mAiRecognitionApi == null) {
            LogUtils.d(TAG, "release(), mAiRecognitionApi is null");
            return;
        }
        mAiRecognitionApi.release(context);
    }

    @Override
    public boolean isSupportAIRecognize() {
        // False is also the answer when the module is absent, so callers cannot tell an
        // unsupported device from a missing module.
        if (mAiRecognitionApi == null) {
            LogUtils.d(TAG, "isSupportAIRecognize(), mAiRecognitionApi is null");
            return false;
        }

        return mAiRecognitionApi.isSupportAIRecognize();
    }
}
