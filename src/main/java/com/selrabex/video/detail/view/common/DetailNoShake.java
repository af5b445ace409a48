package com.selrabex.video.detail.view.common;

/**
 * @Description : 该界面不需要来回抖动的视图
 */
public interface DetailNoShake {
}
