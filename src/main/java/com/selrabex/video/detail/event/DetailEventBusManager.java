/*
 * Greenrobot EventBus subscriber for the detail page; once registered with a bus, each handler
 * passes its event on to the view proxy, the view adapter, the data manager or OpBuyVipHelper. The
 * play-window and start-video events are first checked against SignEvent.getSignValue for this
 * context, and failing ones are dropped. Most handlers run on the main thread. Ping-back runs on
 * the posting thread, and the two purchase handlers use the default posting mode.
 */
package com.selrabex.video.detail.event;

import android.content.Context;

import com.selrabex.video.detail.data.DetailDataManager;
import com.selrabex.video.detail.play.event.OpPlayWindowToSmallEvent;
import com.selrabex.video.detail.play.event.OpStartVideoEvent;
import com.selrabex.video.detail.play.event.OpStopPlayVideoEvent;
import com.selrabex.video.detail.play.event.SignEvent;
import com.selrabex.video.detail.view.AlbumDetailViewProxy;
import com.selrabex.video.detail.view.DetailViewAdapter;
import com.selrabex.video.utils.LogUtils;
import com.selrabex.video.vip.OpBuyVipHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 详情页事件订阅类
 */
public class DetailEventBusManager {
    private static final String TAG = "Op/DetailEventBusManager";
    /**
     * The context is used for the sign check and is passed on to the purchase helper.
     */
    private Context mContext;

    private AlbumDetailViewProxy mAlbumDetailView;
    private DetailViewAdapter mDetailViewAdapter;
    private DetailDataManager mDetailDataManager;

    public DetailEventBusManager(Context context, AlbumDetailViewProxy albumDetailView,
                                 DetailViewAdapter detailViewAdapter,
                                 DetailDataManager detailDataManager) {
        this.mContext = context;
        this.mAlbumDetailView = albumDetailView;
        this.mDetailViewAdapter = detailViewAdapter;
        mDetailDataManager = detailDataManager;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dismissLoadingDialog(DetailHideLoadingDialogEvent event) {
        LogUtils.d(TAG, "dismissLoadingDialog", " mAlbumDetailView is null? ",
                mAlbumDetailView == null);
        // Without a view proxy the event has no effect.
        if (mAlbumDetailView != null) {
            mAlbumDetailView.dismissLoadingDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePlayWindowToSmallEvent(OpPlayWindowToSmallEvent event) {
        // An event that is null or fails isAvailable for this context's sign value is only logged.
        if (event != null && event.isAvailable(SignEvent.getSignValue(mContext))) {
            LogUtils.d(TAG, "handlePlayWindowToSmallEvent");
            if (mAlbumDetailView != null) {
                mAlbumDetailView.onPlayWindowToSmall();
            }
        } else {
            LogUtils.d(TAG, "handlePlayWindowToSmallEvent: Unavailable events, discard");
        }
    }

    /**
     * POSTING delivers synchronously on the poster's thread, and priority 999 puts this handler
     * ahead of lower-priority subscribers of the same event.
     */
    @Subscribe(priority = 999, threadMode = ThreadMode.POSTING)
    public void pingBackEvent(DetailPingBackEvent event) {
        if (mDetailDataManager != null) {
            mDetailDataManager.pingBackEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleStartVideoEvent(OpStartVideoEvent event) {
        if (event != null && event.isAvailable(SignEvent.getSignValue(mContext))) {
            LogUtils.d(TAG, "receive OpStartVideoEvent");
            // Playback starts only when both the adapter and the event's epg are present.
            if (mDetailViewAdapter != null && event.opEpg != null) {
                mDetailViewAdapter.onStartVideo(event.opEpg);
            }
        } else {
            LogUtils.d(TAG, "handleStartVideoEvent: Unavailable events, discard");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStopPlayVideo(OpStopPlayVideoEvent event) {
        LogUtils.d(TAG, "onStopPlayVideo()");
        // Unlike the start event, the stop event is not sign-checked; it only needs the adapter
        // and a non-null scnEpg.
        if (mDetailViewAdapter != null && event != null && event.scnEpg != null) {
            mDetailViewAdapter.onStopVideo(event.scnEpg);
        }
    }

    @Subscribe
    public void jumpCashier(DetailJumpCashierEvent event) {
        // Without EPG info the purchase request is ignored.
        if (mDetailDataManager.getEpgInfo() != null) {
            OpBuyVipHelper.buyOpSingleVideoVip(mContext, event.enterType, mDetailDataManager.getEpgInfo(), event.isSinglePay);
        }
    }

    @Subscribe
    public void jumpDistrictVIP(DetailJumpDistrictVipEvent event) {
        if (mDetailDataManager.getEpgInfo() != null) {
            // The product code comes from the same EPG info that is passed in.
            OpBuyVipHelper.buyOpAreaVip(mContext, mDetailDataManager.getEpgInfo(), mDetailDataManager.getEpgInfo().getProductCode());
        }
    }
}
