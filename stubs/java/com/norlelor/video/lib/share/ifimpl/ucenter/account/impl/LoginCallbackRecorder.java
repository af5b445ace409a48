/*
 * Stand-in for the launcher's login callback recorder: the listener type that pages register
 * with the launcher API. The launcher module stand-in (SccnPluginModule) calls onLogin when its
 * login page signs a user in and onLogout when the plug-in signs him out.
 */
package com.norlelor.video.lib.share.ifimpl.ucenter.account.impl;

public class LoginCallbackRecorder {
    public interface LoginCallbackRecorderListener {
        void onLogin(String uid);

        void onLogout(String uid);
    }
}
