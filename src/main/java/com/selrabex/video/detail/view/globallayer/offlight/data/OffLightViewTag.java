/*
 * Static helpers that keep overlay data in view tags under fixed resource ids: the album id that
 * OffLightLayer matches against its own, a Boolean marker, and the clip type. The readers return
 * null or false for a null view or for a tag of the wrong type.
 */
package com.selrabex.video.detail.view.globallayer.offlight.data;

import android.text.TextUtils;
import android.view.View;

import com.selrabex.video.R;
import com.selrabex.video.utils.LogUtils;

/**
 * OffLightViewTag
 */

public class OffLightViewTag {
    public static final String TAG = "Op/OffLightViewTag";
    public static final int ID_OFF_LIGHT = R.id.scn_off_light_key;
    public static final int ID_ALBUM = R.id.scn_album_id;
    /**
     * Same id OffLightLayer reads as an Integer height to trim from the bottom of the highlight.
     */
    public static final int ID_ITEM_DELTA_HIGH = R.id.scn_item_delta_high;
    private static final String sQipuId = "qipuId";

    public static final int DEFAULT_HIGH = 33;

    public static void setAlbumTags(View view, String albumId){
        try{
            //albumId作为判断是否允许展现专辑信息的标志
            view.setTag(ID_ALBUM, null);
            if (!TextUtils.isEmpty(albumId)) {
                view.setTag(ID_ALBUM, albumId);
            }
        } catch(Exception e){
            LogUtils.e(TAG, "setAlbumTags: has exception", e);
        }

    }

    public static ClipType getClipType(View focusView) { // TODO 现在只有矩形
        return ClipType.RECT;
    }

    public static String getAlbumId(View v) {
        if (v == null) {
            return null;
        }
        Object obj = v.getTag(ID_ALBUM);
        if (obj instanceof String) {
            return (String) obj;
        }
        return null;
    }

    /**
     * True only for a Boolean true tag; a null view, no tag, false, or a tag of another type all
     * give false.
     */
    public static boolean isContainsOffLightTag(View v) {
        if (v != null) {
            Object obj = v.getTag(ID_OFF_LIGHT);
            if (obj != null && obj instanceof Boolean) {
                return (boolean) obj;
            }
        }
        return false;
    }

    public static void addOffLightTag(View v) {
        if (v != null) {
            v.setTag(ID_OFF_LIGHT, true);
        }
    }

    public static void removeOffLightTag(View v) {
        if (v != null) {
            v.setTag(ID_OFF_LIGHT, null);
        }
    }

}
