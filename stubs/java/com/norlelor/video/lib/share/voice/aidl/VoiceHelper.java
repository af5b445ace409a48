/*
 * Stand-in for the launcher's voice helper: the client context, as JSON, that registers the
 * player with the voice service.
 */
package com.norlelor.video.lib.share.voice.aidl;

import com.norlelor.video.fusion.voice.bean.PlayerInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceHelper {
    public static String getRegisterClientContext(PlayerInfo info) {
        try {
            return new JSONObject().put("videoId", info.getVideoId()).put("playerStatus", info.getPlayerStatus())
                    .put("screenMode", info.getScreenMode()).put("offsetInSeconds", info.getOffsetInSeconds())
                    .put("provider", info.getProvider()).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
