/*
 * Immutable message pairing a voice action type code with up to two optional payload objects; the
 * shorter constructors chain to the three-argument one and leave unused payloads null.
 */
package com.selrabex.video.player.voice;

public class OpPlayerVoiceAction {

    public final int actionType;
    public final Object obj1;
    public final Object obj2;

    public OpPlayerVoiceAction(int action) {
        this(action, null, null);
    }

    public OpPlayerVoiceAction(int action, Object obj1) {
        this(action, obj1, null);
    }

    public OpPlayerVoiceAction(int action, Object obj1, Object obj2) {
        this.actionType = action;
        this.obj1 = obj1;
        this.obj2 = obj2;
    }
}
