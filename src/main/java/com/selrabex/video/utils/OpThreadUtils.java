/*
 * Tells whether the calling thread runs the main looper, by comparing Looper instances.
 */
package com.selrabex.video.utils;

import android.os.Looper;

/**
 * 线程工具类
 */
public class OpThreadUtils {

    public static boolean isUIThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
