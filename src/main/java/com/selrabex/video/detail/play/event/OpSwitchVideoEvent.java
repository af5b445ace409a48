/*
 * Switches to another episode, tagged with its sender's sign, and can also ask for full-screen
 * mode.
 */
package com.selrabex.video.detail.play.event;

import com.selrabex.video.data.model.OpEpg;

public class OpSwitchVideoEvent extends SignEvent {

    public OpEpg opEpg;

    public boolean changeToFullScreenMode;

    public OpSwitchVideoEvent(OpEpg opEpg, boolean changeToFullScreenMode, int sign) {
        super(sign);
        this.opEpg = opEpg;
        this.changeToFullScreenMode = changeToFullScreenMode;
    }
}
