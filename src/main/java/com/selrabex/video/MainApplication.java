/*
 * Sets up process-wide services when the application starts: the runtime environment, the router,
 * the image loader and the downloader. It then registers this module's routes and starts the local
 * proxy server. Each step runs once, in order, inside onCreate, so route registration always
 * follows ARouter.init.
 */
package com.selrabex.video;

import android.app.Application;
import android.graphics.Bitmap;

import com.alibaba.android.arouter.core.RouteMapRegister;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.download.DownloaderAPI;
import com.norlelor.imageprovider.ImageProviderApi;
import com.selrabex.video.env.OpAppRuntimeEnv;
import com.selrabex.video.player.localserver.LocalServerHelper;
import com.selrabex.video.utils.LogUtils;

/**
 * 功能描述：此应用的Application
 */
public class MainApplication extends Application {
    private static final String TAG = "MainApplication";
    public static final String MODULE_NAME = "scnplugin_app";
    private static MainApplication instance;


    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d(TAG, "onCreate() start");
        initRunTimeEnv();
        initRouter();
        initImageProviderApi();
        initDownloaderAPI();
        /*注册应用路由信息*/
        registerAppRouteMap();
        /*初始化代理本地服务*/
        LocalServerHelper.getInstance().initialize();
        LogUtils.d(TAG, "onCreate() end");
    }

    private void initVoice() {
    }

    private void initImageProviderApi() {
        LogUtils.d(TAG, "initImageProviderApi()");
        // The view tag id is set before initialize; the remaining image options are applied after
        // initialize has received the application context.
        ImageProviderApi.getImageProvider().setTagId(R.id.scn_imageprovider_view_tag);
        ImageProviderApi.getImageProvider().setEnableScale(true);
        ImageProviderApi.getImageProvider().initialize(this);
        // set debug
        ImageProviderApi.getImageProvider().setEnableDebugLog(true);
        // set memory cache size
        ImageProviderApi.getImageProvider().setMemoryCacheEnable(true);
        // 5M
        ImageProviderApi.getImageProvider().setMemoryCacheSize(5 * 1024 * 1024);
        // set bitmap pool size
        // 3M
        ImageProviderApi.getImageProvider().setBitmapPoolSize(3 * 1024 * 1024);
        // The size arguments are byte counts, as the inline notes say: 5 * 1024 * 1024 = 5,242,880
        // for the memory cache and 3,145,728 for the bitmap pool. The disk cache below allows
        // 52,428,800 bytes and 200 entries.
        ImageProviderApi.getImageProvider().setEnableAshmemInMemoryCache(true);
        // The thread count comes from the provider's own getBestThreadSize. RGB_565 decoding below
        // stores 2 bytes per pixel instead of the 4 used by ARGB_8888, and keeps no alpha channel.
        ImageProviderApi.getImageProvider().setThreadSize(ImageProviderApi.get().getBestThreadSize());
        // set bitmap config
        ImageProviderApi.getImageProvider().setDecodeConfig(Bitmap.Config.RGB_565);
        // set disk cache
        // set buffer size
        //50M
        ImageProviderApi.getImageProvider().setDiskCacheSize(50 * 1024 * 1024);
        // set buffer count
        ImageProviderApi.getImageProvider().setDiskCacheCount(200);
    }

    private void initDownloaderAPI() {
        LogUtils.d(TAG, "initDownloaderAPI()");
        DownloaderAPI.getDownloader().initialize(this);
        // The GIF limit of 1024 is set only after initialize has received the application context.
        DownloaderAPI.getDownloader().setGifLimitSize(1024);
    }

    //初始化路由
    private void initRouter() {
        LogUtils.d(TAG, "initRouter()");
        // 打印日志
        ARouter.openLog();
        // openLog is called before init, so router logging is already on while the router
        // initializes. Passing the application context ties the router to the process rather than
        // to an activity.
        ARouter.init(getApplicationContext());
    }

    /**
     * 注册应用路由信息
     */
    private void registerAppRouteMap() {
        LogUtils.d(TAG, "registerAppRouteMap()");
        // MODULE_NAME selects which module's route map is built, and registering it after init
        // adds this plugin's routes to the router.
        RouteMapRegister routeMapRegister = new RouteMapRegister(MainApplication.MODULE_NAME);
        ARouter.register(routeMapRegister.getRouteMap());
    }

    private void dispatchOnCreate() {

    }

    public void initRunTimeEnv() {
        // Runs first in onCreate, before any router, image or download setup.
        OpAppRuntimeEnv.getInstance().init(this);
    }
}
