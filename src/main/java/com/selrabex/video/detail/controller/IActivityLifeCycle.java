/*
 * One callback for each Activity lifecycle step, from start through destroy.
 */
package com.selrabex.video.detail.controller;

/**
 * Activity生命周期回调，由ActivityLifeCycleDispatcher按context分发
 */
public interface IActivityLifeCycle {
    void onActivityStart();

    void onActivityResume();

    void onActivityPause();

    void onActivityStop();

    void onActivityDestroy();
}
