/*
 * Stand-in for the launcher network layer's request callback: onComplete with the result of a
 * request that got a 2xx reply, onError with the failure (HTTP status, or no response at all).
 */
package com.norlelor.video.lib.framework.core.network.core;

public interface NetworkListener<T> {
    void onComplete(NetworkResult<T> result);

    void onError(NetworkError error);
}
