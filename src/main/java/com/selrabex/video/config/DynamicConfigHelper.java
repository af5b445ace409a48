/*
 * Reads the plugin configuration string from the module manager and decides from it whether the
 * local server is on, defaulting to on.
 */
package com.selrabex.video.config;

import com.alibaba.fastjson.JSON;
import com.selrabex.video.modulemanager.api.ModuleManagerApi;
import com.selrabex.video.utils.LogUtils;
import com.selrabex.video.utils.OpStringUtils;

/**
 * Description：动态获取服务端配置。
 */
public class DynamicConfigHelper {

    private static final String TAG = "DynamicConfigHelper";

    public static boolean isLocalServerOn() {
        String opPluginConfig = ModuleManagerApi.getOprPluginApi().getScnPluginConfig();
        LogUtils.d(TAG, "isLocalServerOn(), opPluginConfig = ", opPluginConfig);

        // Starts as true, so an empty config string or a parse failure leaves the local server on.
        boolean isLocalServerOn = true;
        if (!OpStringUtils.isEmpty(opPluginConfig)) {
            try {
                DynamicConfig config = JSON.parseObject(opPluginConfig, DynamicConfig.class);
                // A parsed JSON object without a localserver key yields false, because the boolean
                // field defaults to false.
                isLocalServerOn = config.localserver;
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtils.d(TAG, "isLocalServerOn(), config.localserver = ", isLocalServerOn);
        }
        return isLocalServerOn;
    }
}
