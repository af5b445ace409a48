/*
 * Carries a loaded episode along with a flag that says whether the video history should be read.
 */
package com.selrabex.video.detail.play.event;

import com.selrabex.video.data.model.OpEpg;

public class OpGetAlbumSuccessEvent {

    public final OpEpg scnEpg;

    public final boolean readVideoHistory;

    public OpGetAlbumSuccessEvent(OpEpg scnEpg, boolean readVideoHistory) {
        this.scnEpg = scnEpg;
        this.readVideoHistory = readVideoHistory;
    }
}
