/*
 * Progress overlay with a max and seekable range, current and secondary progress, head and tail
 * markers, and a visibility query.
 */
package com.selrabex.video.player.controller;

public interface IOpSeekOverlay {

    int getProgress();

    boolean isSeekbarShown();

    void setHeadAndTailProgress(int headProgress, int tailProgress);

    void setMaxProgress(int maxProgress, int seekableProgress);

    void setProgress(int progress, boolean forceShow, boolean needDelHideMsg);

    void setSecondaryProgress(int progress);
}
