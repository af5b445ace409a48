/*
 * Stand-in for the launcher SDK's plug-in API (module "SccnPlugin"): the calls this plug-in
 * makes into the launcher. ModuleManager hands out SccnPluginModule as its implementation.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import android.content.Context;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;

import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.LoginCallbackRecorder;

import org.json.JSONObject;

import java.util.Map;

public interface IOprPluginApi {
    boolean saveVideoPlayHistory(String jsonStr);
    String getVideoPlayHistory(String albumId);
    boolean sendVoiceInfo(String action, String parm1, String parm2);
    String getVoiceInfo(String action, String parm1, String parm2);
    void sendFeedback(Context context, JSONObject jsonObject);
    String getUserVipInfoJson();
    Map<String, String> getScnVodAuthBody(String productCode, String contentId);
    boolean isInsideRegion();
    void onClickHomeBtn(Context context);
    void onClickSearchBtn(Context context);
    void onClickRecordBtn(Context context);
    void onClickLoginBtn(Context context);
    void onClickVipBtn(Context context, Integer enterType);
    void setScreenSaverEnable(Boolean enable, String from);
    boolean getScreenSaverEnable();
    void reStartScreenSaver(String from);
    void onViewGotFocus(View view, Object scaleTag, Object highTag);
    void onViewLostFocus(View view);
    void postPingBack(Map<String, String> paramsMap);
    void onJumpToPurchaseVipPage(Context context, Integer entry, Integer enterType, String scnDataJson, Integer zoneCode, Boolean isSinglePay);
    Map<String, String> getRequestHeaders();
    void dispatchFeedbackKeyEvent(KeyEvent event, Context context);
    boolean isLogin();
    Typeface getSerifTypeface();
    void initCardFocus(View view);
    void edgeEffect(Context context, Integer direction, Long duration, Float cycle, Float px);
    void onLogOut();
    void addLoginListener(LoginCallbackRecorder.LoginCallbackRecorderListener listener);
    void removeLoginListener(LoginCallbackRecorder.LoginCallbackRecorderListener listener);
    void goNetworkSettings(Context context);
    String getScnPluginConfig();
    void onViewGotFocusNotScale(View view, Object scaleTag, Object highTag);
    long getServerTimeMillis();
    boolean getHighPerformanceFlag();
}
