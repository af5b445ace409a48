/*
 * Process-wide registry that fans Android activity lifecycle events out to listeners grouped by
 * the Context they registered under. The caller forwards each lifecycle callback with its context
 * as key, and every listener registered for that key is called in registration order. Keys are
 * held weakly. onDestroy removes a context's entry after notifying it, so listeners must register
 * again for any later use of that context.
 */
package com.selrabex.video.detail.controller;

import android.content.Context;

import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 *  Activity life cycle dispatcher, keeps listeners per context
 */

public class ActivityLifeCycleDispatcher {

    /**
     * Lazily created by get; release drops it so the next get builds an empty registry.
     */
    private static ActivityLifeCycleDispatcher sInstance;
    /**
     * Weak keys let a Context be collected without explicit unregistering; each value is
     * copy-on-write, so a listener may unregister from inside a callback without disturbing the
     * running loop.
     */
    private WeakHashMap<Context, List<IActivityLifeCycle>> listenersMap;

    private ActivityLifeCycleDispatcher() {
        listenersMap = new WeakHashMap<>();
    }

    public static synchronized ActivityLifeCycleDispatcher get(){
        if (sInstance == null)
            sInstance = new ActivityLifeCycleDispatcher();

        return sInstance;
    }

    @RunUiThread
    public void register(Context context, IActivityLifeCycle activityLifeCycle) {
        if (activityLifeCycle != null) {
            List<IActivityLifeCycle> listeners = listenersMap.get(context);

            if (listeners == null) {
                listeners = new CopyOnWriteArrayList<>();
                listenersMap.put(context, listeners);
            }
            // Duplicates are ignored, so a listener registered twice is called once per event.
            if (!listeners.contains(activityLifeCycle))
                listeners.add(activityLifeCycle);
        }
    }



    @RunUiThread
    public void unregister(Context context, IActivityLifeCycle activityLifeCycle) {

        if (activityLifeCycle != null) {
            List<IActivityLifeCycle> listeners = listenersMap.get(context);
            if (listeners != null) {
                listeners.remove(activityLifeCycle);
            }
        }
    }

    @SuppressWarnings("unused")
    private void unregister(Context context) {
        if (context != null) {
            listenersMap.remove(context);
        }
    }

    /**
     * Drops every context's listeners without calling them.
     */
    public void clear() {
        listenersMap.clear();
    }

    /**
     * Clears only the static reference; the old instance's map is not cleared, so anyone still
     * holding it keeps its listeners.
     */
    public synchronized static void release() {
        sInstance = null;
    }

    @RunUiThread
    public void onStart(Context context) {
        List<IActivityLifeCycle> listeners = listenersMap.get(context);
        if (listeners != null) {
            for (IActivityLifeCycle listener : listeners) {
                if (listener != null)
                    listener.onActivityStart();
            }
        }
    }

    @RunUiThread
    public void onResume(Context context) {
        List<IActivityLifeCycle> listeners = listenersMap.get(context);
        if (listeners != null) {
            for (IActivityLifeCycle listener : listeners) {
                if (listener != null)
                    listener.onActivityResume();
            }
        }
    }

    @RunUiThread
    public void onPause(Context context) {
        List<IActivityLifeCycle> listeners = listenersMap.get(context);
        if (listeners != null) {
            for (IActivityLifeCycle listener : listeners) {
                if (listener != null) {
                    listener.onActivityPause();
                }
            }
        }
    }

    @RunUiThread
    public void onStop(Context context) {
        List<IActivityLifeCycle> listeners = listenersMap.get(context);
        if (listeners != null) {
            for (IActivityLifeCycle listener : listeners) {
                if (listener != null) {
                    listener.onActivityStop();
                }
            }
        }
    }

    @RunUiThread
    public void onDestroy(Context context) {
        // Removing before iterating means destroy is delivered once, and later events for this
        // context reach no one.
        List<IActivityLifeCycle> listeners = listenersMap.remove(context);
        if (listeners != null) {
            for (IActivityLifeCycle listener : listeners) {
                if (listener != null) {
                    listener.onActivityDestroy();
                }
            }
        }
    }
}
