/*
 * Holds the album list screen's launch parameters, which it parses from the starting Intent's
 * string extras, plus the current label name that the pingback code reads. initFromIntent must run
 * before the fields are used. It also pushes any tab source extra into the play and show pingback
 * classes, which is state shared beyond this object.
 */
package com.selrabex.video.albumlist.data.bean;

import android.content.Intent;
import android.text.TextUtils;

import com.selrabex.video.pingback.OpShowPingBack;
import com.selrabex.video.player.pingback.OpPlayPingBack;
import com.selrabex.video.utils.LogUtils;

import io.reactivex.annotations.NonNull;

public class OpAlbumIntentDataModel {
    private static final String TAG = "OpAlbumIntentDataModel";
    public int typeId;
    public int climId = -1;
    public String typeName;
    public String currentClmName;

    /**
     * intent：
     * type typeId
     * clmid 默认优先选中的id
     * type_name 类型名称
     */
    public void initFromIntent(@NonNull Intent intent){
        typeId = getIntExtra(intent, "type");
        climId = getIntExtra(intent, "clmid");
        typeName = intent.getStringExtra("type_name");

        LogUtils.d(TAG, "initFromIntent: typeId=", typeId, " ,climId = ",
                climId, " ,typeName = ", typeName);

        initPingBackParams(intent);
    }

    /**
     * Falls back to 1 when the extra is missing or not numeric. Integer.parseInt throws
     * NumberFormatException for null as well as for text such as "abc", so a missing "clmid" ends
     * up as 1 rather than the field's initial -1.
     */
    private int getIntExtra(Intent intent, String name){
        int value = 1;
        try {
            value = Integer.parseInt(intent.getStringExtra(name));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 执行一些初始化的pingback变量
     */
    private void initPingBackParams(Intent intent){
        String tabSrc = intent.getStringExtra("tab_src");
        LogUtils.d(TAG, "initPingBackParams tabSrc = ", tabSrc);
        // An absent or empty tab source skips both updates, so the pingback classes keep whatever
        // tab source they already had.
        if (!TextUtils.isEmpty(tabSrc)) {
            OpPlayPingBack.updateTabSrc(tabSrc);
            OpShowPingBack.updateTabSrc(tabSrc);
        }
    }
}
