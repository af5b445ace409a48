/*
 * View that shows playback progress against a separate seekable limit and can handle key events to
 * seek.
 */
package com.selrabex.video.player.controller;

import android.view.KeyEvent;

public interface IOpSeekAbleView {
    int getProgress();

    boolean handleSeekEvent(KeyEvent event);

    void setMaxProgress(int pProgress, int pSeekAbleProgress);

    void setProgress(int pProgress, boolean pNeedShowProgress);

    void setSecondaryProgress(int pProgress);
}
