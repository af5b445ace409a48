/*
 * Stand-in for the launcher's module manager: hands out the launcher modules by name. Only
 * "SccnPlugin" exists here (SccnPluginModule); any other name, "AIRecognition" among them, has
 * no module.
 */
package com.norlelor.video.module.v2;

import com.norlelor.video.lib.share.modulemanager.api.IOprPluginApi;

public class ModuleManager {
    public static Object getModule(String name, Class<?> type) {
        if ("SccnPlugin".equals(name) && type == IOprPluginApi.class) {
            return SccnPluginModule.get();
        }
        return null;
    }
}
