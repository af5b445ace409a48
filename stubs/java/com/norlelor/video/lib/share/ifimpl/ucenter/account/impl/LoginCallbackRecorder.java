/*
 * Stand-in for the launcher's login callback recorder: the listener type that pages register
 * with the launcher API. The launcher here never logs in, so no listener is called.
 */
package com.norlelor.video.lib.share.ifimpl.ucenter.account.impl;

public class LoginCallbackRecorder {
    public interface LoginCallbackRecorderListener {
        void onLogin(String uid);

        void onLogout(String uid);
    }
}
