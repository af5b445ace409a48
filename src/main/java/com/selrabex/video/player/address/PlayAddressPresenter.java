/*
 * Loads the list of play URLs for a video and reports the outcome to an attached view.
 * loadPlayAddress stamps a start time and cancels any request under the "play_url" tag. It then
 * builds an Observable that calls the data source on an io thread, retries through
 * GetPlayUrlRetryWithDelay, and hands the result on the main thread to a SimpleRxJavaObserver
 * given this presenter. onRequestSuccess and onRequestFailure drop results once the view is
 * dropped or inactive. Otherwise a non-empty list goes to the success callback, and every other
 * outcome maps to a failure or an error-code view.
 */
package com.selrabex.video.player.address;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selrabex.video.data.ApiException;
import com.selrabex.video.data.SimpleObserver;
import com.selrabex.video.data.model.PlayUrlModel;
import com.selrabex.video.data.source.DataSourceProvider;
import com.selrabex.video.data.source.IDataSource;
import com.selrabex.video.data.source.OpDataSource;
import com.selrabex.video.player.error.NetworkRequestErrorCode;
import com.selrabex.video.player.model.OpPlayData;
import com.selrabex.video.player.pingback.OpPlayStageTimePingBack;
import com.selrabex.video.rxjava.BaseRxJavaPresenter;
import com.selrabex.video.rxjava.OpRxJavaTools;
import com.selrabex.video.rxjava.RxJavaErrorModel;
import com.selrabex.video.rxjava.SimpleRxJavaObserver;
import com.selrabex.video.utils.ListUtils;
import com.selrabex.video.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PlayAddressPresenter extends BaseRxJavaPresenter<List<PlayUrlModel>>
        implements PlayAddressContract.Presenter {
    private static final String TAG = "Op/PlayAddressPresenter";

    /**
     * Used here only to cancel by requestTag; the fetch itself goes through DataSourceProvider.
     */
    private final IDataSource dataSource;

    /**
     * Last non-null play data passed to loadPlayAddress, read by getCurRequestVideoId.
     */
    private OpPlayData playData;
    /**
     * Monotonic stamp from elapsedRealtime, so wall-clock changes don't skew the measured load
     * time.
     */
    private long startLoadAddressTime;

    private PlayAddressContract.View requestPlayAddressView;

    public PlayAddressPresenter() {
        requestTag = "play_url";
        dataSource = OpDataSource.getInstance();
    }

    @Override
    public void takeView(PlayAddressContract.View attachView) {
        requestPlayAddressView = attachView;
    }

    @Override
    public void loadPlayAddress(OpPlayData playData) {
        // Requires a view from takeView, since the null-data error code is shown directly on it.
        if (playData == null) {
            LogUtils.e(TAG, "loadPlayAddress: playData is null!");
            requestPlayAddressView.onShowErrorCodeView("0002");
        } else {
            this.playData = playData;

            recordStartRequestTime();

            // Cancelling before subscribing means a newer load replaces any in-flight request with
            // the same tag.
            cancelRequest();

            requestPlayAddress(playData);
        }
    }

    protected void recordStartRequestTime() {
        startLoadAddressTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onRequestSuccess(List<PlayUrlModel> data) {
        LogUtils.i("OpPlayer/Time", "load playback address spend time=",
                SystemClock.elapsedRealtime() - startLoadAddressTime);

        // Both guards drop the result after dropView or while the view is inactive; the load time
        // above is still logged.
        if (requestPlayAddressView == null) {
            return;
        }
        if (!requestPlayAddressView.isActive()) {
            return;
        }

        // A response that parsed to null was already turned into an empty list, so it lands here
        // as a failure.
        if (ListUtils.isEmpty(data)) {
            onLoadPlayAddressFailure();
        } else {
            LogUtils.d(TAG, "urlList = ", data.size());

            onLoadPlayAddressSuccess(data);
        }
    }

    @Override
    public void onRequestFailure(Throwable e) {
        if (requestPlayAddressView == null) {
            return;
        }
        if (!requestPlayAddressView.isActive()) {
            return;
        }

        onError(e);
    }

    private void onLoadPlayAddressSuccess(List<PlayUrlModel> playUrlModelList) {
        // Load time is reported only for a non-empty result; failures report nothing.
        OpPlayStageTimePingBack.setLoadTm(
                SystemClock.elapsedRealtime() - startLoadAddressTime);

        requestPlayAddressView.onLoadPlayAddressSuccess(playUrlModelList);
    }

    private void onLoadPlayAddressFailure() {
        requestPlayAddressView.onLoadPlayAddressFailure();
    }

    protected void onError(Throwable e) {
        // RxJavaErrorModel errors are mapped by type; any other Throwable falls back to the
        // generic failure callback.
        if (e instanceof RxJavaErrorModel) {
            RxJavaErrorModel error = (RxJavaErrorModel) e;
            String errorCode = error.getErrorCode();
            String errorMsg = error.getErrorMsg();
            NetworkRequestErrorCode.ErrorType errorType = error.getErrorType();

            LogUtils.e(TAG, "onFailure: errorCode=", errorCode, ", errorMsg=", errorMsg);

            if (isActive()) {
                // Error types flagged by NetworkRequestErrorCode.isNeedToShowType show their code;
                // the rest use the generic failure callback.
                if (NetworkRequestErrorCode.isNeedToShowType(errorType)) {
                    requestPlayAddressView.onShowErrorCodeView(errorCode);
                } else {
                    onLoadPlayAddressFailure();
                }
            }
        } else if (isActive()) {
            onLoadPlayAddressFailure();
        }
    }

    @Override
    public void cancelRequest() {
        dataSource.cancelRequest(requestTag);
    }

    @Override
    public void dropView() {
        // Cancelling after super.dropView and then clearing the view means any result still
        // arriving is ignored by the null checks.
        super.dropView();

        cancelRequest();

        requestPlayAddressView = null;
    }

    protected boolean isActive() {
        return requestPlayAddressView != null && requestPlayAddressView.isActive();
    }

    @Override
    public String getCurRequestVideoId() {
        // Empty string before any loadPlayAddress call with non-null data.
        return playData != null ? playData.getVideoId() : "";
    }

    /**
     * 获取播放地址
     */
    private Observable<List<PlayUrlModel>> getObservable(final OpPlayData playData) {
        return Observable.create(new ObservableOnSubscribe<List<PlayUrlModel>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<PlayUrlModel>> emitter) throws Exception {
                String providerId = playData.getProviderId();
                String providerAssetId = playData.getProviderAssetId();
                //当providerId和providerAssetId都不为空的话，才可以请求API
                if (!TextUtils.isEmpty(providerId) && !TextUtils.isEmpty(providerAssetId)) {
                    // Fetched per subscription, so each retry asks the provider again for the
                    // current data source.
                    IDataSource requestDataSource = DataSourceProvider.getInstance().getDataSource();

                    requestDataSource.getPlayUrl(
                            playData.getProviderId(),
                            playData.getProviderAssetId(),
                            String.class, new SimpleObserver<String, ApiException>() {
                                @Override
                                public void onComplete(String playUrlJson) {
                                    LogUtils.d(TAG, "success, data = ", playUrlJson);
                                    // A null parse result becomes an empty list, so the emitter
                                    // never receives null.
                                    List<PlayUrlModel> urlList = JSON.parseArray(playUrlJson, PlayUrlModel.class);
                                    if (urlList == null) {
                                        urlList = new ArrayList<PlayUrlModel>();
                                    }
                                    LogUtils.d(TAG, "urlList.size = ", urlList.size());
                                    OpRxJavaTools.onSuccess(emitter, urlList);
                                }

                                @Override
                                public void onError(ApiException throwable) {
                                    LogUtils.d(TAG, "onError, httpCode= ", throwable.getHttpCode());
                                    // Wraps the HTTP code and cause so that the retry policy and
                                    // onError can inspect the failure as RxJavaErrorModel.
                                    RxJavaErrorModel errorModel = new RxJavaErrorModel(throwable.getHttpCode(), throwable.getException());
                                    OpRxJavaTools.onError(TAG, emitter, errorModel);

                                }
                            }, true);
                } else {
                    // This error is not an RxJavaErrorModel, so the retry policy retries it like
                    // any other, four attempts in all, before it reaches onError.
                    LogUtils.e(TAG, "loadPlayAddress: providerId or providerAssetId is empty!");
                    // A plain Throwable, which onError reports through the generic failure callback.
                    OpRxJavaTools.onError(TAG, emitter, new Throwable("loadPlayAddress: providerId or providerAssetId is empty!"));
                }
            }
        });
    }

    public void requestPlayAddress(OpPlayData playData) {
        // A new retry policy per request resets the retry count: up to three retries 500 ms apart,
        // then the last error reaches the observer.
        getObservable(playData).retryWhen(new GetPlayUrlRetryWithDelay(3, 500, TAG))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleRxJavaObserver<List<PlayUrlModel>>(
                        TAG, initAndGetRequestId(), this));
    }
}
