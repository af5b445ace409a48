/*
 * Click listener for the detail page's authorization views. After the network check in
 * OpNoNetClickListener, it reads a VipFunCode value from the view's Integer tag and turns it into
 * a cashier or district VIP EventBus event, or a login call. The optional CallBack then runs
 * whether or not the network check passed, except on the NONE path, which returns early.
 */
package com.selrabex.video.detail.view.epg;

import android.content.Context;
import android.view.View;

import com.selrabex.video.R;
import com.selrabex.video.detail.event.DetailJumpCashierEvent;
import com.selrabex.video.detail.event.DetailJumpDistrictVipEvent;
import com.selrabex.video.detail.view.common.OpNoNetClickListener;
import com.selrabex.video.modulemanager.api.ModuleManagerApi;
import com.selrabex.video.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description : 鉴权反馈点击事件
 */

public class DetailAuthOnClickListener extends OpNoNetClickListener {

    private static final String TAG = "Op/OpAuthOnClickListener";
    /**
     * Null with the no-arg constructor; then only the tag handling runs.
     */
    private CallBack mCallBack;

    public DetailAuthOnClickListener() {

    }

    public DetailAuthOnClickListener(CallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public boolean onClicks(View v) {
        boolean isConsumeClick = super.onClicks(v);
        if (!isConsumeClick) {

            Context context = v.getContext();
            // The tag must be an Integer or null; a null tag does nothing but still reaches the
            // callback.
            Integer tag = (Integer) v.getTag();
            LogUtils.d(TAG, "onClick -> tag is : ", tag);
            if (tag != null) {
                switch (tag) {
                    case VipFunCode.NONE:
                        LogUtils.d(TAG, "auth is no result...");
                        // Returns early as consumed, so mCallBack is not called for this code.
                        return true;
                    case VipFunCode.BUY_VIP:
                        //支持跳转开通VIP
                        if (v.getId() == R.id.scn_detail_epg_banner_layout) {
                            EventBus.getDefault().post(new DetailJumpCashierEvent(100006, false));
                        } else if (v.getId() == R.id.scn_detail_epg_vip) {
                            EventBus.getDefault().post(new DetailJumpCashierEvent(100001, false));
                        }
                        break;
                    case VipFunCode.BUY_VIDEO:
                        // Unlike BUY_VIP, this passes true as the second argument.
                        EventBus.getDefault().post(new DetailJumpCashierEvent(100002, true));
                        break;
                    case VipFunCode.BUY_DISTRICT_VIP:
                        //开通地区点播
                        EventBus.getDefault().post(new DetailJumpDistrictVipEvent());
                        break;
                    default:
                        // LOGIN and any code not listed end up here.
                        ModuleManagerApi.getOprPluginApi().onClickLoginBtn(context);
                        break;
                }
            }
        }
        // Also reached when the network check swallowed the click, so the callback runs even
        // though no action was taken.
        if (mCallBack != null) {
            mCallBack.onClick(v);
        }
        return isConsumeClick;
    }

    public interface CallBack {
        void onClick(View v);
    }

    /**
     * Values expected in the clicked view's tag.
     */
    public interface VipFunCode {

        /***
         * 无结果
         */
        int NONE = 0;
        /***
         * 登录
         */
        int LOGIN = 1;
        /***
         * 开通VIP
         */
        int BUY_VIP = 2;
        /***
         * 购买单片
         */
        int BUY_VIDEO = 3;
        /***
         * 开通地区点播
         */
        int BUY_DISTRICT_VIP = 4;

    }
}
