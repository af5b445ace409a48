/*
 * Sends voice-bar control messages and playback state to the plugin API from ModuleManagerApi,
 * each as one sendVoiceInfo call with three strings. Showing the bar registers the detail page.
 * Full-screen hiding unregisters that page and then registers a force-hide page. sendPlayerData
 * builds an OpPlayerDataModel and sends its JSON under the "vodData" action.
 */
package com.selrabex.video.voice;

import android.view.KeyEvent;

import com.norlelor.video.lib.share.modulemanager.api.IOprPluginApi;
import com.selrabex.video.modulemanager.api.ModuleManagerApi;
import com.selrabex.video.utils.LogUtils;

/**
 * OP云听控制类
 */
public class OpVoiceHelper {

    public static final int KEY_EVENT_MAX_REPEAT_COUNT = 100;
    public static final String ACTION_SEND_VOD_DATA = "vodData";

    /**
     * 显示云听控件
     */
    public static void showVoiceBar() {
        getOprPluginApi().sendVoiceInfo("registerPage", "detailPage", "");
    }

    /**
     * 全屏隐藏云听控件
     */
    public static void hideVoiceBarByFullScreen() {
        IOprPluginApi voiceApi = getOprPluginApi();
        if (voiceApi != null) {
            voiceApi.sendVoiceInfo("unRegisterPage", "detailPage", "");
            voiceApi.sendVoiceInfo("registerPage", "forceHidePage", "");
        }
    }

    /**
     * 取消云听控件
     */
    public static void unregisterVoiceBar() {
        getOprPluginApi().sendVoiceInfo("unRegisterPage", "detailPage", "");
    }

    /**
     * 按键隐藏云听控件
     */
    public static void hideVoiceBarByKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Sends hide on the first press, at repeat count 0, and then once every 100 repeats
            // while the key is held, such as at counts 100 and 200, rather than on every
            // auto-repeat.
            if (event.getRepeatCount() % KEY_EVENT_MAX_REPEAT_COUNT == 0) {
                getOprPluginApi().sendVoiceInfo("hide", "detailPage", "");
            }
        }
    }

    /**
     * 获取OP插件接口
     */
    public static IOprPluginApi getOprPluginApi() {
        return ModuleManagerApi.getOprPluginApi();
    }

    /**
     * 向云听发送播放状态数据
     * pause, resume, seek start, seek end
     */
    public static void sendPlayerData(String videoID, long currentPositionInSeconds, VoicePlayerScreenMode screenMode, VoicePlayerAction playerAction) {
        // Only the id, offset, screen mode and action come from the caller. castOnly is fixed to
        // false, provider to "scn", and opEndInSeconds and edStartInSeconds stay 0.
        OpPlayerDataModel model = new OpPlayerDataModel.Builder()
                .setVideoId(videoID)
                .setOffsetInSeconds(currentPositionInSeconds)
                .setScreenMode(screenMode)
                .setAction(playerAction)
                .setCastOnly(false)
                .setProvider("scn")
                .build();
        String modelStr = model.toString();
        LogUtils.d("OpVocieHelper", "sendPlayerData:", modelStr);
        getOprPluginApi().sendVoiceInfo(ACTION_SEND_VOD_DATA, modelStr, "");
    }
}
