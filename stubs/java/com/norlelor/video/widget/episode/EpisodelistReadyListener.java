/*
 * Stand-in for the launcher SDK's EpisodelistReadyListener (widget.episode): told once the episode
 * list has laid out the data it was given.
 */
package com.norlelor.video.widget.episode;

public interface EpisodelistReadyListener {
    void onReady();
}
