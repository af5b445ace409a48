package com.selrabex.video;

/**
 * 功能描述：此为build文件自动生成
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "com.selrabex.video";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "";
    public static final String VERSION_NAME = "1.0.0.1551";
    public static final int VERSION_CODE = 1551;
    public static final boolean BUILD_PLUGIN = true;
    public static final int BUILD_MODE = 1;
}
