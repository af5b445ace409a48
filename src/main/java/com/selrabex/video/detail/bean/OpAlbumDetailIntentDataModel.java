/*
 * Reads a detail page's launch parameters from an Intent: document ids, provider ids, a product
 * code, an EPG object parsed from JSON, and a history type. initFromIntent must run before the
 * getters give intent-based values. The getters fall back from the explicit ids to the EPG's video
 * and album when the extras are empty. As a side effect, it also pushes tracking values from the
 * extras to the play and show ping-back classes.
 */
package com.selrabex.video.detail.bean;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selrabex.video.data.model.CMS;
import com.selrabex.video.data.model.CmsDataParseTools;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.pingback.OpShowPingBack;
import com.selrabex.video.player.model.OpPlayData;
import com.selrabex.video.player.model.OpPlayerConfig;
import com.selrabex.video.player.pingback.OpPlayPingBack;
import com.selrabex.video.utils.LogUtils;

import io.reactivex.annotations.NonNull;

/**
 * 详情页启动时 intent 携带的参数
 */
 public class OpAlbumDetailIntentDataModel {


    private final String TAG = "Op/AlbumDetailIntentDataModel";

    /**
     *  album doc id
     */
    public String albumDocId;
    /**
     * video doc id, preferred over albumDocId in getDocId()
     */
    public String videoDocId;

    /**
     *  provider id
     */
    public String videoProviderId;

    /**
     *  provider asset id
     */
    public String videoProviderAssetId;

    /**
     *  productCode
     */
    public String productCode;

    public OpEpg opEpg;

    /**  the read history type */
    public String readVideoHistoryType;

    public OpAlbumDetailIntentDataModel(){
        // Setting the default here means readVideoHistoryType has a value even if initFromIntent
        // is never called.
        this.readVideoHistoryType = OpPlayerConfig.getDefaultReadHistoryType();
    }

    public void initFromIntent(@NonNull Intent intent) {
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            for (String key : bundle.keySet()) {
                LogUtils.d(TAG, "initFromIntent: print params:  key=",
                        key + ", value=", bundle.get(key));
            }
        }
        albumDocId = intent.getStringExtra("album_doc_id");
        videoDocId = intent.getStringExtra("video_doc_id");
        videoProviderId = intent.getStringExtra("video_provider_id");
        videoProviderAssetId = intent.getStringExtra("video_provider_asset_id");
        // Only the first product code value is kept, as extracted by CmsDataParseTools.
        productCode = CmsDataParseTools.getFirstProductCodeValue(intent.getStringExtra("product_code"));

        // get opEpg
        String opEpgJsonStr = intent.getStringExtra("scn_epg");
        if (!TextUtils.isEmpty(opEpgJsonStr)) {
            // The EPG from scn_epg is kept unless scn_play_data also parses to a non-null object,
            // whose data then overwrites it.
            opEpg = JSON.parseObject(opEpgJsonStr, OpEpg.class);
        }
        //get opPlayData
        String opPlayDataStr = intent.getStringExtra("scn_play_data");
        if (!TextUtils.isEmpty(opPlayDataStr)) {
            OpPlayData opPlayData = JSON.parseObject(opPlayDataStr, OpPlayData.class);
            if(opPlayData != null){
                opEpg = opPlayData.getData();;
            }
            LogUtils.d(TAG, "initFromIntent: opEpg=", opEpg);
        }

        //readVideoHistoryType
        readVideoHistoryType = intent.getStringExtra("read_video_history_type");
        if(TextUtils.isEmpty(readVideoHistoryType)){
            LogUtils.i(TAG, "initFromIntent: read_video_history_type is empty, set default value," +
                    "OpPlayerReadHistoryType.READ_ALBUM ");
            readVideoHistoryType = OpPlayerConfig.getDefaultReadHistoryType();
        }

        initPingBackParams(intent);

    }

    /**
     * An explicit productCode wins; when it is empty, the EPG's product code is returned, or null
     * if there is no EPG.
     */
    public String getProductCode(){

        if(TextUtils.isEmpty(this.productCode)){

            if(this.opEpg != null)
                return this.opEpg.getProductCode();
            else
                return null;

        }else{
            return this.productCode;
        }

    }


    /**
     * Lookup order is videoDocId, albumDocId, then the EPG's video doc_id, then its album doc_id;
     * the result is null if all are empty or absent.
     */
    public String getDocId(){

        String docId = null;

        if(!TextUtils.isEmpty(this.videoDocId)){
            docId = this.videoDocId;
        }else if(!TextUtils.isEmpty(this.albumDocId)){
            docId = this.albumDocId;
        }else{
            if(this.opEpg != null){
                CMS video = this.opEpg.getVideo();
                if(video != null && !TextUtils.isEmpty(video.doc_id))
                    return video.doc_id;
                video = this.opEpg.getAlbum();
                if(video != null && !TextUtils.isEmpty(video.doc_id))
                    return video.doc_id;
            }
        }

        return docId;
    }


    /**
     * updateS2 is called on every launch, with an empty string when pingback_params is absent or
     * empty, whereas tab_src is forwarded only when present.
     */
    private void initPingBackParams(Intent intent) {
        String s2 = "";
        String pingBackParams = intent.getStringExtra("pingback_params");
        if (!TextUtils.isEmpty(pingBackParams)) {
            JSONObject pingBackParamsObject = com.alibaba.fastjson.JSONObject.parseObject(pingBackParams);
            s2 = pingBackParamsObject.getString("s2");
        }
        LogUtils.d(TAG, "initPingBackParams: s2=", s2);

        OpPlayPingBack.updateS2(s2);  //更新播放的s2

        String tabSrc = intent.getStringExtra("tab_src");
        LogUtils.d(TAG, "initPingBackParams tabsrc = ", tabSrc);
        if (!TextUtils.isEmpty(tabSrc)) {
            OpPlayPingBack.updateTabSrc(tabSrc); //跟新播放tabsrc
            OpShowPingBack.updateTabSrc(tabSrc);  //更新展示tabSrc
        }
    }

}
