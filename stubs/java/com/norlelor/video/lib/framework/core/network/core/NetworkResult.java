/*
 * Stand-in for the launcher network layer's result of a request that got a 2xx reply.
 */
package com.norlelor.video.lib.framework.core.network.core;

public class NetworkResult<T> {
    private final T data;

    public NetworkResult(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
