/*
 * Stand-in for the voice service's log helper.
 */
package com.norlelor.tv.voice.core;

public class Log {
    public static void e(String tag, String msg, Throwable e) {
        android.util.Log.e(tag, msg, e);
    }
}
