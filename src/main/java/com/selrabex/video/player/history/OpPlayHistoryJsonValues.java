/*
 * Channel id strings that convertToChannelId writes under channelId; the genre code mapped to each
 * differs from the id itself.
 */
package com.selrabex.video.player.history;

/**
 * play history json values
 *
 */
public interface OpPlayHistoryJsonValues {

    String VALUE_CHANNEL_ID_EPISODE = "2";
    String VALUE_CHANNEL_ID_FILM = "1";
    String VALUE_CHANNEL_ID_VARIETY = "6";
    String VALUE_CHANNEL_ID_DOCUMENTARY = "3";
    String VALUE_CHANNEL_ID_INFO = "25";
    String VALUE_CHANNEL_ID_EDUCATION = "12";
    String VALUE_CHANNEL_ID_KIDS = "15";
    String VALUE_CHANNEL_ID_LIFE = "21";

}
