/*
 * Adapts network-layer NetworkListener callbacks to the IApiCallback pair and leaves onSuccess and
 * onException to subclasses; every failure reaches onException as an ApiException with a numeric
 * code.
 */
package com.selrabex.video.data;

import com.norlelor.video.lib.framework.core.network.core.NetworkError;
import com.norlelor.video.lib.framework.core.network.core.NetworkListener;
import com.norlelor.video.lib.framework.core.network.core.NetworkResponse;
import com.norlelor.video.lib.framework.core.network.core.NetworkResult;

import java.io.IOException;

public abstract class OkHttpApiCallback<T> implements NetworkListener<T>,IApiCallback<T> {

    @Override
    public void onComplete(NetworkResult<T> httpResult) {
        // A null result is reported as a failure with code -256 and an IOException, not as a
        // success.
        if (httpResult == null) {
            onException(new ApiException(-256, new IOException("Http result is null.")));
        } else {
            onSuccess(httpResult.getData());
        }
    }

    @Override
    public void onError(NetworkError httpError) {
        if (httpError == null) {
            onException(new ApiException(-256, new IOException("Http error is null.")));
        } else {
            NetworkResponse response = httpError.getNetworkResponse();
            Exception e = httpError.getException();
            // -512 is used as the code when the error carries no network response; otherwise the
            // response's status code is passed on with the error's exception.
            int code =  response == null ? -512 : response.getStatusCode();
            onException(new ApiException(code, e));
        }
    }
}
