/*
 * Stand-in for the launcher SDK's downloader: the plug-in only sets it up (context and the size
 * limit of a GIF, in KB); nothing here downloads through it.
 */
package com.norlelor.download;

import android.content.Context;

public class DownloaderAPI {
    private static final DownloaderAPI INSTANCE = new DownloaderAPI();
    private Context context;
    private int gifLimitSize;

    public static DownloaderAPI getDownloader() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setGifLimitSize(int sizeKb) {
        gifLimitSize = sizeKb;
    }
}
