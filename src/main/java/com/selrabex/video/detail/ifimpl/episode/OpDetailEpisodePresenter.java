/*
 * Pages through a document's episode list. getEpisodeList requests a slice by position and count
 * through an RxJava Observable over the data source. Each successful page copies total, pos,
 * hasMore and album into public fields before the Callback runs. Once hasMore is false, further
 * calls only log an error, and no callback fires. The stored callback is replaced on every call,
 * and results are observed on a new thread rather than the main thread.
 */
package com.selrabex.video.detail.ifimpl.episode;

import com.alibaba.fastjson.JSON;
import com.selrabex.video.data.ApiException;
import com.selrabex.video.data.SimpleObserver;
import com.selrabex.video.data.model.CMS;
import com.selrabex.video.data.model.EpisodeModel;
import com.selrabex.video.data.source.IDataSource;
import com.selrabex.video.data.source.OpDataSource;
import com.selrabex.video.rxjava.BaseRxJavaPresenter;
import com.selrabex.video.rxjava.SimpleRxJavaObserver;
import com.selrabex.video.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

public class OpDetailEpisodePresenter extends BaseRxJavaPresenter<EpisodeModel> implements OpDetailEpisodeContract.Presenter {
    private final static String TAG = "OpDetailEpisodePresenter";
    private Callback callback;
    /**
     * Starts true, so the first call sends a request. After that it mirrors the last successful
     * response and decides whether getEpisodeList sends anything.
     */
    public boolean hasMore = true;
    public CMS album;
    /**
     * Taken from the last successful response, not from the pos argument passed to getEpisodeList.
     */
    public int pos;
    public int total;
    private final IDataSource dataSource;

    public OpDetailEpisodePresenter() {
        requestTag = "episode_url";
        dataSource = OpDataSource.getInstance();
    }

    @Override
    public void takeView(OpDetailEpisodeContract.View view) {
    }

    @Override
    public void dropView() {
    }

    @Override
    public void cancelRequest() {
        dataSource.cancelRequest(requestTag);
    }

    public void getEpisodeList(String docId, int pos, int count, Callback callback) {
        // The callback is replaced even when no request follows. In that case neither of its
        // methods runs.
        this.callback = callback;
        if (hasMore) {
            getObservable(docId, pos, count)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.newThread())
                    .subscribe(new SimpleRxJavaObserver<>(TAG, initAndGetRequestId(), this));
        } else {
            LogUtils.e(TAG, "has no more data");
        }
    }

    /**
     * pos and num go straight to requestEpisodeList with no range check. For example, pos 20 with
     * num 10 asks for exactly that slice.
     */
    private Observable<EpisodeModel> getObservable(final String docId, final int pos, final int num) {
        return Observable.create((ObservableOnSubscribe<EpisodeModel>) emitter
                -> dataSource.requestEpisodeList(docId, pos, num, String.class, new SimpleObserver<String, ApiException>() {
            @Override
            public void onComplete(String data) {
                LogUtils.d(TAG, "success");
                EpisodeModel result = JSON.parseObject(data, EpisodeModel.class);
                emitter.onNext(result);
                emitter.onComplete();
            }

            @Override
            public void onError(ApiException throwable) {
                LogUtils.d(TAG, "error");
                emitter.onError(throwable.getException());
            }
        }, false));
    }

    @Override
    protected void onRequestSuccess(EpisodeModel result) {
        LogUtils.d(TAG, "onRequestSuccess=", result.toString());
        // Paging state is updated before the callback runs, so code inside onSuccess already sees
        // the new hasMore, pos and total.
        this.total = result.total;
        this.pos = result.pos;
        this.hasMore = result.hasMore;
        this.album = result.album;
        callback.onSuccess(result);
    }

    @Override
    protected void onRequestFailure(Throwable throwable) {
        // A failure leaves hasMore, pos, total and album unchanged, so the same page can be
        // requested again.
        callback.onFail(throwable);
    }

    public interface Callback {
        void onSuccess(EpisodeModel model);

        void onFail(Throwable e);
    }
}
