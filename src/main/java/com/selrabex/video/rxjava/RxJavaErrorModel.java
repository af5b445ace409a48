/*
 * Throwable that carries the details of a request failure: a string error code and message, an
 * HTTP status, a wrapped exception and an ErrorType category. Each constructor fills only some of
 * these. Fields it does not set keep their defaults: httpCode -1, exception null, errorType
 * COMMON. Constructors that wrap a cause pass it to super, so getCause reports it.
 */
package com.selrabex.video.rxjava;

import com.selrabex.video.player.error.NetworkRequestErrorCode;

/**
 * 错误模型
 */
public class RxJavaErrorModel extends Throwable {

    /**
     * 错误码
     */
    private final String errorCode;

    /**
     * 错误信息
     */
    private final String errorMsg;

    /**
     * http状态码，-1未知类型
     */
    private int httpCode = -1;

    /**
     * 包装的Exception
     */
    private Exception exception = null;

    /**
     * 错误码分类
     *
     * @see com.selrabex.video.player.error.NetworkRequestErrorCode
     */
    private NetworkRequestErrorCode.ErrorType errorType = NetworkRequestErrorCode.ErrorType.COMMON;


    /**
     * @param errorCode 错误码
     * @param errorType 错误类型
     * @param errorMsg  错误提示语
     */
    public RxJavaErrorModel(String errorCode, NetworkRequestErrorCode.ErrorType errorType, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
        // A null errorType keeps COMMON, so getErrorType never returns null.
        if (errorType != null) {
            this.errorType = errorType;
        }
        this.errorMsg = errorMsg;
    }


    /**
     * @param httpCode  http状态码
     * @param exception 包装的异常
     */
    public RxJavaErrorModel(int httpCode, Exception exception) {
        // This is the only constructor that sets httpCode and exception. Code and message become
        // empty strings, so getErrorMsg returns "" while getMessage comes from the wrapped
        // exception.
        super(exception);
        this.httpCode = httpCode;
        this.exception = exception;
        this.errorCode = "";
        this.errorMsg = "";
    }

    /**
     * @param errorCode 错误码
     * @param errorMsg  错误提示语
     */
    public RxJavaErrorModel(String errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /**
     * No error code is known here, so it is set to the empty string.
     */
    public RxJavaErrorModel(String errorMsg) {
        super(errorMsg);
        this.errorCode = "";
        this.errorMsg = errorMsg;
    }

    /**
     * 网络请求返回的错误，包装Throwable
     *
     * @param errorCode Throwable的代码
     * @param throwable 包装异常
     */
    public RxJavaErrorModel(String errorCode, Throwable throwable) {
        super(throwable);
        this.errorCode = errorCode;
        // The message is copied from the wrapped throwable and may be null. The throwable itself
        // must not be null, or this line throws a NullPointerException.
        this.errorMsg = throwable.getMessage();
    }


    public String getErrorMsg() {
        return errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public Exception getException() {
        return exception;
    }

    public NetworkRequestErrorCode.ErrorType getErrorType() {
        return errorType;
    }
}
