/*
 * Stand-in for the launcher network layer's error: the response when the server answered with a
 * non-2xx status (null when no response came), and the exception.
 */
package com.norlelor.video.lib.framework.core.network.core;

public class NetworkError {
    private final NetworkResponse networkResponse;
    private final Exception exception;

    public NetworkError(NetworkResponse networkResponse, Exception exception) {
        this.networkResponse = networkResponse;
        this.exception = exception;
    }

    public NetworkResponse getNetworkResponse() {
        return networkResponse;
    }

    public Exception getException() {
        return exception;
    }
}
