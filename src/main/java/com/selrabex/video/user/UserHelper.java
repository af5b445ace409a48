/*
 * Reads the signed-in user's VIP expiry from the JSON returned by the plugin API and picks one
 * timestamp for a given product code. The public method parses data.vod_deadline_detail. It then
 * hands the array to one of two private scans, chosen by whether the code is a district VIP code.
 * The district scan returns the matching entry's time directly. The other scan returns the
 * earliest time, among OP VIP codes, that has not yet passed by server time in milliseconds. Every
 * failure path yields 0, so 0 stands for no usable expiry.
 */
package com.selrabex.video.user;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selrabex.video.modulemanager.api.ModuleManagerApi;
import com.selrabex.video.subject.CornerMarkUtils;
import com.selrabex.video.subject.ProductCodeSets;
import com.selrabex.video.utils.LogUtils;

public class UserHelper {
    private static final String TAG = "Op/UserHelper";

    public static boolean isLogin() {
        return ModuleManagerApi.getOprPluginApi().isLogin();
    }

    public static long getVipTimeStamp(String productCode) {
        LogUtils.d(TAG, "getVipTimeStamp productCode:", productCode);

        String userVipInfoJson = ModuleManagerApi.getOprPluginApi().getUserVipInfoJson();

        long timeStamp = 0L;

        // A null or malformed JSON string, or a missing data object, throws inside this block and
        // ends in the catch, which leaves the result at 0. A missing detail array also gives 0.
        try {
            JSONObject jUserInfo = JSONObject.parseObject(userVipInfoJson);

            JSONObject data = jUserInfo.getJSONObject("data");

            JSONArray jDetailArray = data.getJSONArray("vod_deadline_detail");

            if (jDetailArray != null) {
                if (CornerMarkUtils.isDistrictVIP(productCode)) {
                    timeStamp = getDistrictVipTimeStamp(jDetailArray, productCode);
                } else {
                    timeStamp = getVipTimeStamp(jDetailArray);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return timeStamp;
    }

    /**
     * Keeps the earliest expiry that is still at or after server time. Example: server time 1000
     * and OP VIP entries with t = 900, 1500, 1200 give 1200, because 900 has passed, 1500 is taken
     * first and 1200 is smaller.
     */
    private static long getVipTimeStamp(JSONArray jDetailArray) {
        long timeStamp;

        try {
            long curTime = ModuleManagerApi.getOprPluginApi().getServerTimeMillis();
            timeStamp = 0L;

            for (int i = 0; i < jDetailArray.size(); i++) {
                JSONObject tempDetailData = (JSONObject) jDetailArray.get(i);

                int tempProductCode = tempDetailData.getIntValue("product_code");

                if (ProductCodeSets.isOpVipCode(tempProductCode)) {
                    long t = tempDetailData.getLongValue("t");

                    if (t >= curTime) {
                        // 0 serves as 'nothing found yet', so the first live time is taken as is
                        // and later ones can only lower it.
                        if (timeStamp == 0L) {
                            timeStamp = t;
                        } else {
                            timeStamp = Math.min(timeStamp, t);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A non-object element or any other failure drops a value already found and returns 0.
            e.printStackTrace();
            timeStamp = 0L;
        }

        return timeStamp;
    }

    /**
     * Returns t of the first entry whose product_code, read as a string, equals the given code,
     * without comparing it to server time. No match or any failure returns 0.
     */
    private static long getDistrictVipTimeStamp(JSONArray jDetailArray, String productCode) {
        try {
            for (int i = 0; i < jDetailArray.size(); i++) {
                JSONObject tempDetailData = (JSONObject) jDetailArray.get(i);

                String tempProductCode = tempDetailData.getString("product_code");

                if (TextUtils.equals(productCode, tempProductCode)) {
                    return tempDetailData.getLongValue("t");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0L;
    }
}
