/*
 * Announces that playback stopped; the episode may be null.
 */
package com.selrabex.video.detail.play.event;

import android.support.annotation.Nullable;

import com.selrabex.video.data.model.OpEpg;

public class OpStopPlayVideoEvent {

    public OpEpg scnEpg;

    public OpStopPlayVideoEvent(@Nullable OpEpg scnEpg) {
        this.scnEpg = scnEpg;
    }
}
