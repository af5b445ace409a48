/*
 * Static helpers that read CMS and OpEpg data. They trim product codes to their first value, turn
 * an OpEpg's length or run_time into minutes or an hh:mm:ss style string, and pick the
 * operator-config images and description from its CMS video. Null OpEpg inputs are logged and give
 * 0 or "" instead of throwing.
 */
package com.selrabex.video.data.model;

import android.text.TextUtils;

import com.selrabex.video.utils.LogUtils;
import com.selrabex.video.utils.OpStringUtils;

import io.reactivex.annotations.NonNull;

/**
 * 直播项目——CMS 数据处理工具类
 */
public class CmsDataParseTools {

    private static final String TAG = "CmsDataParseTools";

    public static String getFirstProductCodeValue(String productCodeValue) {
        // Null or empty input is returned as given; "P1,P2" gives "P1", and a string made only of
        // commas splits into no elements and is also returned as given.
        if (!TextUtils.isEmpty(productCodeValue)) {
            String[] split = productCodeValue.split(",");
            if (split.length > 0) {
                productCodeValue = split[0];
            }
        }
        return productCodeValue;
    }

    public static long getProgramLengthByMinute(OpEpg scnEpg) {
        long lengthByMinute = 0;

        if (null == scnEpg) {
            LogUtils.i(TAG, "getProgramLengthByMinute: scnEpg is null");
        } else {
            long lengthBySecond = scnEpg.getLength();

            // Seconds are floored to minutes, but never below 1 once non-zero: 150 s gives 2, 30 s
            // gives 1, and 0 stays 0.
            if (0L != lengthBySecond) {
                lengthByMinute = lengthBySecond / 60;//取分钟
                if (lengthByMinute < 1) {
                    lengthByMinute = 1;
                }

                LogUtils.i(TAG, "getProgramLengthByMinute: lengthByMinute=" + lengthByMinute, ", lengthBySecond =", lengthBySecond);
            }
        }

        return lengthByMinute;
    }

    public static String getProgramLengthHhMmSs(OpEpg scnEpg) {
        String lengthTime = "";

        if (null == scnEpg) {
            LogUtils.i(TAG, "getProgramLengthByMinute: scnEpg is null");
        } else {
            String run_time = scnEpg.getRunTime();
            if (TextUtils.isEmpty(run_time)) {
                return lengthTime;
            }

            String h = "";
            String m = "";
            String s = "";

            // Parts are used as given, with no padding of minutes or seconds: "1:05:09" builds
            // "05:09" and then prepends "01:", "00:31:12" drops the zero hour to give "31:12", and
            // "1105" becomes "00:1105".
            String[] array = run_time.split(":");
            if (array.length == 3) {
                h = array[0];
                m = array[1];
                s = array[2];
            } else if (array.length == 2) {
                m = array[0];
                s = array[1];
            } else if (array.length == 1) {
                s = array[0];
            } else {
                LogUtils.e(TAG, "getLength: array.length > 3 ,array.length=", array.length);
            }

            // This happens only when run_time splits into no parts or into more than three, which
            // leaves s empty.
            if (TextUtils.isEmpty(s)) {
                return lengthTime;
            }

            StringBuilder stringBuilder = new StringBuilder();

            if (TextUtils.isEmpty(m)) {
                stringBuilder.append("00:").append(s);
            } else {
                stringBuilder.append(m).append(":").append(s);
            }

            // A zero hour is dropped, and a one-digit hour gets a leading 0.
            if (!TextUtils.isEmpty(h) && 0 != OpStringUtils.parseInt(h)) {
                if (h.length() == 1) {
                    stringBuilder.insert(0, ":").insert(0, "0" + h);
                } else {
                    stringBuilder.insert(0, ":").insert(0, h);
                }
            }

            lengthTime = stringBuilder.toString();
        }

        return lengthTime;
    }

    /**
     * Returns the CMS horizontal config image, which CMS.getHorz_img gives as "" when unset.
     */
    public static String getSubjectConfigHorPicUrl(@NonNull OpEpg scnEpg) {
        String url;

        if (null == scnEpg) {
            LogUtils.e(TAG, "getSubjectVideoConfigHorPic scnEpg is null");
            url = "";
        } else {
            CMS video = scnEpg.getVideo();
            url = video.getHorz_img();
        }
        return url;
    }

    /**
     * Same as the horizontal case, but reads the vertical config image.
     */
    public static String getSubjectConfigVerPic(@NonNull OpEpg scnEpg) {
        String url;

        if (null == scnEpg) {
            LogUtils.e(TAG, "getSubjectVideoConfigHorPic scnEpg is null");
            url = "";
        } else {

            CMS video = scnEpg.getVideo();
            url = video.getVert_img();
        }
        return url;
    }

    public static String getSubjectDescription(@NonNull OpEpg scnEpg) {
        String description;
        if (null == scnEpg) {
            LogUtils.e(TAG, "getSubjectDescription scnEpg is null");
            description = "";
        } else {

            CMS video = scnEpg.getVideo();
            description = video.getOperations_desc();
            if (TextUtils.isEmpty(description)) {
                LogUtils.d(TAG, "getSubjectDescription: config description is empty!");
                // The CMS summary_short is the fallback when no operator description is set.
                description = scnEpg.getVideo().summary_short;
            }

        }
        return description;
    }
}
