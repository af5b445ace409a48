package com.selrabex.video.subject.adapter;

import java.lang.ref.WeakReference;

/**
 * Holds an object only weakly, e.g. as an image request cookie that LoadImageCallback unwraps;
 * getWeakObject returns null once the object has been collected.
 */
public class WeakObjectHolder<T> {
    private WeakReference<T> mWeakRef = null;

    public WeakObjectHolder(T object) {
        setWeakObject(object);
    }

    public void setWeakObject(T object) {
        mWeakRef = new WeakReference<>(object);
    }

    public T getWeakObject() {
        return mWeakRef != null ? mWeakRef.get() : null;
    }
}
