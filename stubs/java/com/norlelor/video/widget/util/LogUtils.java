/*
 * Stand-in for the launcher SDK's log helper (widget.util): the parts of a message are joined.
 */
package com.norlelor.video.widget.util;

import android.util.Log;

public class LogUtils {
    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    public static void d(String tag, Object... parts) {
        Log.d(tag, join(parts));
    }

    public static void e(String tag, Object... parts) {
        Log.e(tag, join(parts));
    }
}
