/*
 * Hands a Runnable to one of three executors from OpExecutors (UI thread, background or
 * ping-back). All three go through one private helper, which catches and logs any exception thrown
 * while submitting.
 */
package com.selrabex.video.utils;

import java.util.concurrent.Executor;

public class OpThreadTask {
    public static void runInUiThread(final Runnable runnable) {
        run(runnable, OpExecutors.getUIThreadExecutor());
    }

    public static void runBackground(final Runnable runnable) {
        run(runnable, OpExecutors.getBackgroundExecutor());
    }

    public static void runPingBackTask(final Runnable runnable) {
        run(runnable, OpExecutors.getPingBackExecutor());
    }

    /**
     * Exceptions from execute, such as a rejected task, are logged and swallowed, so callers never
     * see them and the task does not run.
     */
    private static void run(final Runnable runnable, final Executor executor) {
        try {
            executor.execute(runnable);
        } catch (final Exception e) {
            LogUtils.eWithException(e, "OpThreadTask", ": execute");
        }
    }
}
