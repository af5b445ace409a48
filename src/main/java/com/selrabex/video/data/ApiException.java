package com.selrabex.video.data;

/**
 * Holds an HTTP status, or a negative client code, together with the cause. -256 means the result
 * or error object was null. -512 means the error had no response. This is a plain holder, not a
 * Throwable.
 */
public class ApiException {
    private int httpCode;
    private Exception exception;

    /**
     * Instantiates a new Api exception.
     *
     * @param httpCode  the http code
     * @param exception the exception
     */
    public ApiException(int httpCode, Exception exception) {
        this.httpCode = httpCode;
        this.exception = exception;
    }

    /**
     * Gets http code.
     *
     * @return the http code
     */
    public int getHttpCode() {
        return httpCode;
    }

    /**
     * Gets exception.
     *
     * @return the exception
     */
    public Exception getException() {
        return exception;
    }
}
