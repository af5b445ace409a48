/*
 * Sends content-server queries as HTTP GETs and delivers the parsed replies on the main thread,
 * and lets callers cancel all outstanding requests of one kind. Each public request method builds
 * a path, URL-encoding its text parameters, and passes it with a fixed tag to request. request
 * registers the NetworkRequest under that tag in pendingRequests before executing it. Both network
 * callbacks post to mainHandler and go through finish, which removes the request and reports
 * whether it was still pending. cancelRequest removes a tag's whole group first, so a reply that
 * arrives later finds nothing and is dropped.
 */
package com.selrabex.video.data.source;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.norlelor.video.lib.framework.core.network.core.NetworkRequest;
import com.selrabex.video.data.ApiException;
import com.selrabex.video.data.ClientErrorCode;
import com.selrabex.video.data.OkHttpApiCallback;
import com.selrabex.video.data.Observer;
import com.selrabex.video.utils.LogUtils;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 内容服务器数据源：每个请求以 HTTP GET 发往设置 {@link #SERVER_URL_KEY} 给出的服务器（默认本机），
 * 经启动器网络层发出，结果在主线程交给 observer。
 */
public class OpDataSource implements IDataSource {
    private static final String TAG = "OpDataSource";

    /**
     * 服务器地址的设置（系统属性），例如 http://127.0.0.1:8090
     */
    public static final String SERVER_URL_KEY = "scn.server.url";
    private static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8090";

    /**
     * A single shared instance. Cancelling only reaches requests started through this same object,
     * because pendingRequests belongs to the instance.
     */
    private static final OpDataSource INSTANCE = new OpDataSource();

    /**
     * Both the success and error callbacks post here, so finish, parsing and every observer call
     * run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 未完成的请求，按 tag 分组；取消时整组移出，回调到达时找不到自己即被丢弃
     */
    private final Map<String, Set<NetworkRequest>> pendingRequests = new HashMap<>();

    public static OpDataSource getInstance() {
        return INSTANCE;
    }

    private OpDataSource() {
    }

    @Override
    public <T> void requestEpgInfo(String docId, Class<T> clazz, Observer<T, ApiException> observer, boolean flag) {
        request("epg_url", "/epg/info?doc_id=" + encode(docId), clazz, observer);
    }

    @Override
    public <T> void requestEpisodeList(String docId, int pos, int num, Class<T> clazz, Observer<T, ApiException> observer, boolean flag) {
        // The numbers are appended without encoding. For example, docId "a b" with pos 0 and num
        // 20 gives /epg/episodes?doc_id=a+b&pos=0&num=20.
        request("episode_url", "/epg/episodes?doc_id=" + encode(docId) + "&pos=" + pos + "&num=" + num, clazz, observer);
    }

    @Override
    public <T> void requestRecommend(String albumId, int pageIndex, int pageSize, Class<T> clazz, Observer<T, ApiException> observer, boolean flag) {
        request("recommend_url", "/epg/recommend?album_id=" + encode(albumId) + "&pageindex=" + pageIndex
                + "&pagesize=" + pageSize, clazz, observer);
    }

    @Override
    public <T> void requestPrice(String docId, String productCode, Class<T> clazz, Observer<T, ApiException> observer, boolean flag) {
        request("price_url", "/vod/price?doc_id=" + encode(docId) + "&product_code=" + encode(productCode), clazz, observer);
    }

    @Override
    public <T> void requestVodAuth(String docId, String productCode, Class<T> clazz, Observer<T, ApiException> observer, boolean flag) {
        request("auth_url", "/vod/auth?doc_id=" + encode(docId) + "&product_code=" + encode(productCode), clazz, observer);
    }

    @Override
    public <T> void requestClmContent(int typeId, int clmId, int pageNum, int pageSize, Class<T> clazz, Observer<T, ApiException> observer, boolean flag) {
        request("channel_video_url", "/column/content?typeid=" + typeId + "&clmid=" + clmId + "&pageindex=" + pageNum
                + "&pagesize=" + pageSize, clazz, observer);
    }

    @Override
    public <T> void requestClmList(Class<T> clazz, Observer<T, ApiException> observer, boolean flag) {
        // The tag must be spelled exactly as written here, "chanel_label_url", for cancelRequest
        // to reach these requests.
        request("chanel_label_url", "/column/list", clazz, observer);
    }

    @Override
    public <T> void requestSubjectList(String subjectId, Class<T> clazz, Observer<T, ApiException> observer, boolean flag) {
        request("subject_url", "/subject?subject_id=" + encode(subjectId), clazz, observer);
    }

    @Override
    public <T> void getPlayUrl(String providerId, String providerAssetId, Class<T> clazz, Observer<T, ApiException> observer, boolean flag) {
        request("play_url", "/play/url?provider_id=" + encode(providerId) + "&provider_asset_id=" + encode(providerAssetId),
                clazz, observer);
    }

    @Override
    public void cancelRequest(String tag) {
        Set<NetworkRequest> requests;
        synchronized (pendingRequests) {
            // Removing the set under the lock is what drops late replies: finish can no longer
            // find the requests, even if request.cancel() does not stop the network call.
            requests = pendingRequests.remove(tag);
        }
        if (requests != null) {
            LogUtils.d(TAG, "cancelRequest: ", tag, ", count=", requests.size());
            // The loop runs outside the lock. This is fine because the set is already gone from
            // the map, so finish cannot change it during the iteration.
            for (NetworkRequest request : requests) {
                request.cancel();
            }
        }
    }

    private <T> void request(final String tag, String path, final Class<T> clazz, final Observer<T, ApiException> observer) {
        String url = System.getProperty(SERVER_URL_KEY, DEFAULT_SERVER_URL) + path;
        LogUtils.d(TAG, "request ", tag, ": ", url);
        final NetworkRequest request = new NetworkRequest(url);
        // The request is registered before execute so that finish can find it however soon the
        // reply comes back.
        synchronized (pendingRequests) {
            Set<NetworkRequest> requests = pendingRequests.get(tag);
            if (requests == null) {
                requests = new HashSet<>();
                pendingRequests.put(tag, requests);
            }
            requests.add(request);
        }
        request.execute(new OkHttpApiCallback<String>() {
            @Override
            public void onSuccess(final String body) {
                mainHandler.post(() -> {
                    // This returns false for a request whose tag was cancelled or which was
                    // already finished. In that case the observer gets neither onComplete nor
                    // onError.
                    if (!finish(tag, request)) {
                        return;
                    }
                    T data;
                    try {
                        data = parse(body, clazz);
                    } catch (Exception e) {
                        LogUtils.e(TAG, "parse ", tag, " failed: ", e);
                        // 返回内容无法解析
                        observer.onError(new ApiException(-1, new Exception(ClientErrorCode.DataResponseCode.HTTP_RESPONSE_ERROR, e)));
                        return;
                    }
                    observer.onComplete(data);
                });
            }

            @Override
            public void onException(final ApiException exception) {
                mainHandler.post(() -> {
                    // This is the same check as on the success path, so errors from cancelled
                    // requests are dropped without reaching the observer.
                    if (finish(tag, request)) {
                        LogUtils.e(TAG, tag, " failed, code=", exception.getHttpCode());
                        observer.onError(exception);
                    }
                });
            }
        });
    }

    /**
     * 请求结束，移出未完成列表；已被取消的请求返回 false
     */
    private boolean finish(String tag, NetworkRequest request) {
        synchronized (pendingRequests) {
            Set<NetworkRequest> requests = pendingRequests.get(tag);
            // Set.remove returns true only when the request was present. A second callback for the
            // same request therefore also gets false.
            return requests != null && requests.remove(request);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T parse(String body, Class<T> clazz) throws Exception {
        // The class is compared by reference, so only exactly String.class or JSONObject.class
        // takes these branches. Every other class token goes to fastjson.
        if (clazz == String.class) {
            return (T) body;
        } else if (clazz == JSONObject.class) {
            return (T) new JSONObject(body);
        }
        return JSON.parseObject(body, clazz);
    }

    private static String encode(String value) {
        try {
            // A null value becomes an empty parameter, e.g. "doc_id=" with nothing after it.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not reached in practice.
            return "";
        }
    }
}
