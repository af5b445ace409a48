/*
 * Singleton that routes key events to observers registered per Context. Observers are tried in
 * registration order until one returns true, which consumes the event. The boolean result tells
 * the caller whether anyone handled it.
 */
package com.selrabex.video.detail.controller;

import android.content.Context;
import android.view.KeyEvent;

import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class KeyEventObservable {

    private static final String TAG = "Share/KeyEventObservable";
    /**
     * Weakly keyed so a Context can be collected while observers are still listed; copy-on-write
     * lists let an observer unregister during dispatch.
     */
    private final WeakHashMap<Context, List<IKeyEventObserver>> mListenersMap;
    private static KeyEventObservable sInstance;

    private KeyEventObservable() {
        mListenersMap = new WeakHashMap<>();

    }

    public static synchronized KeyEventObservable instance() {
        if (sInstance == null) {
            sInstance = new KeyEventObservable();
        }
        return sInstance;
    }

    public static synchronized void release() {
        sInstance = null;
    }

    public void clear() {
        mListenersMap.clear();
    }

    public void register(Context context, IKeyEventObserver observer) {
        if (observer != null) {
            List<IKeyEventObserver> listeners = mListenersMap.get(context);

            if (listeners == null) {
                listeners = new CopyOnWriteArrayList<>();
                mListenersMap.put(context, listeners);
            }
            if (!listeners.contains(observer))
                listeners.add(observer);
        }
    }

    public void unregister(Context context, IKeyEventObserver observer) {

        if (observer != null) {
            List<IKeyEventObserver> listeners = mListenersMap.get(context);
            if (listeners != null) {
                listeners.remove(observer);
            }
        }
    }

    public boolean dispatchKeyEvent(Context context, KeyEvent event) {
        List<IKeyEventObserver> listeners = mListenersMap.get(context);
        if (listeners != null) {
            for (IKeyEventObserver listener : listeners) {
                if (listener != null) {
                    // The early return means observers after the consumer never see the event;
                    // with A and B registered, if A returns true, B is skipped.
                    if (listener.dispatchKeyEvent(event)) {
                        return true;
                    }
                }
            }
        }
        // Also false when no list exists for the context.
        return false;
    }
}
