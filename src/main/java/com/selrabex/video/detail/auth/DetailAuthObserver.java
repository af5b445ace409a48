package com.selrabex.video.detail.auth;

/**
 * Receives auth status changes from DetailAuthSubject, only when the status differs from before.
 */
public interface DetailAuthObserver {

    /**
     *  the auth call back
     *
     *  @param authStatus
     *      if authStatus > 0, auth is ok;  otherwise, means some errors
     */

    void authResult(int authStatus);
}
