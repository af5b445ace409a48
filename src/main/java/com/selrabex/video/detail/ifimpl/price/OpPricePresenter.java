/*
 * Fetches the market and VIP price of a document for a product code. getPriceAsync subscribes to
 * an Observable that wraps the data source's requestPrice callback, runs it on the io scheduler
 * and observes on the Android main thread. The raw string reaches onRequestSuccess, which parses
 * it with fastjson into a PriceModel. It calls onSuccess only for a status code that
 * ServerErrorCode.isSuccess accepts, and every other outcome goes to onFail with both prices at 0.
 * dropView cancels the request tagged price_url.
 */
package com.selrabex.video.detail.ifimpl.price;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selrabex.video.data.ApiException;
import com.selrabex.video.data.SimpleObserver;
import com.selrabex.video.data.source.DataSourceProvider;
import com.selrabex.video.data.source.IDataSource;
import com.selrabex.video.data.source.OpDataSource;
import com.selrabex.video.data.source.op.ServerErrorCode;
import com.selrabex.video.rxjava.BaseRxJavaPresenter;
import com.selrabex.video.rxjava.IRequestPresenter;
import com.selrabex.video.rxjava.SimpleRxJavaObserver;
import com.selrabex.video.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class OpPricePresenter extends BaseRxJavaPresenter<String> implements OpDetailPriceContract.Presenter, IRequestPresenter<String> {
    private final static String TAG = "OpPricePresenter";
    private final IDataSource dataSource;
    /**
     * Set by each getPriceAsync call and read by both result methods, so only the latest caller is
     * answered.
     */
    private Callback callback;

    public OpPricePresenter() {
        requestTag = "price_url";
        dataSource = OpDataSource.getInstance();
    }

    @Override
    public void takeView(OpDetailPriceContract.View view) {
    }

    @Override
    public void dropView() {
        // Detaching the view also cancels any price request still running.
        cancelRequest();
    }

    @Override
    public void cancelRequest() {
        dataSource.cancelRequest(requestTag);
    }

    @Override
    protected void onRequestSuccess(String data) {
        // A fresh model starts with both prices at 0.00. Only the success path fills them, and
        // every other path resets them to 0 before onFail.
        PriceModel model = new PriceModel();
        if (data != null) {
            try {
                JSONObject jsonObject = JSON.parseObject(data);
                if (jsonObject != null) {
                    JSONObject status = jsonObject.getJSONObject("status");
                    if (status != null) {
                        String errorCode = status.getString("code");
                        String errorMsg = status.getString("msg");
                        // The code and message are copied before the success check, so onFail also
                        // carries the server's status for a rejected reply.
                        model.setErrorCode(errorCode);
                        model.setErrorMsg(errorMsg);
                        if (ServerErrorCode.isSuccess(errorCode)) {
                            JSONObject jsonData = jsonObject.getJSONObject("data");
                            if (jsonData != null) {
                                double price = jsonData.getDoubleValue("price");
                                double vipPrice = jsonData.getDoubleValue("vip_price");
                                model.setPrice(price);
                                model.setVipPrice(vipPrice);
                            }
                            // Success is reported even when the data object is missing, and then
                            // both prices stay at 0.00.
                            callback.onSuccess(model);
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                // Any parse or type error is printed and then falls through to the failure exit
                // below, so a malformed body ends in onFail rather than throwing.
                e.printStackTrace();
            }
        }
        // This is the shared failure exit for null data, unparsable JSON, a missing status object
        // or a non-success code. A success-coded reply returns before reaching it.
        model.setPrice(0);
        model.setVipPrice(0);
        callback.onFail(model);
    }

    @Override
    protected void onRequestFailure(Throwable throwable) {
        LogUtils.d(TAG, "onRequestFailed=======>", throwable.getMessage());
        PriceModel model = new PriceModel();
        model.setPrice(0);
        model.setVipPrice(0);
        // Unlike the parse path, errorCode here is a fixed local value and errorMsg stays null.
        model.setErrorCode("D00003");
        callback.onFail(model);
    }


    /***
     *@Describe 获取影片价格
     */

    private Observable<String> getObservable(final String doc_id, final String product_code) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // The data source is looked up from DataSourceProvider when the Observable is
                // subscribed, not taken from the dataSource field.
                IDataSource dataSource = DataSourceProvider.getInstance().getDataSource();
                dataSource.requestPrice(doc_id, product_code, String.class, new SimpleObserver<String, ApiException>() {
                    @Override
                    public void onComplete(String data) {
                        LogUtils.d(TAG, "success====>", Thread.currentThread().getName());
                        emitter.onNext(data);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(ApiException throwable) {
                        LogUtils.d(TAG, "onError====>", Thread.currentThread().getName());
                        emitter.onError(throwable.getException());
                    }
                }, true);
            }
        });
    }

    public void getPriceAsync(String doc_id, String product_code, final Callback callback) {
        // The callback is stored before subscribing because onRequestSuccess and onRequestFailure
        // read it.
        this.callback = callback;
        getObservable(doc_id, product_code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleRxJavaObserver<>(TAG, initAndGetRequestId(), this));
    }

    public interface Callback {
        void onSuccess(PriceModel model);

        void onFail(PriceModel model);
    }
}
