/*
 * Stand-in for the voice service's action: the event it answers and what it does with it.
 */
package com.norlelor.tv.voice.service;

import com.norlelor.tv.voice.VoiceEvent;

public abstract class AbsVoiceAction {
    private final VoiceEvent event;
    private final KeyWordType keyWordType;

    public AbsVoiceAction(VoiceEvent event) {
        this(event, KeyWordType.DEFAULT);
    }

    public AbsVoiceAction(VoiceEvent event, KeyWordType keyWordType) {
        this.event = event;
        this.keyWordType = keyWordType;
    }

    public VoiceEvent getVoiceEvent() {
        return event;
    }

    protected abstract boolean dispatchVoiceEvent(VoiceEvent voiceEvent);

    protected String registerVoiceEvent() {
        return null;
    }
}
