/*
 * Stand-in for the launcher's voice manager. It keeps the screen in front and the custom
 * directive; onVoiceEvent is the voice service's side: it hands a recognised event to the first
 * supported action of that type whose keyword is empty or equal.
 */
package com.norlelor.tv.voice.service;

import android.text.TextUtils;

import com.norlelor.tv.voice.VoiceEvent;

public class VoiceManager {
    private static final VoiceManager INSTANCE = new VoiceManager();
    private IVocal front;
    private String directive;

    public static VoiceManager instance() {
        return INSTANCE;
    }

    public void onActivityResume(IVocal vocal) {
        front = vocal;
    }

    public void onActivityPause(IVocal vocal) {
        front = vocal;
    }

    public void enableCustomUserInteractions(String directive) {
        this.directive = directive;
    }

    public void disableCustomUserInteractions() {
        directive = null;
    }

    public boolean onVoiceEvent(VoiceEvent event) {
        if (front == null) {
            return false;
        }
        for (AbsVoiceAction action : front.getSupportedVoices()) {
            VoiceEvent own = action.getVoiceEvent();
            if (own.getType() == event.getType() && (TextUtils.isEmpty(own.getKeyword())
                    || own.getKeyword().equals(event.getKeyword())) && action.dispatchVoiceEvent(event)) {
                return true;
            }
        }
        return false;
    }
}
