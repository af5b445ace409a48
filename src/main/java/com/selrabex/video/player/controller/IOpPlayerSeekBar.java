/*
 * Seek bar widget with a max, a primary and a secondary progress, and a thumb whose drawable,
 * offset and position can be set or read. The nested listener reports progress changes, marks
 * whether the user caused them, and signals the start and end of a touch drag.
 */
package com.selrabex.video.player.controller;

public interface IOpPlayerSeekBar {
    int getMax();

    int getProgress();

    int getSeekBarThumbLeft();

    int getSeekBarThumbWidth();

    float getX();

    void setMax(int max);

    void setOnSeekBarChangeListener(OnSeekBarChangeListener onSeekBarChangeListener);

    void setProgress(int progress);

    void setSecondaryProgress(int secondaryProgress);

    void setThumb(int resid);

    void setThumbOffset(int thumbOffset);

    interface OnSeekBarChangeListener {
        void onProgressChanged(IOpPlayerSeekBar playerSeekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(IOpPlayerSeekBar playerSeekBar);

        void onStopTrackingTouch(IOpPlayerSeekBar playerSeekBar);
    }
}
