/*
 * Stand-in for the router's generated route map of one module: the activities that the
 * application's manifest declares, keyed by the path of their @Route annotation.
 */
package com.alibaba.android.arouter.core;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.HashMap;
import java.util.Map;

public class RouteMapRegister {
    private final String moduleName;

    public RouteMapRegister(String moduleName) {
        this.moduleName = moduleName;
    }

    public Map<String, Class<?>> getRouteMap() {
        Context context = ARouter.getContext();
        Map<String, Class<?>> map = new HashMap<>();
        ActivityInfo[] activities;
        try {
            activities = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES).activities;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        for (ActivityInfo info : activities == null ? new ActivityInfo[0] : activities) {
            try {
                Class<?> cls = Class.forName(info.name, false, context.getClassLoader());
                Route route = cls.getAnnotation(Route.class);
                if (route != null) {
                    map.put(route.path(), cls);
                }
            } catch (ClassNotFoundException e) {
                Log.w("ARouter", moduleName + ": no class " + info.name);
            }
        }
        return map;
    }
}
