/*
 * Player actions whose toString returns the text sent in the action field, such as "seek start".
 */
package com.selrabex.video.voice;

/**
 * VideoPlayer动作
 */
public enum VoicePlayerAction {
    PAUSE("pause"), RESUME("resume"), SEEK_START("seek start"), SEEK_END("seek end");

    private String value;

    VoicePlayerAction(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
