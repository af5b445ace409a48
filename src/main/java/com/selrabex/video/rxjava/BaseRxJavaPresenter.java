/*
 * Base presenter that ties each network request to a random request id and drops results from
 * requests that have since been replaced. A subclass calls initAndGetRequestId() when it starts a
 * request and hands that id to the observer. The two-argument success and failure callbacks
 * forward to the abstract one-argument handlers only while that id is still the latest.
 * Subscriptions are collected in a CompositeDisposable and released through dropView or
 * releaseDisposable.
 */
package com.selrabex.video.rxjava;

import android.text.TextUtils;

import com.selrabex.video.utils.LogUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.UUID;

/**
 * Rxjava 模式，MVP 模式中,P层的基类
 */
public abstract class BaseRxJavaPresenter<T> implements IRequestPresenter<T> {

    /**
     * 请求id，判断当前是否是同一个请求
     */
    protected String requestId;

    /**
     * 请求唯一标识
     */
    protected String requestTag;

    /**
     * This is not final because addDisposable swaps in a fresh instance after disposal. A disposed
     * CompositeDisposable disposes anything added to it at once, so the swap is needed.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    protected String initAndGetRequestId() {
        // Every call makes a new id, so any request still in flight under the old id will be
        // logged and ignored when it returns.
        requestId = UUID.randomUUID().toString();
        return requestId;
    }


    /**
     * 请求成功时调用，只处理当前请求的结果
     *
     * @param requestId
     */
    @Override
    public void onRequestSuccess(String requestId, T o) {
        if (isSameRequest(requestId)) {
            onRequestSuccess(o);
        } else {
            LogUtils.e(getLogTag(), "onRequestSuccess: requestId changed, ignore the  result of ", requestId);
        }
    }

    /**
     * 请求失败时调用，只处理当前请求的结果
     *
     * @param requestId
     * @param throwable
     */
    @Override
    public void onRequestFailure(String requestId, Throwable throwable) {
        // The failure is logged even for a stale id; only forwarding to the subclass depends on
        // the id matching.
        LogUtils.eWithException(throwable, getLogTag(), "onRequestFailure: ");
        if (isSameRequest(requestId)) {
            onRequestFailure(throwable);
        } else {
            LogUtils.e(getLogTag(), "onRequestFailure: requestId changed, ignore the  result of ", requestId);
        }
    }

    /**
     * 是否是同一个请求
     *
     * @param requestId
     * @return
     */
    private boolean isSameRequest(String requestId) {
        // TextUtils.equals treats two nulls as equal, so if no id was ever created and the
        // observer also got null, results are still delivered.
        return TextUtils.equals(this.requestId, requestId);
    }

    /**
     * 页面关闭时调用，释放资源
     */
    protected void dropView() {
        releaseDisposable();
    }

    /**
     * 添加 Disposable
     *
     * @param disposable
     */
    @Override
    public void addDisposable(Disposable disposable) {
        if (compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    /**
     * 释放和清除资源
     */
    @Override
    public void releaseDisposable() {
        // Cancels every registered subscription. The composite then stays disposed until the next
        // addDisposable replaces it.
        compositeDisposable.dispose();
        compositeDisposable.clear();
    }

    private String getLogTag() {
        return getClass().getSimpleName();
    }

    /**
     * 请求错误的时候,子类可进行相关处理
     *
     * @param throwable
     */
    protected abstract void onRequestFailure(Throwable throwable);

    /**
     * 请求成功的时候,子类可进行相关处理
     *
     * @param object 服务器成功的回调
     */
    protected abstract void onRequestSuccess(T object);


}
