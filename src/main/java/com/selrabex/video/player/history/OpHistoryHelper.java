/*
 * Reads and writes play history through the operator plugin API as JSON strings. Reading hands the
 * stored string for an album id straight to fastjson and yields an OpPlayData, or null when the id
 * or the stored string is empty. Saving flattens an OpPlayData into a JSON object under the keys
 * in OpPlayHistoryJsonKeys, converting position, pay mark, publish time and genre through the
 * private helpers, and passes the string to the same plugin API. The caller's stop flag is stored
 * as given, next to the data.
 */
package com.selrabex.video.player.history;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selrabex.video.data.model.CmsPictureSize;
import com.selrabex.video.modulemanager.api.ModuleManagerApi;
import com.selrabex.video.player.model.OpPlayData;
import com.selrabex.video.subject.ProductCodeSets;
import com.selrabex.video.utils.LogUtils;
import com.selrabex.video.utils.OpStringUtils;
import com.selrabex.video.utils.OpTimeUtils;

/**
 * 播放历史的读取与保存
 *
 */
public class OpHistoryHelper {

    private static final String TAG = "OpHistoryHelper";


    /**
     * Returns null rather than throwing for an empty album id or when nothing is stored, so
     * callers must check for null. fastjson fills OpPlayData fields from the stored JSON by name.
     */
    public static OpPlayData getAlbumHistory(String albumId) {
        OpPlayData playData = null;
        if (TextUtils.isEmpty(albumId)) {
            LogUtils.e(TAG, "getAlbumHistory: albumId is empty");
        } else {
            LogUtils.d(TAG, "getAlbumHistory: albumId=", albumId);
            String jsonStr = ModuleManagerApi.getOprPluginApi().getVideoPlayHistory(albumId);
            if (TextUtils.isEmpty(jsonStr)) {
                LogUtils.e(TAG, "getAlbumHistory: jsonStr is empty");
            } else {
                playData =  JSONObject.parseObject(jsonStr, OpPlayData.class);
            }
        }
        return playData;
    }

    /**
     * A null playData is only logged, so no save reaches the plugin API.
     */
    public static void saveAlbumHistory(OpPlayData playData, boolean isStopPlay) {
        if (playData == null) {
            LogUtils.e(TAG, "saveAlbumHistory: playData is null");
        } else {
            String historyJsonStr = getHistoryJson(playData, isStopPlay);
            ModuleManagerApi.getOprPluginApi().saveVideoPlayHistory(historyJsonStr);
        }
    }

