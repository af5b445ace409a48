/*
 * Stand-in for the voice service's event factory.
 */
package com.norlelor.tv.voice;

public class VoiceEventFactory {
    /** The type of the event whose action gives the client context on registration. */
    public static final int TYPE_REGISTER = 0;

    public static VoiceEvent createVoiceEvent(int type, String keyword) {
        return new VoiceEvent(type, keyword);
    }

    public static VoiceEvent createRegisterVoiceEvent(String keyword) {
        return new VoiceEvent(TYPE_REGISTER, keyword);
    }
}
