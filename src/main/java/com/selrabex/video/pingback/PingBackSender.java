/*
 * Provides a lazily created singleton that hands a pingback parameter map to the plugin API
 * obtained from ModuleManagerApi. A null or empty map is logged as an error and not sent.
 */
package com.selrabex.video.pingback;

import com.selrabex.video.modulemanager.api.ModuleManagerApi;
import com.selrabex.video.utils.LogUtils;

import java.util.Map;

public class PingBackSender {

    private static final String TAG = "PingbackSender";
    private static PingBackSender INSTANCE = null;

    private PingBackSender() {

    }

    public static PingBackSender get() {
        // This uses double-checked creation: the outer test skips the lock once the instance
        // exists, and the inner test stops two threads that both saw null from each creating one.
        if (INSTANCE == null) {
            synchronized (PingBackSender.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PingBackSender();
                }
            }
        }

        return INSTANCE;
    }

    /**
     * 发送pingback参数.
     */
    public void send(Map<String, String> param) {
        if (param != null) {
            // OpPingBack already refuses empty maps, so this branch matters for other callers of
            // send.
            if(!param.isEmpty()){
                // 使用PingBack插件发送PingBack
                ModuleManagerApi.getOprPluginApi().postPingBack(param);
            }else{
                LogUtils.e(TAG, "send(), param is empty!");
            }
        } else {
             LogUtils.e(TAG, "send(), param is null!");
        }
    }
}
