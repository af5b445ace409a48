/*
 * Serves as the base for pingback events: it gathers string key-value pairs in a HashMap, and post
 * hands sendPingBack to OpThreadTask. The constructor calls the subclass's addCommonParams first,
 * so defaults are in place and later addItem calls with the same key replace them.
 */
package com.selrabex.video.pingback;

import com.selrabex.video.utils.ListUtils;
import com.selrabex.video.utils.LogUtils;
import com.selrabex.video.utils.OpThreadTask;

import java.util.HashMap;
import java.util.Map;

public abstract class OpPingBack {

    private final String TAG = "Op/OpPingBack";
    private String type;
    private final Map<String, String> paramsMap;

    protected OpPingBack(String type) {
        this.type = type;
        paramsMap = new HashMap<>();
        // This runs before the subclass constructor body, so addCommonParams may rely only on
        // inherited state such as addItem, plus static fields.
        addCommonParams();
    }

    public void addItem(String key, String value) {
        paramsMap.put(key, value);
    }

    public void post() {
        OpThreadTask.runPingBackTask(new Runnable() {
            @Override
            public void run() {
                sendPingBack();
            }
        });
    }

    protected abstract void addCommonParams();

    private void sendPingBack() {
        if (ListUtils.isEmpty(paramsMap)) {
            LogUtils.e(TAG, "send, PingbackLog: type=", type, " failed, because paramsMap is empty");
        } else {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "PingbackLog: type=", type, ", send ", "(", paramsMap, ")");
            }
            PingBackSender.get().send(paramsMap);
        }
    }
}
