/*
 * Stand-in for the launcher SDK's image provider: loads the bitmap of a url on its threads,
 * decoded in the configured format and kept in a memory cache, and calls back on the main
 * thread. A view given as cookie is tagged with the url under the tag id; when the view has been
 * bound to another url by then, the result is dropped.
 */
package com.norlelor.imageprovider.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.view.View;

import com.norlelor.imageprovider.exception.ImageProviderException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IImageProvider {
    private static final String TAG = "ImageProvider";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int tagId;
    private int threadSize = 2;
    private boolean memoryCacheEnable;
    private int memoryCacheSize = 4 * 1024 * 1024;
    private Bitmap.Config decodeConfig = Bitmap.Config.ARGB_8888;
    private boolean debugLog;
    private ExecutorService executor;
    private LruCache<String, Bitmap> memoryCache;

    public void initialize(Context context) {
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setEnableScale(boolean enable) {
    }

    public void setEnableDebugLog(boolean enable) {
        debugLog = enable;
    }

    public void setMemoryCacheEnable(boolean enable) {
        memoryCacheEnable = enable;
    }

    public void setMemoryCacheSize(int size) {
        memoryCacheSize = size;
    }

    public void setBitmapPoolSize(int size) {
    }

    public void setEnableAshmemInMemoryCache(boolean enable) {
    }

    public synchronized void setThreadSize(int size) {
        threadSize = size;
    }

    public void setDecodeConfig(Bitmap.Config config) {
        decodeConfig = config;
    }

    public void setDiskCacheSize(int size) {
    }

    public void setDiskCacheCount(int count) {
    }

    private synchronized ExecutorService executor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(threadSize);
        }
        return executor;
    }

    private synchronized LruCache<String, Bitmap> cache() {
        if (memoryCache == null) {
            memoryCache = new LruCache<String, Bitmap>(memoryCacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
        }
        return memoryCache;
    }

    public void loadImage(final ImageRequest request, final Activity activity, final IImageCallbackV2 callback) {
        final String url = request.getUrl();
        if (request.getCookie() instanceof View && tagId != 0) {
            ((View) request.getCookie()).setTag(tagId, url);
        }
        final Bitmap cached = memoryCacheEnable ? cache().get(url) : null;
        if (cached != null) {
            deliver(request, activity, callback, cached, null);
            return;
        }
        executor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Exception error = null;
                try {
                    bitmap = decode(url);
                    if (memoryCacheEnable) {
                        cache().put(url, bitmap);
                    }
                } catch (Exception e) {
                    error = e;
                }
                deliver(request, activity, callback, bitmap, error);
            }
        });
    }

    private Bitmap decode(String url) throws IOException, ImageProviderException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new ImageProviderException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = decodeConfig;
            InputStream in = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (bitmap == null) {
                throw new ImageProviderException("no image at " + url);
            }
            return bitmap;
        } finally {
            connection.disconnect();
        }
    }

    private void deliver(final ImageRequest request, final Activity activity, final IImageCallbackV2 callback,
                         final Bitmap bitmap, final Exception error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Object cookie = request.getCookie();
                if ((activity != null && activity.isDestroyed()) || (cookie instanceof View && tagId != 0
                        && !request.getUrl().equals(((View) cookie).getTag(tagId)))) {
                    return;
                }
                if (debugLog) {
                    Log.d(TAG, "loaded " + request.getUrl() + " -> " + (error == null ? "ok" : error));
                }
                if (error instanceof ImageProviderException) {
                    callback.onError(request, (ImageProviderException) error);
                } else if (error != null) {
                    callback.onFailure(request, error);
                } else {
                    callback.onSuccess(request, bitmap);
                }
            }
        });
    }

    public synchronized void stopAllTasks() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }
}
