/*
 * Forwards every IOprPluginApi call to the plugin module registered as SccnPlugin, which is looked
 * up once when the proxy is built. Each method first checks whether that lookup returned null. If
 * it did, the method logs at debug level and returns a fixed fallback instead of throwing; isLogin
 * and getSerifTypeface skip the log. The fallbacks differ by method: false, null, a fresh empty
 * map, the default typeface, the device clock, or true for the performance flag, so callers must
 * handle each case on its own terms.
 */
package com.selrabex.video.modulemanager.api;

import android.content.Context;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;

import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.LoginCallbackRecorder;
import com.norlelor.video.lib.share.modulemanager.api.IOprPluginApi;
import com.norlelor.video.module.v2.ModuleManager;
import com.selrabex.video.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class OprPluginApiProxy implements IOprPluginApi {
    private static final String TAG = "moduleManager/OprPluginApiProxy";
    /**
     * Final and set only in the constructor, so the null check in each method gives the same
     * answer for the whole life of the proxy.
     */
    private final IOprPluginApi mOprPluginApi;

    public OprPluginApiProxy() {
        // The name must match the module's registration name. If this lookup returns null, every
        // method takes its fallback branch.
        mOprPluginApi = (IOprPluginApi) ModuleManager.getModule("SccnPlugin", IOprPluginApi.class);
    }

    @Override
    public boolean saveVideoPlayHistory(String jsonStr) {
        if (mOprPluginApi == null) {
            LogUtils.d(TAG, "saveVideoPlayHistory(), mOprPluginApi is null");
            // False tells the caller that the history was not saved.
            return false;
        }
        return mOprPluginApi.saveVideoPlayHistory(jsonStr);
    }

    @Override
    public String getVideoPlayHistory(String albumId) {
        if (mOprPluginApi == null) {
            LogUtils.d(TAG, "getVideoPlayHistory(), mOprPluginApi is null");
            // Null, not an empty string, is returned when the module is absent, so callers parsing
            // the result must check for null.
            return null;
        }
        return mOprPluginApi.getVideoPlayHistory(albumId);
    }

    @Override
    public boolean sendVoiceInfo(String action, String parm1, String parm2) {
        if (mOprPluginApi == null) {
            // The log text names dispatchVoiceEvent instead of this method, so search the logs for
            // that name when tracing this path.
            LogUtils.d(TAG, "dispatchVoiceEvent(), mOprPluginApi is null");
            return false;
        }
        return mOprPluginApi.sendVoiceInfo(action, parm1, parm2);
    }

    @Override
    public String getVoiceInfo(String action, String parm1, String parm2) {
        if (mOprPluginApi == null) {
            LogUtils.d(TAG, "getVoiceInfo(), mOprPluginApi is null");
            return null;
        }
        return mOprPluginApi.getVoiceInfo(action, parm1, parm2);
    }

    @Override
    public void sendFeedback(Context context, JSONObject jsonObject) {
        if (mOprPluginApi == null) {
            LogUtils.d(TAG, "sendFeedback(), mOprPluginApi is null");
            return;
        }
        // The feedback dialog controller reaches this call and catches exceptions around it.
        mOprPluginApi.sendFeedback(context, jsonObject);
    }

    @Override
    public String getUserVipInfoJson() {
        if (mOprPluginApi == null) {
            LogUtils.d(TAG, "getUserVipInfoJson(), mOprPluginApi is null");
            return null;
        }
        return mOprPluginApi.getUserVipInfoJson();
    }

    @Override
    public Map<String, String> getScnVodAuthBody(String productCode, String contentId) {
        if (mOprPluginApi == null) {
            LogUtils.d(TAG, "getOpVodAuthBody(), mOprPluginApi is null");
            // A new mutable empty map is returned on each call, so callers may add entries without
            // affecting later calls. The log text names getOpVodAuthBody.
            return new HashMap<>();
        }
        return mOprPluginApi.getScnVodAuthBody(productCode, contentId);
    }

    @Override
    public boolean isInsideRegion() {
        if (mOprPluginApi == null) {
            LogUtils.d(TAG, "isInsideRegion(), mOprPluginApi is null");
            // When the module is absent, this reports the device as outside the region.
            return false;
        }
        return mOprPluginApi.isInsideRegion();
    }

    @Override
    public void onClickHomeBtn(Context context) {
        if (mOprPluginApi == null) {
            LogUtils.d(TAG, "onClickHomeBtn(), mOprPluginApi is null");
            return;
        }
        mOprPluginApi.onClickHomeBtn(context);
    }

    @Override
    public void onClickSearchBtn(Context context) {
        if (mOprPluginApi == null) {
            LogUtils.d(TAG, "onClickSearchBtn(), mOprPluginApi is null");
            return;
        }
        mOprPluginApi.onClickSearchBtn(context);
    }

    @Override
    public void onClickRecordBtn(Context context) {
        if (mOprPluginApi == null) {
            LogUtils.d(TAG, "onClickRecordBtn(), mOprPluginApi is null");
            return;
        }
        mOprPluginApi.onClickRecordBtn(context);
    }

    @Override
    public void onClickLoginBtn(Context context) {
        if (mOprPluginApi == null) {
            LogUtils.d(TAG, "onClickLoginBtn(), mOprPluginApi is null");
            return;
        }
        mOprPluginApi.onClickLoginBtn(context);
    }

    @Override
    public void onClickVipBtn(Context context, Integer enterType) {
        if (mOprPluginApi == null) {
            LogUtils.d(TAG, "onClickVipBtn(), mOprPluginApi is null");
            return;
        }
        // Boxed arguments, including nulls, are passed through unchanged to the module.
        mOprPluginApi.onClickVipBtn(context, enterType);
    }

    @Override
    public void setScreenSaverEnable(Boolean enable, String from) {
        if (mOprPluginApi == null) {
            LogUtils.d(TAG, "setScreenSaverEnable(), mOprPluginApi is null");
            return;
        }
        mOprPluginApi.setScreenSaverEnable(enable, from);
    }

    @Override
    public boolean getScreenSaverEnable() {
        if (mOprPluginApi == null) {
            LogUtils.d(TAG, "getScreenSaverEnable(), mOprPluginApi is null");
            // When the module is absent, this reports the screen saver as disabled.
            return false;
        }
        return mOprPluginApi.getScreenSaverEnable();
    }


    @Override
    public void reStartScreenSaver(String from) {
        if (mOprPluginApi == null) {
            LogUtils.d(TAG, "reStartScreenSaver(), mOprPluginApi is null");
            return;
        }
        mOprPluginApi.reStartScreenSaver(from);
    }

    @Override
    public void onViewGotFocus(View view, Object scaleTag, Object highTag) {
        if (mOprPluginApi == null) {
            LogUtils.d(TAG, "onViewGotFocus(), mOprPluginApi is null");
            return;
        }
        mOprPluginApi.onViewGotFocus(view, scaleTag, highTag);
    }

    @Override
    public void onViewLostFocus(View view) {
        if (mOprPluginApi == null) {
            LogUtils.d(TAG, "onViewLostFocus(), mOprPluginApi is null");
            return;
        }
        mOprPluginApi.onViewLostFocus(view);
    }

    @Override
    public void postPingBack(Map<String, String> paramsMap) {
        if (mOprPluginApi == null) {
            LogUtils.d(TAG, "postPingBack(), mOprPluginApi is null");
            return;
        }
        mOprPluginApi.postPingBack(paramsMap);
    }

    @Override
    public void onJumpToPurchaseVipPage(Context context, Integer entry, Integer enterType, String scnDataJson, Integer zoneCode, Boolean isSinglePay) {
        if (mOprPluginApi == null) {
            LogUtils.d(TAG, "onJumpToPurchaseVipPage(), mOprPluginApi is null");
            return;
        }
        // All six arguments are forwarded in order. Nothing is checked or defaulted here, so null
        // boxed values reach the module unchanged.
        mOprPluginApi.onJumpToPurchaseVipPage(context, entry, enterType, scnDataJson, zoneCode, isSinglePay);
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        if (mOprPluginApi == null) {
            LogUtils.d(TAG, "getRequestHeaders(), mOprPluginApi is null");
            // This uses the same fallback as getScnVodAuthBody, a new empty map, so callers
            // merging these headers add none.
            return new HashMap<>();
        }
        return mOprPluginApi.getRequestHeaders();
    }

    @Override
    public void dispatchFeedbackKeyEvent(KeyEvent event, Context context) {
        if (mOprPluginApi == null) {
            // When the module is absent, the key event goes nowhere, and the void return gives the
            // caller no way to learn that.
            LogUtils.d(TAG, "dispatchFeedbackKeyEvent(), mOprPluginApi is null");
            return;
        }
        mOprPluginApi.dispatchFeedbackKeyEvent(event, context);
    }

    @Override
    public boolean isLogin() {
        if (mOprPluginApi == null) {
            // Unlike most methods, this one writes no log. A missing module reads as logged out.
            return false;
        }
        return mOprPluginApi.isLogin();
    }

    @Override
    public Typeface getSerifTypeface() {
        if (mOprPluginApi == null) {
            // Falls back to the platform default typeface instead of a serif one, again with no
            // log.
            return Typeface.DEFAULT;
        }
        return mOprPluginApi.getSerifTypeface();
    }

    @Override
    public void initCardFocus(View view) {
        if (mOprPluginApi == null) {
            LogUtils.d(TAG, "initCardFocus(), mOprPluginApi is null");
            return;
        }
        mOprPluginApi.initCardFocus(view);
    }

    @Override
    public void edgeEffect(Context context, Integer direction, Long duration, Float cycle, Float px) {
        if (mOprPluginApi == null) {
            LogUtils.d(TAG, "edgeEffect(), mOprPluginApi is null");
            return;
        }
        mOprPluginApi.edgeEffect(context, direction, duration, cycle, px);
    }

    @Override
    public void onLogOut() {
        if (mOprPluginApi == null) {
            // When the module is absent, this proxy passes the logout on to nothing.
            LogUtils.d(TAG, "onLogOut(), mOprPluginApi is null");
            return;
        }
        mOprPluginApi.onLogOut();
    }

    @Override
    public void addLoginListener(LoginCallbackRecorder.LoginCallbackRecorderListener listener) {
        // Listeners are added to and removed from the module directly. When the module is absent,
        // neither call records anything, so a later remove has nothing to undo.
        if (mOprPluginApi == null) {
            LogUtils.d(TAG, "addLoginListener(), mOprPluginApi is null");
            return;
        }
        mOprPluginApi.addLoginListener(listener);
    }

    @Override
    public void removeLoginListener(LoginCallbackRecorder.LoginCallbackRecorderListener listener) {
        if (mOprPluginApi == null) {
            LogUtils.d(TAG, "removeLoginListener(), mOprPluginApi is null");
            return;
        }
        mOprPluginApi.removeLoginListener(listener);
    }

    @Override
    public void goNetworkSettings(Context context) {
        if (mOprPluginApi == null) {
            LogUtils.d(TAG, "goNetworkSettings(), mOprPluginApi is null");
            return;
        }
        mOprPluginApi.goNetworkSettings(context);
    }

    @Override
    public String getScnPluginConfig() {
        if (mOprPluginApi == null) {
            LogUtils.d(TAG, "getOpPluginConfig(), mOprPluginApi is null");
            // Returns null when the module is absent. The log text names getOpPluginConfig.
            return null;
        }
        return mOprPluginApi.getScnPluginConfig();
    }

    @Override
    public void onViewGotFocusNotScale(View view, Object scaleTag, Object highTag) {
        if (mOprPluginApi == null) {
            LogUtils.d(TAG, "onViewGotFocusNotScale(), mOprPluginApi is null");
            return;
        }
        mOprPluginApi.onViewGotFocusNotScale(view, scaleTag, highTag);
    }

    @Override
    public long getServerTimeMillis() {
        if (mOprPluginApi == null) {
            LogUtils.d(TAG, "getServerTimeMillis(), mOprPluginApi is null or is apk");
            // Falls back to the local device clock, so times are not server-based when the module
            // is absent.
            return System.currentTimeMillis();
        }
        return mOprPluginApi.getServerTimeMillis();
    }

    @Override
    public boolean getHighPerformanceFlag() {
        if (mOprPluginApi == null) {
            LogUtils.d(TAG, "getHighPerformanceFlag(), mOprPluginApi is null");
            // This is the only boolean fallback in this class that is true; every other boolean
            // method returns false when the module is absent.
            return true;
        }

        return mOprPluginApi.getHighPerformanceFlag();
    }
}
