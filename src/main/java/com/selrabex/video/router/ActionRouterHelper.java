/*
 * Static helpers that open other screens through the ARouter navigation library. Each one builds a
 * route from OpARouterPaths, attaches string extras under keys from Keys, and calls navigation().
 * The two detail overloads reach the same route: one passes a whole OpEpg as a JSON string under a
 * single key, and the other passes five separate identifiers. Only the detail routes add the
 * CLEAR_TOP and NEW_TASK flags; the subject and album list routes navigate with default flags.
 */
package com.selrabex.video.router;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.share.Keys.AlbumList;
import com.selrabex.video.share.OpARouterPaths;

import static com.selrabex.video.share.Keys.Detail.ALBUM_DOC_ID;
import static com.selrabex.video.share.Keys.Detail.KEY_SCN_EPG;
import static com.selrabex.video.share.Keys.Detail.PRODUCT_CODE;
import static com.selrabex.video.share.Keys.Detail.VIDEO_DOC_ID;
import static com.selrabex.video.share.Keys.Detail.VIDEO_PROVIDER_ASSET_ID;
import static com.selrabex.video.share.Keys.Detail.VIDEO_PROVIDER_ID;
import static com.selrabex.video.share.Keys.Subject.SUBJECT_ID;

/**
 * 动作路由辅助类
 */
public class ActionRouterHelper {

    /**
     * 跳转到专辑详情页
     *
     * @param scnEpg 跳转内容
     */
    public static void jumpToAlbumDetailActivity(OpEpg scnEpg) {
        // resetConfigValue runs on the caller's own OpEpg before serialization, so whatever it
        // changes is part of the JSON the detail screen receives.
        scnEpg.resetConfigValue();
        // The epg travels as one JSON string under KEY_SCN_EPG rather than as separate fields.
        // NEW_TASK lets the Intent start an activity from a non-Activity context. CLEAR_TOP reuses
        // an existing detail activity in the task and removes the activities above it.
        ARouter.getInstance()
                .build(OpARouterPaths.ACTIVITY_OPR_PLUGIN_DETAIL)
                .withString(KEY_SCN_EPG, JSON.toJSONString(scnEpg))
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation();
    }

    /**
     * 跳转到专辑详情页
     *
     * @param albumDocId              专辑ID
     * @param videoDocId              视频ID
     * @param productCode             productCode
     * @param videoProviderId         videoProviderId
     * @param videoProviderAssetIdStr videoProviderAssetId
     */
    public static void jumpToAlbumDetailActivity(String albumDocId, String videoDocId,
                                                 String productCode, String videoProviderId, String videoProviderAssetIdStr) {
        // Same route and flags as the OpEpg overload, but with no JSON. The detail screen gets the
        // five identifiers as separate extras and nothing under KEY_SCN_EPG.
        ARouter.getInstance()
                .build(OpARouterPaths.ACTIVITY_OPR_PLUGIN_DETAIL)
                .withString(ALBUM_DOC_ID, albumDocId)
                .withString(VIDEO_DOC_ID, videoDocId)
                .withString(PRODUCT_CODE, productCode)
                .withString(VIDEO_PROVIDER_ID, videoProviderId)
                .withString(VIDEO_PROVIDER_ASSET_ID, videoProviderAssetIdStr)
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation();
    }


    /**
     * 跳转到专题页
     *
     * @param subjectId 专题页id
     */
    public static void jumpToSubjectActivity(String subjectId) {
        // Opens the full-page subject screen. The two windowed variants below differ only in route
        // path, and all three carry just SUBJECT_ID.
        ARouter.getInstance()
                .build(OpARouterPaths.ACTIVITY_OPR_PLUGIN_SUBJECT)
                .withString(SUBJECT_ID, subjectId)
                .navigation();
    }

    /**
     * 跳转到专题页（窗口）带封面图
     *
     * @param subjectId 专题页id
     */
    public static void jumpToSubjectWindowImageActivity(String subjectId) {
        // Windowed subject route whose path ends in "image"; the extras are the same as for the
        // full page.
        ARouter.getInstance()
                .build(OpARouterPaths.ACTIVITY_OPR_PLUGIN_SUBJECT_WINDOWS_IMAGE)
                .withString(SUBJECT_ID, subjectId)
                .navigation();
    }

    /**
     * 跳转到专题页（窗口）不带封面图
     *
     * @param subjectId 专题页id
     */
    public static void jumpToSubjectWindowNoImageActivity(String subjectId) {
        // Windowed subject route whose path ends in "noimage"; only the path differs from the
        // method above.
        ARouter.getInstance()
                .build(OpARouterPaths.ACTIVITY_OPR_PLUGIN_SUBJECT_WINDOWS_NO_IMAGE)
                .withString(SUBJECT_ID, subjectId)
                .navigation();
    }

    /**
     * 跳转到专辑列表页
     *
     * @param type   专辑列表筛选类型
     * @param clmId 栏目id
     */
    public static void jumpToAlbumListActivity(String type, String clmId) {
        // The filter type and column id are sent under the AlbumList keys "type" and "clmid".
        ARouter.getInstance()
                .build(OpARouterPaths.ACTIVITY_OPR_PLUGIN_ALBUMLIST)
                .withString(AlbumList.TYPE, type)
                .withString(AlbumList.CLM_ID, clmId)
                .navigation();
    }

}
