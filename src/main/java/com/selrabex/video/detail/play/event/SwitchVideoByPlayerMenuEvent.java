/*
 * Carries the episode chosen from the player menu.
 */
package com.selrabex.video.detail.play.event;

import com.selrabex.video.data.model.OpEpg;

public class SwitchVideoByPlayerMenuEvent {

    public OpEpg scnEpg;

    public SwitchVideoByPlayerMenuEvent(OpEpg scnEpg) {
        this.scnEpg = scnEpg;
    }
}
