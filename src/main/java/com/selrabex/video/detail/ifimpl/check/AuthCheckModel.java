/*
 * Holds one authorization result built by AuthCheckApi. It records whether playback is allowed,
 * the status code and message, and whether the reply's code marked the cookie as invalid.
 */
package com.selrabex.video.detail.ifimpl.check;

public class AuthCheckModel {
    /**
     * Defaults to false, so a model whose auth was never set reads as not authorized.
     */
    private boolean auth;
    private String errorCode;
    private String errorMsg;
    /**
     * Within this package it is set to true only for the status code B00009; otherwise it stays
     * false.
     */
    private boolean cookieInvalid;

    public boolean getAuth() {
        return auth;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public boolean getCookieInvalid() {
        return cookieInvalid;
    }

    public void setCookieInvalid(boolean cookieInvalid) {
        this.cookieInvalid = cookieInvalid;
    }

    @Override
    public String toString() {
        return "AuthCheckModel{" +
                "auth=" + auth +
                ", errorCode='" + errorCode + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                ", cookieInvalid='" + cookieInvalid + '\'' +
                '}';
    }
}