    /**
     * Every value is read from playData at call time. playData.getData() must be non-null because
     * the channel id step reads its genre, and that genre must be non-null for the switch in
     * convertToChannelId.
     */
    private static String getHistoryJson(OpPlayData playData, boolean isStopPlay) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(OpPlayHistoryJsonKeys.HISTORY_KEY_ALBUM_ID, playData.getAlbumId());
        jsonObject.put(OpPlayHistoryJsonKeys.HISTORY_KEY_VIDEO_ID, playData.getVideoId());
        jsonObject.put(OpPlayHistoryJsonKeys.HISTORY_KEY_ALBUM_NAME, playData.getAlbumTitle());
        jsonObject.put(OpPlayHistoryJsonKeys.HISTORY_VIDEO_NAME, playData.getVideoTitle());
        // Stored in seconds. The start and finish markers pass through unchanged.
        jsonObject.put(OpPlayHistoryJsonKeys.HISTORY_KEY_PLAY_TIME, getPlayTime(playData.getSeekPosition()));
        jsonObject.put(OpPlayHistoryJsonKeys.HISTORY_KEY_ORDER, playData.getEpisodeIdInteger());
        // The same lastUpdate string is stored twice: here it is parsed to an int as the
        // updated-to episode count, and on the next lines it is stored raw under sourceLastUpdate.
        jsonObject.put(OpPlayHistoryJsonKeys.HISTORY_KEY_TV_COUNT, OpStringUtils.parseInt(playData.getLastUpdate()));
        jsonObject.put(OpPlayHistoryJsonKeys.HISTORY_KEY_TV_SETS, playData.getCount());
        jsonObject.put(OpPlayHistoryJsonKeys.HISTORY_KEY_SOURCE_LAST_UPDATE, playData.getLastUpdate());
        jsonObject.put(OpPlayHistoryJsonKeys.HISTORY_KEY_PAY_MARK_TYPE, convertProductCodeToMarkName(playData.getProductCode()));
        jsonObject.put(OpPlayHistoryJsonKeys.HISTORY_KEY_ALBUM_PIC, playData.getAlbumImageUrl(CmsPictureSize.SIZE_480_270));
        jsonObject.put(OpPlayHistoryJsonKeys.HISTORY_KEY_VIDEO_PIC, playData.getVideoImageUrl(CmsPictureSize.SIZE_480_270));
        jsonObject.put(OpPlayHistoryJsonKeys.HISTORY_KEY_IS_SERIES, playData.isAlbum());
        jsonObject.put(OpPlayHistoryJsonKeys.HISTORY_KEY_IS_EPISODE, playData.isEpisodeType());
        jsonObject.put(OpPlayHistoryJsonKeys.HISTORY_KEY_SCORE, playData.getScore());
        // The episode id string goes through getPublishTime, which rewrites it to yyyyMMdd only
        // when it converts from yyyy-MM-dd.
        jsonObject.put(OpPlayHistoryJsonKeys.HISTORY_KEY_PUBLISH_TIME, getPublishTime(playData.getEpisodeId()));
        jsonObject.put(OpPlayHistoryJsonKeys.HISTORY_KEY_LENGTH, playData.getLength());
        jsonObject.put(OpPlayHistoryJsonKeys.HISTORY_KEY_IS_STOP_PLAY, isStopPlay);
        // extend holds the whole playData serialized to a JSON string, so the stored record nests
        // a string, not an object; the two image lists below are stored the same way.
        jsonObject.put(OpPlayHistoryJsonKeys.HISTORY_KEY_EXTEND, JSON.toJSONString(playData));
        jsonObject.put(OpPlayHistoryJsonKeys.HISTORY_KEY_ALBUM_IMAGE_LIST, JSON.toJSONString(playData.getAlbumImageUrlList()));
        jsonObject.put(OpPlayHistoryJsonKeys.HISTORY_KEY_VIDEO_IMAGE_LIST, JSON.toJSONString(playData.getVideoImageUrlList()));
        jsonObject.put(OpPlayHistoryJsonKeys.HISTORY_KEY_CHANNEL_ID, convertToChannelId(playData.getData().getGenre()));
        return jsonObject.toString();
    }

    /**
     * @param seekPosition ms
     */
    private static int getPlayTime(int seekPosition) {
        // seekPosition is in ms. The start and finish markers are kept. 0 to 999 ms is recorded as
        // the start marker. 1000 ms or more is truncated to whole seconds, so 65,432 ms gives 65.
        // Any other negative value also gives the start marker.
        int playTime;
        // The markers are tested first because both are negative: without this branch FINISH (-2)
        // would fall to the final else and be stored as START.
        if (OpVideoHistoryRecorder.API_RESULT_HISTORY_START == seekPosition
                || OpVideoHistoryRecorder.API_RESULT_HISTORY_FINISH == seekPosition) {
            playTime = seekPosition;
        } else if (seekPosition >= 0 && seekPosition < 1_000) {
            playTime = OpVideoHistoryRecorder.API_RESULT_HISTORY_START;
        } else if (seekPosition >= 1_000) {
            // Integer division drops the remainder, so 1,999 ms stores 1 s.
            playTime = seekPosition / 1_000;
        } else {
            playTime = OpVideoHistoryRecorder.API_RESULT_HISTORY_START;
        }
        LogUtils.i(TAG, "<getPlayTime>playTime=" + playTime, "s, seekPosition=", seekPosition, "ms");
        return playTime;
    }

    /**
     * Returns a local mark resource name. The checks run in order and the first match
     * wins, so a code that passes several checks gets the earliest mark. Empty or unmatched codes
     * give "".
     */
    private static String convertProductCodeToMarkName(String productCode) {
        LogUtils.d(TAG, "productCode:", productCode);
        String markName;
        // TextUtils.isEmpty covers both null and "", so the ProductCodeSets checks only see
        // non-empty codes.
        if (TextUtils.isEmpty(productCode)) {
            markName = "";
        } else if (ProductCodeSets.isOpVipCode(productCode)) {
            markName = "scn_mark_002";
        } else if (ProductCodeSets.isPayCode(productCode)) {
            markName = "scn_mark_003";
        } else if (ProductCodeSets.isNBAArea(productCode)) {
            markName = "scn_mark_004";
        } else if (ProductCodeSets.isFengHuangArea(productCode)) {
            markName = "scn_mark_005";
        } else if (ProductCodeSets.isMangGuoArea(productCode)) {
            markName = "scn_mark_006";
        } else if (ProductCodeSets.isTencentArea(productCode)) {
            markName = "scn_mark_007";
        } else if (ProductCodeSets.isFootballArea(productCode)) {
            markName = "scn_mark_008";
        } else {
            markName = "";
        }
        return markName;
    }

    private static String getPublishTime(String scnPublishTime) {
        // A null or empty value becomes "" so the publishTime key always gets a string.
        if (TextUtils.isEmpty(scnPublishTime)) {
            scnPublishTime = "";
        } else {
            String result = OpTimeUtils.transformTime(scnPublishTime, "yyyy-MM-dd", "yyyyMMdd");
            // An empty result from transformTime keeps the input string unchanged rather than
            // storing "".
            if (!TextUtils.isEmpty(result)) {
                scnPublishTime = result;
            }
        }
        return scnPublishTime;
    }

    /**
     * Maps the genre code to the history channel id, and the numbers differ: genre "1" gives
     * VALUE_CHANNEL_ID_EPISODE "2", and genre "2" gives VALUE_CHANNEL_ID_FILM "1". Unknown genres
     * give "". It is public, so callers outside this class share the mapping.
     */
    public static String convertToChannelId(String genre) {
        String channelId;
        // A switch on a String throws NullPointerException when genre is null, so callers must
        // pass a non-null value.
        switch (genre) {
            case "1":
                channelId = OpPlayHistoryJsonValues.VALUE_CHANNEL_ID_EPISODE;
                break;
            case "2":
                channelId = OpPlayHistoryJsonValues.VALUE_CHANNEL_ID_FILM;
                break;
            case "3":
                channelId = OpPlayHistoryJsonValues.VALUE_CHANNEL_ID_VARIETY;
                break;
            case "4":
                channelId = OpPlayHistoryJsonValues.VALUE_CHANNEL_ID_DOCUMENTARY;
                break;
            case "5":
                channelId = OpPlayHistoryJsonValues.VALUE_CHANNEL_ID_INFO;
                break;
            case "6":
                channelId = OpPlayHistoryJsonValues.VALUE_CHANNEL_ID_EDUCATION;
                break;
            case "7":
                channelId = OpPlayHistoryJsonValues.VALUE_CHANNEL_ID_KIDS;
                break;
            case "8":
                channelId = OpPlayHistoryJsonValues.VALUE_CHANNEL_ID_LIFE;
                break;
            default:
                channelId = "";
                break;
        }
        return channelId;
    }

}
