/*
 * Full-screen or windowed display, stored on an OpPlayTask.
 */
package com.selrabex.video.player.model;

public enum OpPlayerScreenMode {

    /**
     * 全屏
     */
    FULLSCREEN,

    /**
     * 小窗
     */
    WINDOWED;

}
