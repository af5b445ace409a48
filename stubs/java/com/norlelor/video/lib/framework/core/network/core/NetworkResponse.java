/*
 * Stand-in for the launcher network layer's HTTP response of a failed request.
 */
package com.norlelor.video.lib.framework.core.network.core;

public class NetworkResponse {
    private final int statusCode;

    public NetworkResponse(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
