/*
 * Stand-in for the image provider's callback. onError is for a reply that is no image; by
 * default it only logs.
 */
package com.norlelor.imageprovider.base;

import android.graphics.Bitmap;
import android.util.Log;

import com.norlelor.imageprovider.exception.ImageProviderException;

public abstract class IImageCallbackV2 {
    public abstract void onSuccess(ImageRequest imageRequest, Bitmap bitmap);

    public abstract void onFailure(ImageRequest imageRequest, Exception e);

    public void onError(ImageRequest imageRequest, ImageProviderException e) {
        Log.w("ImageProvider", "onError " + (imageRequest == null ? null : imageRequest.getUrl()), e);
    }
}
