/*
 * Pairs a view that reports whether it is active and receives auth-check results with a presenter
 * that runs checks, opens login or purchase pages and attaches views.
 */
package com.selrabex.video.player.auth;

import io.reactivex.annotations.Nullable;

public interface AuthCheckContract {

    interface View {

        boolean isActive();

        void onCheckAuthSuccess();

        void onCheckAuthFailure(@Nullable Throwable throwable);

    }

    interface Presenter {

        void startCheckAuth(String docID, String productCode);

        boolean isLogin();

        void startLoginPage();

        void startPurchasePage();

        void takeView(AuthCheckContract.View view);

        void dropView();

    }

}
