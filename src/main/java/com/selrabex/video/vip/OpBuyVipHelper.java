/*
 * Forwards VIP purchase requests to the plugin API from ModuleManagerApi, which opens its purchase
 * page with the episode serialized to JSON by fastjson. The single-video path may drop the album
 * before sending, and the area path first turns a string product code into an int.
 */
package com.selrabex.video.vip;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.modulemanager.api.ModuleManagerApi;
import com.selrabex.video.utils.LogUtils;

/**
 * OP购买Vip助手类
 */
public class OpBuyVipHelper
{

    private static final String TAG = "Op/BuyVipHelper";

    /**
     * 购买Op单片Vip
     */
    public static void buyOpSingleVideoVip(Context context, int enterType, OpEpg opEpg, boolean isSinglePay)
    {

        // A null episode is only logged, and no page is opened.
        if (null == opEpg)
        {
            LogUtils.e(TAG, "buyOpSingleVideoVip: scnEpg is null");
            return;
        }

        LogUtils.d(TAG, "buyOpSingleVideoVip: title = ", opEpg.getVideoTitle());

        // For single-type episodes the album is cleared before serialization, so the JSON carries
        // no album; this changes the caller's own object.
        if (opEpg.isSingleType())
        {
            opEpg.setAlbum(null);
        }

        ModuleManagerApi.getOprPluginApi()
                        .onJumpToPurchaseVipPage(context,
                                                 3,
                                                 enterType, JSON.toJSONString(opEpg),
                                                 0, isSinglePay);
    }

    /**
     * 购买Op地区Vip
     */
    public static void buyOpAreaVip(Context context, OpEpg scnEpg, String productCode)
    {

        LogUtils.d(TAG, "buyOpAreaVip() -> productCode = ", productCode);

        // Stays 0 when productCode is null or not a decimal int, because parseInt throws and the
        // exception is only printed.
        int parsedProductCode = 0;
        try
        {
            parsedProductCode = Integer.parseInt(productCode);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        ModuleManagerApi.getOprPluginApi()
                        .onJumpToPurchaseVipPage(context,
                                                 4,
                                                 100001, JSON.toJSONString(scnEpg),
                                                 parsedProductCode, false);
    }
}
