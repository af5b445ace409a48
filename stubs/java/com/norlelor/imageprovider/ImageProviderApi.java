/*
 * Stand-in for the launcher SDK's image provider entry point.
 */
package com.norlelor.imageprovider;

import com.norlelor.imageprovider.base.IImageProvider;

public class ImageProviderApi {
    private static final ImageProviderApi INSTANCE = new ImageProviderApi();
    private static final IImageProvider PROVIDER = new IImageProvider();

    public static IImageProvider getImageProvider() {
        return PROVIDER;
    }

    public static ImageProviderApi get() {
        return INSTANCE;
    }

    public int getBestThreadSize() {
        return Math.max(2, Runtime.getRuntime().availableProcessors());
    }
}
