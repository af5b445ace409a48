/*
 * A plain mutable holder for a feedback error code and message; both fields start as null and are
 * set independently.
 */
package com.selrabex.video.player.feedback;

/**
 * 反馈的错误码和错误信息
 */
public class OpFeedBackModel {
    private String errorCode;
    private String errorMsg;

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
}
