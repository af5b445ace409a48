/*
 * Reads integer and boolean system properties by looking up the SystemProperties class through
 * reflection, and falls back to the caller's default when the lookup or the call fails.
 */
package com.selrabex.video.utils;

import java.lang.reflect.Method;

/**
 * 系统属性读取工具类：android.os.SystemProperties 不在公开 SDK 中，故通过反射读取；读取失败时返回默认值。
 */
public class SysPropUtils {
    private static final String TAG = "SysPropUtils";

    public static int getInt(String key, int def) {
        Object value = invoke("getInt", key, int.class, def);
        // Any result that is not an Integer, null included, yields the default.
        return value instanceof Integer ? (Integer) value : def;
    }

    public static boolean getBoolean(String key, boolean def) {
        Object value = invoke("getBoolean", key, boolean.class, def);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    private static Object invoke(String name, String key, Class<?> type, Object def) {
        try {
            Method method = Class.forName("android.os.SystemProperties").getMethod(name, String.class, type);
            // The getter is static, so the receiver is null; def is boxed and passed on as the
            // getter's own default.
            return method.invoke(null, key, def);
        } catch (Exception e) {
            LogUtils.e(TAG, "read ", key, " failed: ", e);
            return def;
        }
    }
}
