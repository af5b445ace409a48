package com.selrabex.video.data;

/**
 * OkHttpApiCallback sends both null results and network errors to onException.
 */
public interface IApiCallback<T> {

    /**
     * On success.
     *
     * @param result the result
     */
    void onSuccess(T result);

    /**
     * On exception.
     *
     * @param exception the exception
     */
    void onException(ApiException exception);
}
