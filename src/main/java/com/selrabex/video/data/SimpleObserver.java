/*
 * No-op Observer whose three callbacks do nothing, so subclasses override only the ones they need.
 */
package com.selrabex.video.data;

public class SimpleObserver<T, E> implements Observer<T, E> {
    @Override
    public void onSubscribe(Observable d) {
    }

    @Override
    public void onComplete(T result) {
    }

    @Override
    public void onError(E e) {
    }
}
