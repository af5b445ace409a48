/*
 * A request to start an episode, tagged with its sender's sign.
 */
package com.selrabex.video.detail.play.event;

import com.selrabex.video.data.model.OpEpg;

public class OpStartVideoEvent extends SignEvent {

    public OpEpg opEpg;

    public OpStartVideoEvent(OpEpg opEpg, int sign) {
        super(sign);
        this.opEpg = opEpg;
    }
}
