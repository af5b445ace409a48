/*
 * Observer that relays stream events to an IRequestPresenter held only through a WeakReference, so
 * a pending request does not keep the presenter alive. onSubscribe registers the Disposable with
 * the presenter so the presenter can cancel the request. onNext and onError forward the value or
 * error together with the requestId given at construction, which lets the presenter discard stale
 * results. Once the presenter has been collected, events are only logged.
 */
package com.selrabex.video.rxjava;

import android.text.TextUtils;

import com.selrabex.video.utils.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

/**
 * 封装了请求成功和失败的回调
 */
public class SimpleRxJavaObserver<T> implements Observer<T> {
    /**
     * log输出的标识
     */
    private final String logTag;

    /**
     * 请求Id
     */
    private final String requestId;

    /**
     * 弱引用(主要是IPresenter,便于响应请求成功和失败时的回调)
     */
    private final WeakReference<IRequestPresenter<T>> weakReference;

    /**
     * 构造函数
     *
     * @param logTag   输出log的标识
     * @param presenter 回调类
     */
    public SimpleRxJavaObserver(String logTag, String requestId, IRequestPresenter<T> presenter) {
        this.logTag = logTag;
        this.requestId = requestId;
        weakReference = new WeakReference<>(presenter);
    }

    @Override
    public void onSubscribe(Disposable d) {
        // If the presenter is already gone, the Disposable is stored nowhere and nothing will
        // cancel this subscription early.
        if (weakReference.get() != null) {
            weakReference.get().addDisposable(d);
        } else {
            LogUtils.e(getLogTag(), "onSubscribe: weakReference.get() == null");
        }
    }

    @Override
    public void onNext(T t) {
        IRequestPresenter<T> presenter = getRequestPresenter();
        if (presenter != null) {
            // Called once per emitted item; streams fed by OpRxJavaTools.onSuccess emit exactly
            // one item.
            presenter.onRequestSuccess(requestId, t);
        } else {
            LogUtils.e(getLogTag(), "onNext: presenter is null");
        }
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.e(getLogTag(), "onError: ", e);
        IRequestPresenter<T> presenter = getRequestPresenter();
        if (presenter != null) {
            // The presenter logs the failure again and decides by requestId whether to handle it.
            presenter.onRequestFailure(requestId, e);
        } else {
            LogUtils.e(getLogTag(), "onNext: presenter is null");
        }
    }

    @Override
    public void onComplete() {
        // Completion carries no data: all handling happens in onNext or onError, so this only logs
        // in debug mode.
        if (LogUtils.mIsDebug) {
            LogUtils.i(getLogTag(), "onComplete");
        }
    }

    private String getLogTag() {
        // Falls back to "RxJavaObserver" when the tag is null or empty.
        return TextUtils.isEmpty(logTag) ? "RxJavaObserver" : logTag;
    }

    /**
     * 根据弱引用获取IPresenter
     *
     * @return
     */
    private IRequestPresenter<T> getRequestPresenter() {
        return weakReference.get();
    }
}
