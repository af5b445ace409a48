package com.selrabex.video.data.model.exception;

import com.selrabex.video.data.ApiException;

/**
 * ApiException is no Throwable; this wrapper carries it through RxJava's onError.
 */
public class OpApiExceptionWrapper extends Throwable {
    private final ApiException apiException;

    public OpApiExceptionWrapper(ApiException apiException) {
        this.apiException = apiException;
    }

    public ApiException getApiException() {
        return apiException;
    }
}
