/*
 * Runs an authorization check for a document and product on an IO thread and hands the outcome to
 * an attached view on the main thread. The callback-based AuthCheckApi is wrapped into a
 * single-item Observable. A failed check carries its returned model inside an AuthCheckThrowable,
 * so the failure handler can read the model's cookie flag. Results reach the view only after
 * takeView and stop after dropView.
 */
package com.selrabex.video.player.auth;

import android.content.Context;
import android.text.TextUtils;

import com.selrabex.video.data.source.DataSourceProvider;
import com.selrabex.video.detail.ifimpl.check.AuthCheckApi;
import com.selrabex.video.detail.ifimpl.check.AuthCheckModel;
import com.selrabex.video.modulemanager.api.ModuleManagerApi;
import com.selrabex.video.rxjava.BaseRxJavaPresenter;
import com.selrabex.video.rxjava.SimpleRxJavaObserver;
import com.selrabex.video.user.UserHelper;
import com.selrabex.video.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.UUID;

public class AuthCheckPresenter extends BaseRxJavaPresenter<AuthCheckModel> implements
        AuthCheckContract.Presenter {

    private static final String TAG = "Op/AuthCheckPresenter";

    /**
     * Null until takeView and after dropView; both result handlers check it before any callback.
     */
    private AuthCheckContract.View checkAuthView;
    /**
     * Used only to open the login and purchase pages.
     */
    private Context mContext;
    private AuthCheckApi authCheckApi;

    public AuthCheckPresenter(Context context) {
        mContext = context;
        authCheckApi = new AuthCheckApi();
    }

    @Override
    public void startCheckAuth(final String docId, final String productCode) {
        // Empty ids are only logged; the check is still sent with them.
        if (TextUtils.isEmpty(docId) || TextUtils.isEmpty(productCode)) {
            LogUtils.e(TAG, "startCheckAuth: invalid request params, docId=", docId,
                    ", productCode=", productCode);
        }
        // Each call sets a fresh tag, so cancel() refers to the latest check.
        requestTag = UUID.randomUUID().toString();
        Observable<AuthCheckModel> observable = getObservable(docId, productCode);
        // The check runs on an IO thread and its result is delivered on the main thread, so view
        // callbacks happen on the UI thread.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleRxJavaObserver<AuthCheckModel>(TAG, initAndGetRequestId(), this));
    }

    private Observable<AuthCheckModel> getObservable(final String docId, final String productCode) {
        return Observable.create(new ObservableOnSubscribe<AuthCheckModel>() {
            @Override
            public void subscribe(final ObservableEmitter<AuthCheckModel> emitter) throws Exception {
                try {
                    authCheckApi.doAuthCheckAsync(docId, productCode, new AuthCheckApi.Callback() {
                        @Override
                        public void onSuccess(AuthCheckModel model) {
                            emitter.onNext(model);
                            emitter.onComplete();
                        }

                        @Override
                        public void onFail(AuthCheckModel model) {
                            LogUtils.e(TAG, "onFail,errorCode = ", model.getErrorCode(), ", errorMsg=", model.getErrorMsg());
                            // The error code becomes the throwable's message, and the attached
                            // model lets onRequestFailure check getCookieInvalid.
                            AuthCheckThrowable throwable = new AuthCheckThrowable(model.getErrorCode());
                            throwable.authCheck = model;
                            emitter.onError(throwable);
                        }
                    });
                } catch (Exception e) {
                    // An exception thrown while starting the call becomes an error signal instead
                    // of escaping subscribe.
                    LogUtils.eWithException(e, TAG, "getObservable exception: ");
                    emitter.onError(e);
                }
            }
        });
    }

    @Override
    protected void onRequestSuccess(AuthCheckModel result) {
        // A result that arrives when no view is attached, or the view is inactive, is dropped.
        if (checkAuthView == null || !checkAuthView.isActive()) {
            return;
        }

        // A denial is not an error: a model whose getAuth() is false gives
        // onCheckAuthFailure(null), the same as a null result.
        if (result == null || !result.getAuth()) {
            checkAuthView.onCheckAuthFailure(null);
            return;
        }

        checkAuthView.onCheckAuthSuccess();
    }

    @Override
    protected void onRequestFailure(Throwable throwable) {
        // Logged before the view check, so failures are recorded even when no view is listening.
        LogUtils.eWithException(throwable, TAG, " onRequestFailure:");
        if (checkAuthView == null || !checkAuthView.isActive()) {
            return;
        }
        // An invalid cookie logs the user out and reports a failure with no throwable; any other
        // error is passed to the view as is.
        if (throwable != null && throwable instanceof AuthCheckThrowable &&
                ((AuthCheckThrowable) throwable).authCheck != null &&
                ((AuthCheckThrowable) throwable).authCheck.getCookieInvalid()) {
            LogUtils.e(TAG, "onFail, do logout!");
            ModuleManagerApi.getOprPluginApi().onLogOut();
            checkAuthView.onCheckAuthFailure(null);

        } else {
            checkAuthView.onCheckAuthFailure(throwable);
        }
    }

    @Override
    public boolean isLogin() {
        return UserHelper.isLogin();
    }

    @Override
    public void startLoginPage() {
        ModuleManagerApi.getOprPluginApi().onClickLoginBtn(mContext);
    }

    @Override
    public void startPurchasePage() {
        ModuleManagerApi.getOprPluginApi().onClickVipBtn(mContext, 100002);
    }

    @Override
    public void takeView(AuthCheckContract.View view) {
        checkAuthView = view;
    }

    @Override
    public void dropView() {
        checkAuthView = null;
    }

    public void cancel() {
        // Cancels only the request tagged by the most recent startCheckAuth call.
        DataSourceProvider.getInstance().getDataSource().cancelRequest(requestTag);
    }
}
