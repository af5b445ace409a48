/*
 * Provides three process-wide executors from a lazily created singleton. One runs tasks on the
 * main thread, and two thread pools, one for background work and one for pingback work, differ
 * only in thread names. getInstance goes through the holder class, so the instance and its pools
 * are created on the first getter call. The static factory methods build a new pool on each call
 * and share their thread factory with the singleton's pools.
 */
package com.selrabex.video.utils;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class OpExecutors {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Example: 8 CPUs give a core size of max(2, min(7, 4)) = 4 and a maximum of 17; 2 CPUs give
     * max(2, 1) = 2 and a maximum of 5.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    /**
     * In seconds; only threads above the core size time out.
     */
    private static final long KEEP_ALIVE_TIME = 60L;

    /**
     * The counter lives in the factory, so thread numbers keep rising across every pool built with
     * it: pingbackThread#1, #2 and so on.
     */
    private static ThreadFactory pingBackThreadFactory = new ThreadFactory() {
        private AtomicInteger counts = new AtomicInteger(1);
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "pingbackThread#" + counts.getAndIncrement());
        }
    };

    private static ThreadFactory backgroundThreadFactory = new ThreadFactory() {
        private AtomicInteger counts = new AtomicInteger(1);
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "backgroundThread#" + counts.getAndIncrement());
        }
    };

    private final Executor uiThread = new UIThreadExecutor();

    private final ExecutorService background = newBackGroundThreadPool();

    private final ExecutorService pingBackExecutor = newPingBackThreadPool();

    private static OpExecutors getInstance() {
        return ExecutorsHolder.executor;
    }

    private OpExecutors() {
    }

    /**
     * The queue has no bound, so once core threads are busy, new tasks wait in it and the pool
     * stays at the core size.
     */
    public static ExecutorService newBackGroundThreadPool() {
        return new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), backgroundThreadFactory);
    }

    public static ExecutorService newPingBackThreadPool() {
        return new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), pingBackThreadFactory);
    }

    public static Executor getUIThreadExecutor() {
        return getInstance().uiThread;
    }

    public static Executor getBackgroundExecutor() {
        return getInstance().background;
    }

    public static Executor getPingBackExecutor() {
        return getInstance().pingBackExecutor;
    }

    private static class UIThreadExecutor implements Executor {
        private Handler handler = new Handler(Looper.getMainLooper());

        /**
         * Always posts, even when called on the main thread, so the command runs after the current
         * message instead of inline.
         */
        @Override
        public void execute(@NonNull Runnable command) {
            handler.post(command);
        }
    }

    /**
     * The JVM initializes this class on first access, which makes creation lazy and done once
     * without locking.
     */
    private static class ExecutorsHolder {
        private static final OpExecutors executor = new OpExecutors();
    }
}
