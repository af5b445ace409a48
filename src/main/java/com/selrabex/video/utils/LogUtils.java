/*
 * Wraps android.util.Log with a global on/off switch and a per-thread reusable buffer that
 * prefixes every message with the calling thread id. Each public method checks mIsDebug, then
 * builds the text through wrapLog for a single object or packageLog for varargs. Both start from
 * getThreadLocalBuilder, which trims the thread's StringBuilder back to its '[TID n] ' prefix.
 * Varargs forms without a separate tag take element 0 as the tag and join the rest as the message;
 * the tagged forms join every element. Methods taking a Throwable pass it to Log so its stack
 * trace is printed when it is not null.
 */
package com.selrabex.video.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "LogUtils";
    /**
     * Public and mutable: when false, every method here returns before building any string.
     */
    public static boolean mIsDebug = true;

    /**
     * Created lazily per thread on first use. The prefix is written once and never removed, and
     * its length is stored in TID_STR_LENGTH right here, which is why getThreadLocalBuilder reads
     * logBuilder before TID_STR_LENGTH. Example: thread id 1234 gives '[TID 1234] ' with length
     * 11.
     */
    private static ThreadLocal<StringBuilder> logBuilder = new ThreadLocal<StringBuilder>() {
        @Override
        protected StringBuilder initialValue() {
            StringBuilder threadBuffers = new StringBuilder(250);
            threadBuffers.append("[TID ")
                    .append(android.os.Process.myTid())
                    .append("] ");
            TID_STR_LENGTH.set(threadBuffers.length());
            return threadBuffers;
        }
    };

    /**
     * Holds, per thread, the index where message text starts in that thread's builder; only
     * logBuilder's initialValue sets it.
     */
    private static ThreadLocal<Integer> TID_STR_LENGTH = new ThreadLocal<>();

    private static final int LEAST_LENGTH = 1;

    /**
     * Switching on sets the flag first so 'log is open' is printed. Switching off logs 'log is
     * close' before clearing, so that line prints only if logging was on.
     */
    public static void setDebug(boolean isDebug) {
        if (isDebug) {
            mIsDebug = true;
            i(TAG, "log is open");
        } else {
            i(TAG, "log is close");
        }
        mIsDebug = isDebug;
    }

    public static void d(String tag, Object log) {
        if (!mIsDebug) return;
        Log.d(tag, wrapLog(log));
    }

    public static void i(String tag, Object log) {
        if (!mIsDebug) return;
        Log.i(tag, wrapLog(log));
    }

    public static void w(String tag, Object log) {
        if (!mIsDebug) return;
        Log.w(tag, wrapLog(log));
    }

    public static void e(String tag, Object log) {
        if (!mIsDebug) return;
        Log.e(tag, wrapLog(log));
    }

    /**
     * Every element is message text here; with no elements nothing is logged.
     */
    public static void d(String tag, Object... logvars) {
        if (isLogValid(true, logvars)) {
            Log.d(tag, packageLog(true, logvars));
        }
    }

    public static void i(String tag, Object... logvars) {
        if(isLogValid(true, logvars)) {
            Log.i(tag, packageLog(true, logvars));
        }
    }

    public static void w(String tag, Object... logvars) {
        if (isLogValid(true, logvars)) {
            Log.w(tag, packageLog(true, logvars));
        }
    }

    public static void e(String tag, Object... logvars) {
        if(isLogValid(true, logvars)) {
            Log.e(tag, packageLog(true, logvars));
        }
    }

    /**
     * Element 0 is the tag and is left out of the message, and a null tag falls back to TAG. At
     * least two elements are needed. When the first argument is statically a String, Java prefers
     * the tagged overloads, so these run when it is typed otherwise.
     */
    public static void d(Object... logvars) {
        if(isLogValid(false, logvars)) {
            Log.d(logvars[0] != null ? logvars[0].toString() : TAG, packageLog(false, logvars));
        }
    }

    public static void i(Object... logvars) {
        if(isLogValid(false, logvars)) {
            Log.i(logvars[0] != null ? logvars[0].toString() : TAG, packageLog(false, logvars));
        }
    }

    public static void w(Object... logvars) {
        if(isLogValid(false, logvars)) {
            Log.w(logvars[0] != null ? logvars[0].toString() : TAG, packageLog(false, logvars));
        }
    }

    public static void e(Object... logvars) {
        if(isLogValid(false, logvars)) {
            Log.e(logvars[0] != null ? logvars[0].toString() : TAG, packageLog(false, logvars));
        }
    }

    /**
     * Same tag rule as the untagged varargs forms, with the Throwable's stack trace added by Log.
     */
    public static void dWithException(Throwable t, Object... logvars) {
        if(isLogValid(false, logvars)) {
            Log.d(logvars[0] != null ? logvars[0].toString() : TAG, packageLog(false, logvars), t);
        }
    }

    public static void iWithException(Throwable t, Object... logvars) {
        if (isLogValid(false, logvars)) {
            Log.i(logvars[0] != null ? logvars[0].toString() : TAG, packageLog(false, logvars), t);
        }
    }

    public static void wWithException(Throwable t, Object... logvars) {
        if (isLogValid(false, logvars)) {
            Log.w(logvars[0] != null ? logvars[0].toString() : TAG, packageLog(false, logvars), t);
        }
    }

    public static void eWithException(Throwable t, Object... logvars) {
        if (isLogValid(false, logvars)) {
            Log.e(logvars[0] != null ? logvars[0].toString() : TAG, packageLog(false, logvars), t);
        }
    }

    /**
     * A null Throwable falls back to the two-argument Log call.
     */
    public static void d(String tag, Object log, Throwable t) {
        if (!mIsDebug) return;
        if (t != null) {
           Log.d(tag, wrapLog(log), t);
        } else {
            Log.d(tag, wrapLog(log));
        }
    }

    public static void i(String tag, Object log, Throwable t) {
        if (!mIsDebug) return;
        if (t != null) {
            Log.i(tag, wrapLog(log), t);
        } else {
            Log.i(tag, wrapLog(log));
        }
    }

    public static void w(String tag, Object log, Throwable t) {
        if (!mIsDebug) return;
        if (t != null) {
            Log.w(tag, wrapLog(log), t);
        } else {
            Log.w(tag, wrapLog(log));
        }
    }

    public static void e(String tag, Object log, Throwable t) {
        if (!mIsDebug) return;
        if (t != null) {
           Log.e(tag, wrapLog(log), t);
        } else {
            Log.e(tag, wrapLog(log));
        }
    }

    /**
     * Behaves exactly like d(tag, log, t); the same holds for the other three named WithException
     * forms below.
     */
    public static void dWithException(String tag, Object log, Throwable t) {
        if (!mIsDebug) return;
        if (t != null) {
            Log.d(tag, wrapLog(log), t);
        } else {
            Log.d(tag, wrapLog(log));
        }
    }

    public static void iWithException(String tag, Object log, Throwable t) {
        if (!mIsDebug) return;
        if (t != null) {
            Log.i(tag, wrapLog(log), t);
        } else {
            Log.i(tag, wrapLog(log));
        }
    }

    public static void wWithException(String tag, Object log, Throwable t) {
        if (!mIsDebug) return;
        if (t != null) {
            Log.w(tag, wrapLog(log), t);
        } else {
            Log.w(tag, wrapLog(log));
        }
    }

    public static void eWithException(String tag, Object log, Throwable t) {
        if (!mIsDebug) return;
        if (t != null) {
            Log.e(tag, wrapLog(log), t);
        } else {
            Log.e(tag, wrapLog(log));
        }
    }

    /**
     * Tagged forms need at least one element, while forms whose element 0 is the tag need at least
     * two, since LEAST_LENGTH is 1. Example: ('T', 'x') passes with includeTag false, but ('T')
     * alone does not.
     */
    private static boolean isLogValid(boolean includeTag, Object... logvars) {
        return (mIsDebug && logvars != null && logvars.length > (includeTag ? LEAST_LENGTH - 1 : LEAST_LENGTH));
    }

    /**
     * Starts after the prefix and skips element 0 when it is the tag. Elements are appended with
     * no separator, so spacing must be in the pieces themselves. Example: ('id=', 5) on thread
     * 1234 gives '[TID 1234] id=5'.
     */
    private static String packageLog(boolean includeTag, Object... logvars) {
        StringBuilder sb = getThreadLocalBuilder();
        int length = logvars.length;
        for (int i = includeTag ? 0 : 1; i < length; i++) {
            sb.append(logvars[i]);
        }
        return sb.toString();
    }

    /**
     * Deletes everything after the thread-id prefix so each message starts fresh. The builder is
     * shared by every call on this thread, so its contents hold only until the next log call
     * there.
     */
    private static StringBuilder getThreadLocalBuilder() {
        StringBuilder threadBuilder = logBuilder.get();
        threadBuilder.delete(TID_STR_LENGTH.get(), threadBuilder.length());
        return threadBuilder;
    }

    private static String wrapLog(Object log) {
        return getThreadLocalBuilder()
                .append(log)
                .toString();
    }

    /**
     * Example: tag 'Player' and an object whose hashCode is 255 give 'Player@ff'; a null object
     * throws.
     */
    public static String buildLogTag(Object thiz, String tag) {
        return tag + "@" + Integer.toHexString(thiz.hashCode());
    }
}
