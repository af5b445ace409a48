/*
 * A window-to-small-size request tagged with its sender's sign.
 */
package com.selrabex.video.detail.play.event;

public class OpPlayWindowToSmallEvent extends SignEvent {

    public OpPlayWindowToSmallEvent(int sign) {
        super(sign);
    }
}
