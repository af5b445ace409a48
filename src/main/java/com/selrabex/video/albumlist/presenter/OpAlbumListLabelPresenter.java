/*
 * Loads the label list for the album screen, keeps only the group whose typeid matches the
 * intent's typeId, and passes those labels to the view. getLabelData builds an RxJava Observable
 * around the data source request, subscribes on an io thread, observes on the main thread, and
 * handles the outcome in the onRequestSuccess and onRequestFailure overrides. takeView must come
 * before getLabelData because mView is used at once. takeView also registers a network listener
 * that refetches when connectivity returns and no labels are held. dropView cancels the request
 * and unregisters that listener.
 */
package com.selrabex.video.albumlist.presenter;

import com.alibaba.fastjson.JSON;
import com.selrabex.video.albumlist.data.bean.OpAlbumIntentDataModel;
import com.selrabex.video.data.ApiException;
import com.selrabex.video.data.SimpleObserver;
import com.selrabex.video.data.model.ClmListModel;
import com.selrabex.video.data.source.IDataSource;
import com.selrabex.video.data.source.OpDataSource;
import com.selrabex.video.opr.network.OpNetWorkManager;
import com.selrabex.video.rxjava.BaseRxJavaPresenter;
import com.selrabex.video.rxjava.SimpleRxJavaObserver;
import com.selrabex.video.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/** @Description
 * 展示标签聚合列表的presenter类
 */
public class OpAlbumListLabelPresenter extends BaseRxJavaPresenter<ClmListModel> implements OpAlbumListLabelContract.Presenter {
    private static final String TAG = "OpAlbumListLabelPresenter";
    private final IDataSource dataSource;
    /**
     * Set by takeView and cleared by dropView; getLabelData and both request callbacks dereference
     * it unchecked, so they require an attached view.
     */
    OpAlbumListLabelContract.View mView;
    //标签聚合列表--基于过滤后的
    private List mTotalLabelList = new ArrayList<>();
    private OpAlbumIntentDataModel mModel;
    private OpNetWorkManager scnNetWorkManager;

    public OpAlbumListLabelPresenter(OpAlbumIntentDataModel model) {
        this.mModel = model;
        // Tag that cancelRequest passes to the data source to cancel this presenter's pending
        // label request.
        requestTag = "chanel_label_url";
        dataSource = OpDataSource.getInstance();
        scnNetWorkManager = new OpNetWorkManager();
    }

    /**=======================================================================================================
     * 加载标签数据
     *=======================================================================================================
    */
    @Override
    public void getLabelData() {
        mView.showLoadingView();
        getObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleRxJavaObserver<ClmListModel>(TAG, initAndGetRequestId(), this));
    }

    private Observable<ClmListModel> getObservable(){
        return Observable.create(new ObservableOnSubscribe<ClmListModel>() {
            @Override
            public void subscribe(ObservableEmitter<ClmListModel> emitter) throws Exception {
                // Bridges the callback-style data source into the Observable: success emits one
                // item and completes, and an error is emitted as the Throwable from
                // apiException.getException().
                dataSource.requestClmList(ClmListModel.class, new SimpleObserver<ClmListModel, ApiException>() {
                    @Override
                    public void onComplete(ClmListModel data) {
                        super.onComplete(data);
                        LogUtils.d(TAG, "getClmList success:  ", JSON.toJSONString(data));
                        emitter.onNext(data);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(ApiException apiException) {
                        LogUtils.d(TAG, "getClmList error:", apiException);
                        emitter.onError(apiException.getException());
                    }
                }, false);
            }
        });
    }

    /**
     * 按typeId筛选出当前频道下的标签列表
     */
    private void filterLabelsByTypeId(ClmListModel clmListModel) {
        // A null model, a null result or an empty result list goes straight to the failure path.
        if (clmListModel != null && clmListModel.result != null && clmListModel.result.size() > 0) {
            LogUtils.d(TAG, "GET LABEL OK");
            if (mTotalLabelList == null)
                mTotalLabelList = new ArrayList<>();
            mTotalLabelList.clear();

            //更新最终装最终数据的List
            for (ClmListModel.ResultBean resultBean : clmListModel.result) {
                // Only the first group whose typeid equals the intent's typeId is used, and its
                // typename overwrites mModel.typeName, which the pingback methods read. Example:
                // typeId 2 against groups with typeids 1, 2 and 2 takes the labels of the first
                // typeid-2 group.
                if (mModel.typeId == resultBean.typeid) {
                    mTotalLabelList.clear();
                    mTotalLabelList.addAll(resultBean.clmlist);
                    mModel.typeName = resultBean.typename;
                    break;
                }
            }
            //异常情况:没有一个符合条件的typeid
            if (mTotalLabelList.size() > 0) {
                //调用展示标签列表数据,以联动视频列表数据请求
                mView.onLoadLabelSuccess(mTotalLabelList);
            } else {
                //假如说已分类的listsize<=0,表示没有数据
                mView.onLoadLabelFailure();
                // No matching typeid leaves the list empty and is treated like an empty response;
                // the failure paths hide the loading view here, but the success path does not.
                mView.hideLoadingView();
            }
        } else {
            //标签聚合结口响应数据为空
            LogUtils.d(TAG, "GET LABEL NULL");
            mView.onLoadLabelFailure();
            mView.hideLoadingView();
        }
    }

    @Override
    protected void onRequestSuccess(ClmListModel result) {
        // toString runs before the active check, so result must be non-null.
        LogUtils.d(TAG, "onRequestSuccess=", result.toString());
        // A response that arrives once the view is no longer active is dropped without filtering
        // or any view callback.
        if (mView.isActive()) {
            filterLabelsByTypeId(result);
        }
    }

    @Override
    protected void onRequestFailure(Throwable throwable) {
        // Failure is reported without the isActive check that success applies.
        mView.onLoadLabelFailure();
        mView.hideLoadingView();
    }

    @Override
    public void takeView(OpAlbumListLabelContract.View view) {
        mView = view;
        registerNetWorkListener();
    }

    @Override
    public void dropView() {
        // Cancels the pending request before detaching, and unregisters the listener so a later
        // reconnect no longer triggers getLabelData.
        cancelRequest();
        mView = null;
        unregisterNetWorkListener();
    }

    @Override
    public void cancelRequest() {
        dataSource.cancelRequest(requestTag);
    }

    @Override
    public void resetData() {
        // Clears only the labels; an empty list is what lets the network listener refetch on the
        // next reconnect.
        if (mTotalLabelList != null)
            mTotalLabelList.clear();
    }

    /**
     *  监听网络,管理重新获取数据
     */

    private void registerNetWorkListener(){
        scnNetWorkManager.setNetworkListener(new OpNetWorkManager.OpNetworkListener() {
            @Override
            public void networkChanged(boolean isNetworkConnected) {
                LogUtils.d(TAG, "network status changed : ",isNetworkConnected);
                // Refetches only when connected, attached, active and holding no labels, so a
                // reconnect after a successful load does nothing; any pending request is cancelled
                // before the new one starts.
                if(isNetworkConnected && mView!=null && mView.isActive() && mTotalLabelList!=null){
                    if(mTotalLabelList.size()<=0){
                        cancelRequest();
                        getLabelData();
                    }
                }
            }
        });
        scnNetWorkManager.register();
    }

    private void unregisterNetWorkListener(){
        scnNetWorkManager.unRegister();
    }
}
