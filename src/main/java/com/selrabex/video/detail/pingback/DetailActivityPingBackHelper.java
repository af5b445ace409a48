/*
 * Sends detail page analytics pings. The static helpers post show and click pings directly, except
 * sendClickEvent, which posts an event on the default EventBus. An instance of this class, once
 * registered with that bus, receives the event in clickFullScreen on the posting thread. It then
 * forwards the event as a click ping.
 */
package com.selrabex.video.detail.pingback;

import com.selrabex.video.detail.event.DetailPingBackEvent;
import com.selrabex.video.pingback.DetailsActivityPingBackHelper;
import com.selrabex.video.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DetailActivityPingBackHelper {

    private static final String TAG = "Op/DetailActivityPingbackHelper";

    public static void sendClickEvent(String block, String reseat) {
        EventBus.getDefault().post(new DetailPingBackEvent(new DetailClickPingBackBean(block, reseat)));
    }

    public static void showDetailPingBack(String c1, String qipuId) {
        DetailsActivityPingBackHelper.postShowPingBack("detail",
                "detail", c1, qipuId);
    }

    public static void episodeListPingBack(int clickIndex) {
        if (clickIndex < 0) {
            // Negative indices are only logged, and no ping is sent.
            LogUtils.e(TAG, "episodeListPingback error : position = ", clickIndex);
        } else {
            DetailsActivityPingBackHelper.postClickPingBack("videolist",
                    String.valueOf(clickIndex), "", "");
        }
    }

    public static void recommendPingBack(int row, int column) {
        if (row < 0 || column < 0) {
            LogUtils.e(TAG, "recommendPingback error : rows = ", row, " column = ", column);
        } else {
            // The position string puts the column first and then the row, so row 2, column 3 gives
            // "3,2".
            DetailsActivityPingBackHelper.postClickPingBack("\u76f8\u5173\u63a8\u8350_card",
                    String.valueOf(column).concat(",").concat(String.valueOf(row)), "", "");
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void clickFullScreen(DetailPingBackEvent event) {
        // Events without a bean are ignored; C1 and r are forwarded as they are and stay null
        // unless they were set after construction.
        if (event.bean != null) {
            DetailsActivityPingBackHelper.postClickPingBack(event.bean.block, event.bean.reseat,
                    event.bean.C1, event.bean.r);
        }
    }

    private interface Execute<T> {
        boolean execute(T item);
    }
}
