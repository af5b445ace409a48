/*
 * Constant switches and delays for the overlay; both delays are written as a count of seconds
 * times 1000.
 */
package com.selrabex.video.detail.view.globallayer.offlight.data;

/**
 * OffLightConfig
 */
public class OffLightConfig {

    public static final boolean SHOW_LOG = false;
    public static final String TAG = "Op/offLight";

    public static final boolean OPEN_OFF_LIGHT = true;

    /**
     * 延时显示 蒙层
     */
    public static final int SHOW_OFF_LIGHT_DELAY = 30 * 1000;

    public static final int GET_ALBUM_DELAY = 25 * 1000;
}
