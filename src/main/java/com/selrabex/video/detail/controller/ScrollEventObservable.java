/*
 * Singleton relay for scroll notifications, keyed by the View that scrolls rather than by Context.
 * A scrolling component reports start, scroll, stop or a placement recompute with itself as
 * target. Each observer registered for that target then receives the event with the ViewGroup
 * passed along. Unlike key dispatch, no observer can stop the others from being called.
 */
package com.selrabex.video.detail.controller;

import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.component.widget.BlocksView;

import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScrollEventObservable {

    private static final String TAG = "Share/ScrollEventObservable";
    /**
     * Weak keys let a target view be collected without unregistering; lists are copy-on-write, so
     * observers can unregister from inside a callback.
     */
    private final WeakHashMap<View, List<IScrollEventObserver>> mListenersMap;
    private static ScrollEventObservable sInstance;

    private ScrollEventObservable() {
        mListenersMap = new WeakHashMap<>();

    }

    public static synchronized ScrollEventObservable instance() {
        if (sInstance == null) {
            sInstance = new ScrollEventObservable();
        }
        return sInstance;
    }

    /**
     * Drops only the static reference, so a fresh instance starts with no registrations; clear
     * empties this instance's map instead.
     */
    public static synchronized void release() {
        sInstance = null;
    }

    public void clear() {
        mListenersMap.clear();
    }

    public void register(View target, IScrollEventObserver observer) {
        if (observer != null) {
            List<IScrollEventObserver> listeners = mListenersMap.get(target);

            if (listeners == null) {
                listeners = new CopyOnWriteArrayList<>();
                mListenersMap.put(target, listeners);
            }
            // Duplicate registrations are ignored, so each observer gets an event once per target.
            if (!listeners.contains(observer))
                listeners.add(observer);
        }
    }

    /**
     * The list stays in the map even after the last observer leaves; the weak key still lets the
     * entry go with the view.
     */
    public void unregister(View target, IScrollEventObserver observer) {

        if (observer != null) {
            List<IScrollEventObserver> listeners = mListenersMap.get(target);
            if (listeners != null) {
                listeners.remove(observer);
            }
        }
    }

    public void recomputeScrollPlace(View target, ViewGroup viewGroup, BlocksView.ViewHolder holder) {
        List<IScrollEventObserver> listeners = mListenersMap.get(target);
        if (listeners != null) {
            for (IScrollEventObserver listener : listeners) {
                if (listener != null) {
                    listener.recomputeScrollPlace(viewGroup, holder);
                }
            }
        }
    }

    public void onScrollStart(View target, ViewGroup viewGroup) {
        List<IScrollEventObserver> listeners = mListenersMap.get(target);
        if (listeners != null) {
            for (IScrollEventObserver listener : listeners) {
                if (listener != null) {
                    listener.onScrollStart(viewGroup);
                }
            }
        }
    }

    public void onScrollStop(View target, ViewGroup viewGroup) {
        List<IScrollEventObserver> listeners = mListenersMap.get(target);
        if (listeners != null) {
            for (IScrollEventObserver listener : listeners) {
                if (listener != null) {
                    listener.onScrollStop(viewGroup);
                }
            }
        }
    }

    /**
     * The value is forwarded unchanged as the observer's distance argument.
     */
    public void onScroll(View target, ViewGroup viewGroup, int scrollX) {
        List<IScrollEventObserver> listeners = mListenersMap.get(target);
        if (listeners != null) {
            for (IScrollEventObserver listener : listeners) {
                if (listener != null) {
                    listener.onScroll(viewGroup, scrollX);
                }
            }
        }
    }
}
