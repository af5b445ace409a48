package com.selrabex.video.data.source.op;

/**
 * Status codes of the content server's replies (status.code). They are Strings, so compare them
 * with equals.
 */
public class ServerErrorCode {
    /** 请求成功 */
    public static final String SUCCESS = "A00000";

    public static boolean isSuccess(String code) {
        return SUCCESS.equals(code);
    }
}
