/*
 * Stand-in for the launcher's "SccnPlugin" module. Play history is kept per album in memory; the
 * plug-in config is the system property "scn.plugin.config"; pingbacks, feedback and the
 * launcher pages asked for are recorded where a test can read them. Nobody is signed in at the
 * start. The login page (onClickLoginBtn) signs a launcher user in and onLogOut signs him out;
 * each then tells every login listener on the main thread, as the launcher's account does. A test
 * may also set loggedIn itself. Signing in buys nothing: the purchase page buys nothing, and the
 * content server's VOD auth still decides what plays.
 */
package com.norlelor.video.module.v2;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.LoginCallbackRecorder;
import com.norlelor.video.lib.share.modulemanager.api.IOprPluginApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SccnPluginModule implements IOprPluginApi {
    private static final String TAG = "SccnPluginModule";
    private static final SccnPluginModule INSTANCE = new SccnPluginModule();
    /** The launcher user that its login page signs in. */
    private static final String UID = "launcher-user";

    public final Map<String, String> history = new HashMap<>();
    /** Sent from the plug-in's pingback thread: a test reads it holding its lock. */
    public final List<Map<String, String>> pingBacks = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<JSONObject> feedbacks = new ArrayList<>();
    /** The launcher pages and actions asked for, in order, as "name" or "name:argument". */
    public final List<String> calls = new ArrayList<>();
    private final List<LoginCallbackRecorder.LoginCallbackRecorderListener> loginListeners = new ArrayList<>();
    private boolean screenSaverEnable = true;
    /** A user signed in on the launcher: set by the login page, onLogOut, or a test's own call. */
    public boolean loggedIn;

    public static SccnPluginModule get() {
        return INSTANCE;
    }

    private void record(String call) {
        Log.i(TAG, call);
        calls.add(call);
    }

    @Override
    public boolean saveVideoPlayHistory(String jsonStr) {
        try {
            history.put(new JSONObject(jsonStr).getString("albumId"), jsonStr);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /** The play data that was saved with the album's last history entry, or null. */
    @Override
    public String getVideoPlayHistory(String albumId) {
        String saved = history.get(albumId);
        if (saved == null) {
            return null;
        }
        try {
            return new JSONObject(saved).optString("extend", null);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public boolean sendVoiceInfo(String action, String parm1, String parm2) {
        record("sendVoiceInfo:" + action);
        return true;
    }

    @Override
    public String getVoiceInfo(String action, String parm1, String parm2) {
        return null;
    }

    @Override
    public void sendFeedback(Context context, JSONObject jsonObject) {
        Log.i(TAG, "feedback " + jsonObject);
        feedbacks.add(jsonObject);
    }

    @Override
    public String getUserVipInfoJson() {
        return null;
    }

    @Override
    public Map<String, String> getScnVodAuthBody(String productCode, String contentId) {
        Map<String, String> body = new HashMap<>();
        body.put("product_code", productCode);
        body.put("content_id", contentId);
        return body;
    }

    @Override
    public boolean isInsideRegion() {
        return true;
    }

    @Override
    public void onClickHomeBtn(Context context) {
        record("home");
    }

    @Override
    public void onClickSearchBtn(Context context) {
        record("search");
    }

    @Override
    public void onClickRecordBtn(Context context) {
        record("record");
    }

    @Override
    public void onClickLoginBtn(Context context) {
        record("login");
        loggedIn = true;
        tellLoginListeners(true);
    }

    /** The listeners registered now hear it on the main thread, after the caller returns. */
    private void tellLoginListeners(final boolean login) {
        final List<LoginCallbackRecorder.LoginCallbackRecorderListener> listeners = new ArrayList<>(loginListeners);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (LoginCallbackRecorder.LoginCallbackRecorderListener listener : listeners) {
                    if (login) {
                        listener.onLogin(UID);
                    } else {
                        listener.onLogout(UID);
                    }
                }
            }
        });
    }

    @Override
    public void onClickVipBtn(Context context, Integer enterType) {
        record("vip:" + enterType);
    }

    @Override
    public void setScreenSaverEnable(Boolean enable, String from) {
        screenSaverEnable = enable;
    }

    @Override
    public boolean getScreenSaverEnable() {
        return screenSaverEnable;
    }

    @Override
    public void reStartScreenSaver(String from) {
    }

    @Override
    public void onViewGotFocus(View view, Object scaleTag, Object highTag) {
    }

    @Override
    public void onViewLostFocus(View view) {
    }

    @Override
    public void postPingBack(Map<String, String> paramsMap) {
        Log.i(TAG, "pingback " + paramsMap);
        pingBacks.add(new HashMap<>(paramsMap));
    }

    /** Nothing is bought here: the page is only recorded. */
    @Override
    public void onJumpToPurchaseVipPage(Context context, Integer entry, Integer enterType, String scnDataJson,
                                        Integer zoneCode, Boolean isSinglePay) {
        record("purchase:" + entry + "," + enterType + "," + zoneCode + "," + isSinglePay);
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return new HashMap<>();
    }

    @Override
    public void dispatchFeedbackKeyEvent(KeyEvent event, Context context) {
    }

    @Override
    public boolean isLogin() {
        return loggedIn;
    }

    @Override
    public Typeface getSerifTypeface() {
        return Typeface.SERIF;
    }

    @Override
    public void initCardFocus(View view) {
    }

    @Override
    public void edgeEffect(Context context, Integer direction, Long duration, Float cycle, Float px) {
    }

    @Override
    public void onLogOut() {
        record("logout");
        loggedIn = false;
        tellLoginListeners(false);
    }

    @Override
    public void addLoginListener(LoginCallbackRecorder.LoginCallbackRecorderListener listener) {
        loginListeners.add(listener);
    }

    @Override
    public void removeLoginListener(LoginCallbackRecorder.LoginCallbackRecorderListener listener) {
        loginListeners.remove(listener);
    }

    @Override
    public void goNetworkSettings(Context context) {
        record("networkSettings");
    }

    @Override
    public String getScnPluginConfig() {
        return System.getProperty("scn.plugin.config");
    }

    @Override
    public void onViewGotFocusNotScale(View view, Object scaleTag, Object highTag) {
    }

    @Override
    public long getServerTimeMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public boolean getHighPerformanceFlag() {
        return true;
    }
}
