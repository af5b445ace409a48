/*
 * Key event callback; returning true stops KeyEventObservable from offering the event further.
 */
package com.selrabex.video.detail.controller;

import android.view.KeyEvent;

public interface IKeyEventObserver {

    boolean dispatchKeyEvent(KeyEvent event);
}
