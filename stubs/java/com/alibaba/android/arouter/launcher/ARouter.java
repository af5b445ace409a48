/*
 * Stand-in for the router library (ARouter) as this plug-in calls it: a path is looked up in the
 * registered route maps and its activity is started with the extras and flags given.
 */
package com.alibaba.android.arouter.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class ARouter {
    private static final String TAG = "ARouter";
    private static final ARouter INSTANCE = new ARouter();
    private static final Map<String, Class<?>> ROUTES = new HashMap<>();
    private static Context sContext;
    private static boolean sLog;

    private ARouter() {
    }

    public static void openLog() {
        sLog = true;
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        if (sLog) {
            Log.i(TAG, "init " + sContext.getPackageName());
        }
    }

    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("ARouter::Init::Invoke init(context) first!");
        }
        return sContext;
    }

    public static void register(Map<String, Class<?>> routeMap) {
        ROUTES.putAll(routeMap);
        if (sLog) {
            Log.i(TAG, "register " + routeMap.keySet());
        }
    }

    public static ARouter getInstance() {
        return INSTANCE;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    public static final class Postcard {
        private final String path;
        private final Bundle extras = new Bundle();
        private int flags;

        Postcard(String path) {
            this.path = path;
        }

        public Postcard withString(String key, String value) {
            extras.putString(key, value);
            return this;
        }

        public Postcard withFlags(int flags) {
            this.flags = flags;
            return this;
        }

        /** Starts the activity of the path; returns null, or logs and returns null for no route. */
        public Object navigation() {
            // Routes come only from maps handed to register in this stub, whereas ARouter fills
            // its table from the route classes its annotation processor generates.
            Class<?> target = ROUTES.get(path);
            if (target == null) {
                Log.w(TAG, "There is no route match the path [" + path + "]");
                return null;
            }
            Context context = getContext();
            Intent intent = new Intent(context, target).putExtras(extras);
            intent.setFlags(flags == 0 ? Intent.FLAG_ACTIVITY_NEW_TASK : flags | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return null;
        }
    }
}
