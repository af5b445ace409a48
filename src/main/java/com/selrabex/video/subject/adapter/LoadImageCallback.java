/*
 * Receives the outcome of one image request and passes it to a LoadImageHelper and, if one was
 * set, to an outer callback. Both the helper and the outer callback are held weakly, so a
 * collected owner simply stops receiving results. The request cookie may be wrapped in a
 * WeakObjectHolder and is unwrapped to the source object before use. A result is delivered only
 * while the helper is alive, neither stopped nor canceled, and the source object still exists.
 * Otherwise a successful bitmap's reference is released. setCallback must run before the result
 * arrives for the outer callback to hear of it.
 */
package com.selrabex.video.subject.adapter;

import android.graphics.Bitmap;

import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.exception.ImageProviderException;
import com.norlelor.imageprovider.util.ImageUtils;
import com.selrabex.video.utils.LoadImageHelper;
import com.selrabex.video.utils.LogUtils;

import java.lang.ref.WeakReference;

public class LoadImageCallback extends IImageCallbackV2 {
    private final String TAG = "LoadImageCallback";
    private String imageUrl;
    /**
     * Construction time in milliseconds; onFailure subtracts it to log how long the failed load
     * took.
     */
    private long time;
    /**
     * Stays null until setCallback is called, in which case only the helper is notified.
     */
    private WeakReference<IImageCallbackV2> outerCallbackRef;
    private WeakReference<LoadImageHelper> helperRef;

    public LoadImageCallback(LoadImageHelper helper, String url) {
        imageUrl = url;
        time = System.currentTimeMillis();
        helperRef = new WeakReference<>(helper);
    }

    public void setCallback(IImageCallbackV2 imageCallbackV2) {
        outerCallbackRef = new WeakReference<>(imageCallbackV2);
    }

    @Override
    public void onSuccess(ImageRequest imageRequest, Bitmap bitmap) {
        // With the helper collected nobody will take the bitmap, so its reference is released
        // right away.
        LoadImageHelper helper = helperRef.get();
        if (helper == null) {
            releaseBitmapReference(bitmap);
            return;
        }
        if (bitmap != null && imageRequest != null) {
            Object sourceData = imageRequest.getCookie();
            // Unwrapping yields null once the wrapped object has been collected, and that null
            // fails the check below.
            if (sourceData instanceof WeakObjectHolder) {
                sourceData = ((WeakObjectHolder) sourceData).getWeakObject();
            }

            if (!helper.isStopLoadTask() && !helper.isCanceled() && sourceData != null) {
                if (LogUtils.mIsDebug) {
                    // Rough size assuming 4 bytes per pixel, e.g. 270x380 gives 270*380*4/1024 =
                    // 410400/1024 = 400 KB after integer division.
                    int imageAreaSize = bitmap.getWidth() * bitmap.getHeight() * 4 / 1024;
                    LogUtils.d(TAG, "loadBitmap >> onSuccess, size=", imageAreaSize, "KB");
                }
                // The helper is notified before the outer callback.
                helper.requestBitmapSuccess(imageRequest.getUrl(), bitmap, sourceData);
                if (this.outerCallbackRef != null && this.outerCallbackRef.get() != null) {
                    this.outerCallbackRef.get().onSuccess(imageRequest, bitmap);
                }
            } else {
                // Loading was stopped or canceled, or the source object is gone, so the bitmap is
                // dropped instead of delivered.
                releaseBitmapReference(bitmap);
            }

        } else {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "loadBitmap >> onSuccess bitmap = null!");
            }

            releaseBitmapReference(bitmap);
        }

    }

    @Override
    public void onFailure(ImageRequest imageRequest, Exception e) {
        LoadImageHelper helper = helperRef.get();
        if (helper == null) {
            return;
        }
        // Elapsed time since this callback was built, covering the whole request.
        long time2 = System.currentTimeMillis();
        LogUtils.e(TAG, "loadBitmap---fail !!! Load,url = ", imageUrl,
                ", consume(time3-time2) = ", time2 - time, "ms");
        if (imageRequest != null) {
            Object sourceData = imageRequest.getCookie();
            if (sourceData instanceof WeakObjectHolder) {
                sourceData = ((WeakObjectHolder) sourceData).getWeakObject();
            }

            // Same delivery conditions as onSuccess; there is no bitmap to release when they fail.
            if (!helper.isStopLoadTask() && !helper.isCanceled() && sourceData != null) {
                helper.requestBitmapFailed(imageRequest.getUrl(), sourceData, e);
                if (this.outerCallbackRef != null && this.outerCallbackRef.get() != null) {
                    this.outerCallbackRef.get().onFailure(imageRequest, e);
                }
            }
        }

    }

    @Override
    public void onError(ImageRequest request, ImageProviderException e) {
        // Unlike the other two results, errors reach the outer callback without any check of the
        // helper's state.
        super.onError(request,e);
        if(this.outerCallbackRef != null && this.outerCallbackRef.get() != null)
        {
            this.outerCallbackRef.get().onError(request,e);
        }
    }

    private void releaseBitmapReference(Bitmap bmp) {
        ImageUtils.releaseBitmapReference(bmp);
    }
}
