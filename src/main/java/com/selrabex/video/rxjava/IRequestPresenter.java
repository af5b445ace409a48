package com.selrabex.video.rxjava;

import io.reactivex.disposables.Disposable;

/**
 * Rxjava 模式，MVP 模式中,P层的的方法
 */
public interface IRequestPresenter<T> {

    /**
     * 请求成功时调用
     *
     * @param requestId
     */
    void onRequestSuccess(String requestId, T t);

    /**
     * 请求失败时调用
     *
     * @param requestId
     * @param throwable
     */
    void onRequestFailure(String requestId, Throwable throwable);

    /**
     * 添加Disposable
     *
     * @param disposable
     */
    void addDisposable(Disposable disposable);

    /**
     * 释放资源
     */
    void releaseDisposable();

}
