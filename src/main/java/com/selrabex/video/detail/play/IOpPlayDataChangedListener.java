/*
 * Receives notice when the first video or the episode list changes.
 */
package com.selrabex.video.detail.play;

public interface IOpPlayDataChangedListener {

    void onFirstPlayDataChanged();

    void onEpisodeDataListChanged();
}
