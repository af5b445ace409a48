/*
 * Builds pingback statistics for the album list page from the shared intent data model and
 * forwards them to AlbumListActivityPingBackHelper. Each method derives rpage as typeName plus
 * "_plugin" and dataType from typeId. The video click and list show events also need
 * currentClmName to build a block of the form type_left_label_plugin. Every method quietly sends
 * nothing when the model or a name it needs is null or empty.
 */
package com.selrabex.video.albumlist.pingback;

import android.text.TextUtils;

import com.selrabex.video.albumlist.data.bean.OpAlbumIntentDataModel;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.pingback.AlbumListActivityPingBackHelper;

/** @Description
 * 专辑合集列表页面模块pingback统计逻辑
 */
public class OpAlbumListPingBackUtils {
    private static final String TAG = "Op/OpAlbumListPingBackUtils";

    /**
     * 视频条目点击事件
     * @param index 条目位置
     * @param videoInfo 视频信息
     */
    public static void sendVideoClickEvent(OpAlbumIntentDataModel model, int index, OpEpg videoInfo){
        if(model == null || TextUtils.isEmpty(model.typeName) || TextUtils.isEmpty(model.currentClmName)){
            return;
        }
        // Example: typeName "Movie" with currentClmName "Action" gives rpage "Movie_plugin" and
        // block "Movie_left_Action_plugin"; the seat is the item index as text.
        final String rpage = model.typeName.concat("_plugin");
        final String block = model.typeName.concat("_left_").concat(model.currentClmName).concat("_plugin");
        final String rseat = String.valueOf(index);
        final String dataType = String.valueOf(model.typeId);
        // Only the model and its names are guarded, so videoInfo must be non-null here.
        final String dataId = videoInfo.getAlbumId();

        AlbumListActivityPingBackHelper.postClickPingBack(rpage, block, rseat, dataType, dataId);
    }

    /**
     * Top bar clicks need only typeName; the block is the fixed "top", dataId is empty, and the
     * caller supplies rseat.
     */
    public static void sendTopBarClickEvent(OpAlbumIntentDataModel model, String rseat){
        if(model == null || TextUtils.isEmpty(model.typeName)){
            return;
        }
        final String rpage = model.typeName.concat("_plugin");
        final String block = "top";
        final String dataType = String.valueOf(model.typeId);
        String dataId = "";

        AlbumListActivityPingBackHelper.postClickPingBack(rpage, block, rseat, dataType, dataId);
    }

    /**
     * Show event for the currently selected label, sent with an empty dataId and no seat.
     */
    public static void showAlbumListPingBack(OpAlbumIntentDataModel model) {
        if(model == null || TextUtils.isEmpty(model.typeName) || TextUtils.isEmpty(model.currentClmName)){
            return;
        }
        final String rpage = model.typeName.concat("_plugin");
        final String block = model.typeName.concat("_left_").concat(model.currentClmName).concat("_plugin");
        final String dataType = String.valueOf(model.typeId);
        final String dataId = "";

        AlbumListActivityPingBackHelper.postShowPingBack(rpage, block, dataType, dataId);
    }
}
