/*
 * Stand-in for the launcher SDK's AI recognition API (module "AIRecognition"), which the
 * launcher does not provide here: ModuleManager returns no module for it.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import android.content.Context;

public interface IAIRecognitionApi {
    void init(Context context);
    void startRecognize();
    void startVoiceRecognize(String path, Boolean isHomeai);
    void onHomeaiRenderInfoList(String payload);
    void hide();
    void release(Context context);
    boolean isSupportAIRecognize();
}
