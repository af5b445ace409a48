/*
 * Helpers for Observable.create producers that push one result or one error into an emitter. Both
 * skip an emitter that is null or already disposed, so callbacks that arrive after unsubscribing
 * are dropped. onError also logs the error, adding its code and message when it is an
 * RxJavaErrorModel.
 */
package com.selrabex.video.rxjava;

import com.selrabex.video.utils.LogUtils;

import io.reactivex.ObservableEmitter;

/**
 * RxJava的工具类，用于onNext()和onError()
 */
public class OpRxJavaTools {
    /**
     * 请求成功
     *
     * @param emitter
     * @param response
     * @param <T>
     */
    public static <T> void onSuccess(ObservableEmitter<T> emitter, T response) {
        if (emitter != null && !emitter.isDisposed()) {
            emitter.onNext(response);
            // A single value followed by completion, which makes the stream one-shot; an observer
            // sees exactly one onNext.
            emitter.onComplete();
        }
    }

    /**
     * 请求失败
     *
     * @param logTag    输出 log的标识
     * @param emitter
     * @param throwable
     * @param <T>
     */
    public static <T> void onError(String logTag, ObservableEmitter<T> emitter, Throwable throwable) {
        // RxJavaErrorModel exposes a request error code and message, which are logged alongside
        // the throwable.
        if (throwable instanceof RxJavaErrorModel) {
            RxJavaErrorModel errorModel = (RxJavaErrorModel) throwable;
            LogUtils.e(logTag, "onFailure: errorCode=", errorModel.getErrorCode(), ", errorMsg=", errorModel.getErrorMsg(), throwable);
        } else {
            LogUtils.e(logTag, "onFailure: ", throwable);
        }
        if (emitter != null && !emitter.isDisposed()) {
            emitter.onError(throwable);
            emitter.onComplete();
        }
    }
}
