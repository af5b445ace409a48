/*
 * Fetches one page of recommended episodes for an album and hands the episode list to a callback
 * supplied by the caller. getRecommendList stores that callback and wraps the data source's string
 * response in an Observable that parses it into a RecommendModel. The Observable subscribes on an
 * IO thread and is observed on a new thread, so callback code must not assume it runs on the
 * Android main thread. The overrides below receive the parsed model or the failure, and the paging
 * fields from the last good response are kept as public fields.
 */
package com.selrabex.video.detail.ifimpl.recommend;

import com.alibaba.fastjson.JSON;
import com.selrabex.video.data.ApiException;
import com.selrabex.video.data.SimpleObserver;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.data.model.RecommendModel;
import com.selrabex.video.data.source.IDataSource;
import com.selrabex.video.data.source.OpDataSource;
import com.selrabex.video.rxjava.BaseRxJavaPresenter;
import com.selrabex.video.rxjava.SimpleRxJavaObserver;
import com.selrabex.video.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class OpDetailRecommendPresenter extends BaseRxJavaPresenter<RecommendModel>
        implements OpDetailRecommendContract.Presenter {
    private static final String TAG = "OpDetailRecommendPresenter";
    /**
     * Holds only the callback from the latest getRecommendList call, so a second call made before
     * the first finishes sends both outcomes to the newer callback.
     */
    private Callback callback;
    private final IDataSource dataSource;

    public OpDetailRecommendPresenter() {
        // cancelRequest passes this tag to the data source, so every request from this presenter
        // shares one cancel key.
        this.requestTag = "recommend_url";
        this.dataSource = OpDataSource.getInstance();
    }

    public void getRecommendList(final String albumId,final int pageIndex,final int pageSize,
                                 Callback callback) {
        this.callback = callback;
        // Subscribing starts the request; the observer gets this presenter and a fresh request id
        // from initAndGetRequestId.
        getObservable(albumId,pageIndex,pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new SimpleRxJavaObserver<>(TAG, initAndGetRequestId(), this));
    }

    private Observable<RecommendModel> getObservable(final String albumId,final int pageIndex,final int pageSize) {

        return Observable.create(new ObservableOnSubscribe<RecommendModel>() {
            @Override
            public void subscribe(final ObservableEmitter<RecommendModel> emitter) throws Exception {
                // Bridges the callback-based data source into the emitter: a successful body is
                // parsed into one model and the stream completes, while an error ends the stream.
                dataSource.requestRecommend(albumId,pageIndex,pageSize,String.class,new SimpleObserver<String, ApiException>() {
                    @Override
                    public void onComplete(String result) {
                        LogUtils.d(TAG,"onComplete");
                        // If parsing yields null, RxJava 2's emitter turns onNext(null) into a
                        // NullPointerException error instead of delivering an item.
                        RecommendModel model = JSON.parseObject(result,RecommendModel.class);
                        emitter.onNext(model);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(ApiException throwable) {
                        LogUtils.d(TAG,"error");
                        // Emits the exception wrapped inside the ApiException, not the
                        // ApiException itself.
                        emitter.onError(throwable.getException());
                    }
                }, false);
            }
        });
    }

    @Override
    protected void onRequestSuccess(RecommendModel recommendModel) {
        // A model and a callback are both needed; if either is null, nothing is copied and no
        // callback fires, so the paging fields keep their earlier values.
        if (recommendModel != null && callback != null) {
            code = recommendModel.code;
            message = recommendModel.message;
            totalnum = recommendModel.totalnum;
            pagenum = recommendModel.pagenum;
            pageindex = recommendModel.pageindex;
            pagesize = recommendModel.pagesize;
            // Only the result list is passed on; code and message are stored but play no part in
            // choosing onSuccess.
            callback.onSuccess(recommendModel.result);
        }
    }

    @Override
    protected void onRequestFailure(Throwable throwable) {
        if (callback != null) {
            callback.onFail(throwable);
        }
    }

    /**
     * Attaching or dropping a view does nothing here; results reach the caller only through
     * Callback.
     */
    @Override
    public void takeView(OpDetailRecommendContract.View view) {

    }

    @Override
    public void dropView() {

    }

    /**
     * Asks the data source to cancel requests filed under the shared recommend tag.
     */
    public void cancelRequest() {
        dataSource.cancelRequest(requestTag);
    }

    public interface Callback {
        void onSuccess(List<OpEpg> data);

        void onFail(Throwable throwable);
    }

    /**
     * Status and paging values copied from the last successful response; they stay 0 or null until
     * one arrives.
     */
    public int code;
    public String message;
    public int totalnum;
    public int pagenum;
    public int pageindex;
    public int pagesize;
}
