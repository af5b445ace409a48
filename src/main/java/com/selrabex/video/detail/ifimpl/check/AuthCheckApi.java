/*
 * Asks the shared data source whether a document may be played for a product code and turns the
 * JSON reply into an AuthCheckModel for the Callback. onSuccess is called only when the reply's
 * status code passes ServerErrorCode.isSuccess. Every other outcome reaches onFail with auth
 * false: a transport error, a null body, a missing status object, or any other code.
 */
package com.selrabex.video.detail.ifimpl.check;

import com.selrabex.video.data.ApiException;
import com.selrabex.video.data.SimpleObserver;
import com.selrabex.video.data.source.DataSourceProvider;
import com.selrabex.video.data.source.IDataSource;
import com.selrabex.video.data.source.op.ServerErrorCode;
import com.selrabex.video.utils.LogUtils;

import org.json.JSONObject;

public class AuthCheckApi {
    private final static String TAG = "AuthCheckApi";

    public AuthCheckApi() {

    }

    public void doAuthCheckAsync(String doc_id, String produce_code, final Callback callback) {
        IDataSource dataSource = DataSourceProvider.getInstance().getDataSource();
        dataSource.requestVodAuth(doc_id, produce_code, JSONObject.class, new SimpleObserver<JSONObject, ApiException>() {
            @Override
            public void onComplete(JSONObject object) {
                LogUtils.d(TAG, "success");
                AuthCheckModel model = new AuthCheckModel();
                if (object != null) {
                    JSONObject status = object.optJSONObject("status");
                    if (status != null) {
                        String code = status.optString("code");
                        String msg = status.optString("msg");
                        model.setErrorCode(code);
                        model.setErrorMsg(msg);
                        // On success the callback gets onSuccess even when the data object is
                        // absent, and then auth keeps its default of false.
                        if (ServerErrorCode.isSuccess(code)) {
                            JSONObject data = object.optJSONObject("data");
                            if (data != null) {
                                boolean auth_ok = data.optBoolean("auth_ok");
                                model.setAuth(auth_ok);
                                model.setCookieInvalid(false);
                            }
                            callback.onSuccess(model);
                            return;
                        } else if ("B00009".equals(code)) {
                            model.setAuth(false);
                            model.setCookieInvalid(true);
                            callback.onFail(model);
                            return;
                        }
                    }
                }
                // This is the shared failure exit for a null body, a missing status object or any
                // code that is neither a success code nor B00009. errorCode and errorMsg stay null
                // unless a status object was read.
                model.setAuth(false);
                model.setCookieInvalid(false);
                callback.onFail(model);
            }

            @Override
            public void onError(ApiException throwable) {
                LogUtils.d(TAG, "error");
                AuthCheckModel model = new AuthCheckModel();
                // A transport error gets a fixed local error code and no message. cookieInvalid
                // keeps its default of false, so callers can tell this case from the B00009 case.
                model.setErrorCode("D00001");
                model.setAuth(false);
                callback.onFail(model);
            }
        }, false);
    }

    public interface Callback {
        void onSuccess(AuthCheckModel model);

        void onFail(AuthCheckModel model);
    }
}
