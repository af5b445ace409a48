/*
 * Screen modes whose toString returns the text written to the screenMode field.
 */
package com.selrabex.video.voice;

public enum VoicePlayerScreenMode {
    WINDOW("window"), FULLSCREEN("fullscreen");

    private String value;

    VoicePlayerScreenMode(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
