package com.selrabex.video.player.error;

/**
 * The codes are four-character, zero-padded strings. Compare them as strings, since "0004" and "4"
 * do not match.
 */
public interface OpPlayerErrorCode {
    /** 000 - Unknown error type */
    String ERROR_PLAYER_UNKNOWN_ERROR = "0000";
    /** 001 - The play task is null. */
    String ERROR_PLAYER_PLAY_TASK_NULL = "0001";
    /** 002 - The current playing data is null. */
    String ERROR_PLAYER_CURRENT_PLAY_DATA_NULL = "0002";
    /** 003 - Request play address failure. */
    String ERROR_REQUEST_PLAY_ADDRESS_FAILURE = "0003";
    /** 004 - The media player play raised exception. */
    String ERROR_MEDIAPLAYER_EXCEPTION = "0004";
    /** 005 - Request play address timeout */
    String ERROR_REQUEST_PLAY_ADDRESS_TIMEOUT = "0005";
    /** 006 - Network unavailable */
    String ERROR_NETWORK_UNAVAILABLE = "0006";
    /** 007 - MediaPlayer is null */
    String ERROR_MEDIAPLAYER_NULL = "0007";
}
