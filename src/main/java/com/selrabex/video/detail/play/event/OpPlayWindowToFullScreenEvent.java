/*
 * A window-to-full-screen request tagged with its sender's sign.
 */
package com.selrabex.video.detail.play.event;

public class OpPlayWindowToFullScreenEvent extends SignEvent {

    public OpPlayWindowToFullScreenEvent(int sign) {
        super(sign);
    }
}
