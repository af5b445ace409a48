/*
 * Carries the sharpness chosen from the player menu.
 */
package com.selrabex.video.detail.play.event;

import com.selrabex.video.player.model.OpPlaySharpnessData;

public class SwitchSharpnessByPlayerMenuEvent {

    public OpPlaySharpnessData scnSharpness;

    public SwitchSharpnessByPlayerMenuEvent(OpPlaySharpnessData scnSharpness) {
        this.scnSharpness = scnSharpness;
    }
}
