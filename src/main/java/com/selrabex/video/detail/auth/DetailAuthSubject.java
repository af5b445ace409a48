/*
 * Runs an authorization check for a detail page and broadcasts the resulting status to registered
 * observers. startAuth either reports no-login at once or marks the state as requesting and asks
 * the check presenter. The presenter's success and failure callbacks then map the outcome to a
 * status code. Observers are called only when the status actually changes, while hasGetResult
 * records that some outcome arrived. release empties the observer list and makes isActive report
 * false to the presenter.
 */
package com.selrabex.video.detail.auth;

import com.selrabex.video.player.auth.AuthCheckContract;
import com.selrabex.video.player.auth.AuthCheckPresenter;
import com.selrabex.video.player.auth.AuthCheckThrowable;
import com.selrabex.video.user.UserHelper;
import com.selrabex.video.utils.LogUtils;

import java.util.LinkedList;
import java.util.List;

public class DetailAuthSubject implements DetailAuthStatus, AuthCheckContract.View {

    private final static String TAG = "Op/DetailAuthSubject";
    private List<DetailAuthObserver> list = new LinkedList<>();
    private AuthCheckPresenter authCheckPresenter;
    /**
     * Starts as AUTH_NONE; startAuth sets AUTH_REQUESTING without notifying, so observers next
     * hear the final result.
     */
    private int authStatus;
    private boolean isActive;
    private boolean hasGetResult;

    public DetailAuthSubject() {
        // The presenter is built with null and given this object as its view, so its callbacks
        // land in onCheckAuthSuccess and onCheckAuthFailure.
        authCheckPresenter = new AuthCheckPresenter(null);
        authCheckPresenter.takeView(this);
        authStatus = DetailAuthStatus.AUTH_NONE;
        isActive = true;
        hasGetResult = false;
    }

    @Override
    public boolean isActive() {
        return isActive;
    }

    @Override
    public void onCheckAuthSuccess() {
        setAuthStatusAndNotify(DetailAuthStatus.AUTH_SUCCESS);
    }

    @Override
    public void onCheckAuthFailure(Throwable throwable) {
        boolean isVip = false;
        // Only an AuthCheckThrowable carrying error code D00001 is reported as AUTH_NONE; any
        // other throwable, including null, becomes AUTH_FAILED.
        if (throwable != null && throwable instanceof AuthCheckThrowable) {
            AuthCheckThrowable acThrowable = (AuthCheckThrowable) throwable;
            if (acThrowable.authCheck != null
                   && "D00001".equals(acThrowable.authCheck.getErrorCode())) {
                //if vip code , then check not finish
                isVip = true;
                setAuthStatusAndNotify(DetailAuthStatus.AUTH_NONE);
            }
        }
        if (!isVip) {
            //some error
            setAuthStatusAndNotify(DetailAuthStatus.AUTH_FAILED);
        }
    }

    private void setAuthStatus(int authStatus) {
        LogUtils.d(TAG, "auth status change : before = ", this.authStatus,
                      " , after = ", authStatus);
        this.authStatus = authStatus;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    private void setAuthStatusAndNotify(int authStatus) {
        LogUtils.d(TAG, "auth status change and notify : before = ", this.authStatus,
                      " , after = ", authStatus);
        // An unchanged status is not re-broadcast: two successive failures notify once, yet
        // hasGetResult still turns true for both.
        if (this.authStatus != authStatus) {
            setAuthStatus(authStatus);
            notifyAllObservers();
        } else {
            LogUtils.d(TAG, "auth status change and notify : same status ");
        }
        hasGetResult = true;
    }

    public void startAuth(String docId, String productCode) {
        LogUtils.d(TAG, "startAuth -> docId = ", docId, " , productCode = ", productCode);
        // Clearing the flag first lets isHasGetResult tell whether this particular request has
        // produced an outcome.
        hasGetResult = false;
        if (!UserHelper.isLogin()) {
            setAuthStatusAndNotify(DetailAuthStatus.AUTH_NO_LOGIN);
        } else {
            // Set silently; since no callback status equals 0, the later result always differs
            // from it and is broadcast.
            setAuthStatus(DetailAuthStatus.AUTH_REQUESTING);
            authCheckPresenter.startCheckAuth(docId, productCode);
        }
    }

    public void register(DetailAuthObserver observer) {
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public void unRegister(DetailAuthObserver observer) {
        list.remove(observer);
    }

    /**
     * Each non-null observer receives the current status in registration order.
     */
    private synchronized void notifyAllObservers() {
        for (DetailAuthObserver observer : list) {
            if (observer != null) {
                observer.authResult(authStatus);
            }
        }
    }

    public void release() {
        list.clear();
        isActive = false;
    }

    /**
     * Unlike release, this leaves isActive untouched, so the presenter still sees this view as
     * active.
     */
    public void reset() {
        list.clear();
    }

    public boolean isHasGetResult() {
        return hasGetResult;
    }
}
