/*
 * Stand-in for the voice service's client interface: the voices a screen supports.
 */
package com.norlelor.tv.voice.service;

import java.util.List;

public interface IVocal {
    List<AbsVoiceAction> getSupportedVoices();
}
