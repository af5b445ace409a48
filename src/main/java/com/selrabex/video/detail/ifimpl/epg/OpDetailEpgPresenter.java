/*
 * Loads EPG information for a document. getEpgInfo wraps the data source's callback-style request
 * in an RxJava Observable, subscribes on the io scheduler and observes on a new thread. A
 * SimpleRxJavaObserver is given this presenter and a request id. The overridden onRequestSuccess
 * and onRequestFailure forward the fastjson-parsed EpgInfoModel, or the error, to the Callback
 * stored by the latest call. takeView and dropView do nothing here.
 */
package com.selrabex.video.detail.ifimpl.epg;

import com.alibaba.fastjson.JSON;
import com.selrabex.video.data.ApiException;
import com.selrabex.video.data.SimpleObserver;
import com.selrabex.video.data.model.EpgInfoModel;
import com.selrabex.video.data.source.IDataSource;
import com.selrabex.video.data.source.OpDataSource;
import com.selrabex.video.rxjava.BaseRxJavaPresenter;
import com.selrabex.video.rxjava.SimpleRxJavaObserver;
import com.selrabex.video.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

public class OpDetailEpgPresenter extends BaseRxJavaPresenter<EpgInfoModel> implements OpDetailEpgContract.Presenter {
    private final static String TAG = "OpDetailEpgPresenter";
    /**
     * Only one callback is kept. It is overwritten by each getEpgInfo call and read by both result
     * methods.
     */
    private Callback callback;
    private final IDataSource dataSource;

    public OpDetailEpgPresenter() {
        // requestTag is inherited from the base presenter. cancelRequest hands this same tag to
        // the data source.
        requestTag = "epg_url";
        dataSource = OpDataSource.getInstance();
    }

    @Override
    public void takeView(OpDetailEpgContract.View view) {
    }

    @Override
    public void dropView() {
    }

    @Override
    public void cancelRequest() {
        dataSource.cancelRequest(requestTag);
    }

    public void getEpgInfo(String docId, final Callback callback) {
        // The callback is stored before subscribing because the result methods read this field. A
        // second call replaces the callback for any request still running.
        this.callback = callback;
        getObservable(docId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new SimpleRxJavaObserver<>(TAG, initAndGetRequestId(), this));
    }

    private Observable<EpgInfoModel> getObservable(final String docId) {
        return Observable.create((ObservableOnSubscribe<EpgInfoModel>) emitter
                -> dataSource.requestEpgInfo(docId, String.class, new SimpleObserver<String, ApiException>() {
            @Override
            public void onComplete(String data) {
                LogUtils.d(TAG, "success====>");
                // The raw string reply is parsed here, and then exactly one item is emitted,
                // followed by completion.
                EpgInfoModel result = JSON.parseObject(data, EpgInfoModel.class);
                emitter.onNext(result);
                emitter.onComplete();
            }

            @Override
            public void onError(ApiException throwable) {
                // Only the exception wrapped inside the ApiException is passed on, so
                // onRequestFailure receives the underlying Throwable.
                emitter.onError(throwable.getException());
            }
        }, false));
    }

    @Override
    protected void onRequestSuccess(EpgInfoModel result) {
        LogUtils.d(TAG, "onRequestSuccess=", result.toString());
        callback.onSuccess(result);
    }

    @Override
    protected void onRequestFailure(Throwable throwable) {
        callback.onFail(throwable);
    }

    public interface Callback {
        void onSuccess(EpgInfoModel model);

        void onFail(Throwable e);
    }
}
