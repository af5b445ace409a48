package com.selrabex.video.data;

/**
 * T is the success payload and E the error type. SimpleObserver supplies empty defaults.
 */
public interface Observer<T, E> {

    /**
     * On complete.
     *
     * @param response the response
     */
    void onComplete(T response);

    /**
     * On error.
     *
     * @param error the error
     */
    void onError(E error);

    /**
     * On subscribe.
     *
     * @param d the observable
     */
    void onSubscribe(Observable d);
}
