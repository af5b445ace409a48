/*
 * Loads a subject by id for a bound view and passes the result back to it. getSubjectData wraps
 * the data source's callback request in an Observable, subscribes on the io scheduler, observes on
 * the main thread, and hands this presenter to the observer; onRequestSuccess and onRequestFailure
 * then update the view. takeView must come before any load, because loads are skipped while no
 * active view is bound, and dropView cancels the request and stops network listening. The last
 * requested id is kept so that a network reconnect can restart a load the view is still waiting
 * on.
 */
package com.selrabex.video.subject.presenter;

import android.text.TextUtils;

import com.selrabex.video.data.ApiException;
import com.selrabex.video.data.SimpleObserver;
import com.selrabex.video.data.model.SubjectModel;
import com.selrabex.video.data.source.DataSourceProvider;
import com.selrabex.video.data.source.IDataSource;
import com.selrabex.video.data.source.OpDataSource;
import com.selrabex.video.opr.network.OpNetWorkManager;
import com.selrabex.video.rxjava.BaseRxJavaPresenter;
import com.selrabex.video.rxjava.SimpleRxJavaObserver;
import com.selrabex.video.utils.ListUtils;
import com.selrabex.video.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class OpSubjectPresenter extends BaseRxJavaPresenter<SubjectModel>
    implements SubjectContract.Presenter {

  private static final String TAG = "OpSubjectPresenter";

  private IDataSource dataSource;

  private SubjectContract.View subjectView;

  private OpNetWorkManager scnNetWorkManager;

  private String curSubjectId;

  public OpSubjectPresenter() {
    // This tag is the key that cancelRequest passes to the data source.
    requestTag = "subject_url";
    dataSource = OpDataSource.getInstance();
    scnNetWorkManager = new OpNetWorkManager();
  }

  @Override
  public void getSubjectData(String subjectId) {
    // With no bound view, or an inactive one, nothing is shown and no request starts.
    if (null == subjectView || !subjectView.isActive()) {
      return;
    }
    subjectView.showLoadingView();
    // The id is stored before the request starts so that the reconnect listener can retry the same
    // subject.
    curSubjectId = subjectId;
    getObservable(subjectId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SimpleRxJavaObserver<>(TAG, initAndGetRequestId(), this));
  }

  private Observable<SubjectModel> getObservable(final String subjectId) {
    // Turns the callback-style request into an Observable. On success it emits the model once and
    // completes; on failure it errors with the exception unwrapped from the ApiException.
    return Observable.create(new ObservableOnSubscribe<SubjectModel>() {
      @Override
      public void subscribe(final ObservableEmitter<SubjectModel> emitter)
          throws Exception {
        IDataSource dataSource = DataSourceProvider.getInstance().getDataSource();
        dataSource.requestSubjectList(subjectId, SubjectModel.class,
            new SimpleObserver<SubjectModel, ApiException>() {
              @Override
              public void onError(ApiException apiException) {
                emitter.onError(apiException.getException());
              }

              @Override
              public void onComplete(SubjectModel result) {
                emitter.onNext(result);
                emitter.onComplete();
              }
            }, true);
      }
    });
  }

  @Override
  protected void onRequestSuccess(SubjectModel result) {

    if (null == subjectView || !subjectView.isActive()) {
      return;
    }
    // A null model or an empty epg list counts as a failure, so the view's success callback only
    // gets models with at least one item. Once the view is known to be active, every branch
    // reaches hideLoadingView.
    if (result == null) {
      LogUtils.e(TAG, "onRequestSuccess: result is null");
      onRequestFailure(new Throwable("result is null"));
    } else if (ListUtils.isEmpty(result.epg)) {
      onRequestFailure(new Throwable("result.epg is empty"));
    } else {
      subjectView.onLoadSubjectDataSuccess(result);
    }
    subjectView.hideLoadingView();
  }

  @Override
  protected void onRequestFailure(Throwable throwable) {
    LogUtils.e(TAG, "onRequestFailure:", throwable.getMessage());
    subjectView.onLoadFailure(throwable.getMessage());
  }

  @Override
  public void takeView(SubjectContract.View subjectView) {
    this.subjectView = subjectView;
    registerNetWorkListener();
  }

  @Override
  public void dropView() {
    // The request is cancelled while the view is still bound, and the view is then cleared so that
    // later callbacks hit the early returns.
    cancelRequest();
    subjectView = null;
    unregisterNetWorkListener();
  }

  @Override
  public void cancelRequest() {
    dataSource.cancelRequest(requestTag);
  }

  private void registerNetWorkListener() {
    scnNetWorkManager.setNetworkListener(new OpNetWorkManager.OpNetworkListener() {
      @Override
      public void networkChanged(boolean isNetworkConnected) {
        LogUtils.d(TAG, "network status changed : ", isNetworkConnected, ",curSubjectId:", curSubjectId);
        // A retry needs three things: the network is connected, the view still shows loading, and
        // an id was requested earlier. The pending request is cancelled first so that two loads
        // don't run at once, and getSubjectData shows the loading view again.
        if (isNetworkConnected && subjectView != null
            && subjectView.isLoading()
            && !TextUtils.isEmpty(curSubjectId)) {
          cancelRequest();
          getSubjectData(curSubjectId);
        }
      }
    });
    scnNetWorkManager.register();
  }

  private void unregisterNetWorkListener() {
    scnNetWorkManager.unRegister();
  }

}
