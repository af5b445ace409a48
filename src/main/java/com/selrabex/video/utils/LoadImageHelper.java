/*
 * Starts image loads for views through the provider from ImageProviderApi and ties them to the
 * host activity's lifecycle. The constructor registers with ActivityLifeCycleDispatcher for the
 * given context, and the lifecycle callbacks flip two flags. Pause sets stopLoadTask, which makes
 * new load requests return early. Resume clears both flags. Destroy sets isCanceled, stops the
 * provider's tasks and unregisters. Each load builds an ImageRequest holding the view weakly and a
 * LoadImageCallback bound to this helper. requestBitmapSuccess and requestBitmapFailed handle a
 * finished load's bitmap or error.
 */
package com.selrabex.video.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.IImageProvider;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.video.widget.util.StringUtils;
import com.selrabex.video.detail.controller.ActivityLifeCycleDispatcher;
import com.selrabex.video.detail.controller.IActivityLifeCycle;
import com.selrabex.video.opr.widget.compat.OpCompatImageView;
import com.selrabex.video.subject.adapter.LoadImageCallback;
import com.selrabex.video.subject.adapter.WeakObjectHolder;

import io.reactivex.annotations.NonNull;

public class LoadImageHelper implements IActivityLifeCycle {
    private final String TAG = "LoadImageHelper";
    private final IImageProvider imageProvider;
    private boolean isCanceled = false;
    private boolean stopLoadTask = false;
    private Context context;

    /**
     * Each instance registers itself here and only unregisters in onActivityDestroy, so every new
     * helper adds one more registration for this context.
     */
    public LoadImageHelper(Context context) {
        imageProvider = ImageProviderApi.getImageProvider();
        this.context = context;
        ActivityLifeCycleDispatcher.get().register(context, this);
    }

    public void startLoadBitmapTask(@NonNull View view, @NonNull String url) {
        startLoadBitmapTask(view, url, null);
    }

    /**
     * Clears isCanceled before loading, so a start after onActivityDestroy issues requests again.
     * A paused helper still refuses through stopLoadTask.
     */
    public void startLoadBitmapTask(@NonNull View view, @NonNull String url, IImageCallbackV2 callback) {
        isCanceled = false;
        loadBitmap(view, url, callback);
    }

    private void loadBitmap(final View convertView, String imageUrl, IImageCallbackV2 callback) {
        // Requests made while paused, for a null view or for an empty URL are logged and dropped,
        // not queued for later.
        if (stopLoadTask || convertView == null || StringUtils.isEmpty(imageUrl)) {
            LogUtils.e(TAG, "loadBitmap() -> convertView == null or stopLoadTask = ", stopLoadTask, ",convertView:", convertView, ",imageUrl:", imageUrl);
            return;
        }

        if (!isCanceled) {
            ImageRequest imageRequest = new ImageRequest(imageUrl,
                    new WeakObjectHolder<>(convertView));
            // The provider gets an Activity only when the helper was built with one; any other
            // context passes null.
            Activity activity = (context instanceof Activity) ? (Activity) context : null;
            LoadImageCallback loadImageCallback = new LoadImageCallback(this, imageUrl);
            loadImageCallback.setCallback(callback);
            imageProvider.loadImage(imageRequest, activity, loadImageCallback);
        }
    }

    public boolean isStopLoadTask() {
        return stopLoadTask;
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    /**
     * Only an OpCompatImageView cookie receives the bitmap. For any other cookie, including null,
     * the bitmap reference is released through ImageUtils instead.
     */
    public void requestBitmapSuccess(String url, Bitmap netBitmap, Object cookie) {
        if (!(cookie instanceof OpCompatImageView)) {
            ImageUtils.releaseBitmapReference(netBitmap);
            return;
        }
        OpCompatImageView picViewObj = (OpCompatImageView) cookie;
        picViewObj.setImageBitmap(netBitmap);
    }

    /**
     * Failures are only logged with the URL and exception; the view keeps whatever it showed
     * before.
     */
    public void requestBitmapFailed(String url, Object cookie, Exception e) {
        LogUtils.eWithException(e, TAG, "requestBitmapFailed: url=", url);
    }

    //region IActivityLifeCycle implement
    @Override
    public void onActivityStart() {
        // nothing to do
    }

    @Override
    public void onActivityResume() {
        // Resume clears both flags, so loading works again after a pause and also after a destroy.
        stopLoadTask = false;
        isCanceled = false;
    }

    @Override
    public void onActivityPause() {
        stopLoadTask = true;
    }

    @Override
    public void onActivityStop() {
        // nothing to do
    }

    @Override
    public void onActivityDestroy() {
        // Marks canceled, stops all provider tasks, then unregisters. After this no lifecycle
        // callback reaches the helper, so only a start call clears the flag.
        isCanceled = true;
        imageProvider.stopAllTasks();
        ActivityLifeCycleDispatcher.get().unregister(context, this);
    }
    //endregion
}
