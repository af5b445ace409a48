/*
 * Contract between the play-address screen and its presenter. The presenter loads play URLs for an
 * OpPlayData and reports success, failure, an error code or an auth or cookie problem back to the
 * view.
 */
package com.selrabex.video.player.address;

import com.selrabex.video.data.model.PlayUrlModel;
import com.selrabex.video.player.model.OpPlayData;

import java.util.List;

public interface PlayAddressContract {
    interface View {
        void onCheckAuthFailure();

        boolean isActive();

        void onShowErrorCodeView(String errorCode);

        void onLoadPlayAddressSuccess(List<PlayUrlModel> dataModels);

        void onLoadPlayAddressFailure();

        void onCookieInvalid();
    }

    interface Presenter {
        void loadPlayAddress(OpPlayData playData);

        void cancelRequest();

        void takeView(View view);

        void dropView();

        String getCurRequestVideoId();
    }
}
