/*
 * Integer codes from 1000 to 1013 that the voice processor places in
 * OpPlayerVoiceAction.actionType, grouped into listener, exit and AI result, playback and seek,
 * and screen and episode actions.
 */
package com.selrabex.video.player.voice;

public interface OpPlayerVoiceActionType {
    int ACTION_LISTENER_STARTED = 1000;

    int ACTION_EXIT = 1001;
    int ACTION_UPLOAD_SCREENSHOT = 1002;
    int ACTION_HOME_AI_VOICE_RESULT = 1003;

    int ACTION_PLAY_PREVIOUS_VIDEO = 1004;
    int ACTION_PLAY_NEXT_VIDEO = 1005;
    int ACTION_START_PLAY = 1006;
    int ACTION_PAUSE_PLAY = 1007;
    int ACTION_SEEK_TO = 1008;
    int ACTION_SEEK_OFF = 1009;

    int ACTION_FULLSCREEN = 1010;
    int ACTION_WINDOW = 1011;
    int ACTION_SELECT_EPISODE = 1012;
    int ACTION_LAST_EPISODE = 1013;
}
