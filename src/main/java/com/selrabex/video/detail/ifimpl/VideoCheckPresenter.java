/*
 * Decides on the spot, with no network call, which access path a video takes. It reports the
 * choice through one AuthCallback method: noLogin when the user is not logged in, and otherwise
 * buyVideo, districtVIP or vipVideo, chosen from the product code.
 */
package com.selrabex.video.detail.ifimpl;

import android.content.Context;
import android.support.annotation.NonNull;

import com.selrabex.video.subject.CornerMarkUtils;
import com.selrabex.video.subject.ProductCodeSets;
import com.selrabex.video.user.UserHelper;

public class VideoCheckPresenter {
    @SuppressWarnings("all")
    public VideoCheckPresenter(Context context) {

    }

    public void getAuth(String product_code, @NonNull AuthCallback callback) {
        // A null callback ends the call without any check being run.
        if (callback == null)
            return;
        if (UserHelper.isLogin()) {

            // The pay-code check comes before the district VIP check, so a code that matches both
            // reaches buyVideo. A code that matches neither falls through to vipVideo.
            if (ProductCodeSets.isPayCode(product_code)) {
                callback.buyVideo();
            } else if (CornerMarkUtils.isDistrictVIP(product_code)) {
                callback.districtVIP();
            } else {
                callback.vipVideo();
            }
        } else {
            callback.noLogin();
        }
    }

    public interface AuthCallback {
        void noLogin();

        void districtVIP();

        void vipVideo();

        void buyVideo();

        void failed(String message);
    }
}
