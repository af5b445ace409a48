/*
 * Event type codes carried in OpPlayEvent.eventType. Codes 1 to 11 are raised by
 * OpPlayEventPublisher's player callbacks, while 12 and 100 to 105 reach observers only through
 * its notify overloads.
 */
package com.selrabex.video.player.event;

public interface OpPlayEventType {

    int EVENT_ON_PREPARED = 1;
    int EVENT_ON_START = 2;
    int EVENT_ON_PAUSE = 3;
    int EVENT_ON_STOP = 4;
    int EVENT_VIDEO_SIZE_CHANGED = 5;
    int EVENT_ON_COMPLETION = 6;
    int EVENT_ON_ERROR = 7;
    int EVENT_ON_INFO = 8;
    int EVENT_ON_BUFFERING_UPDATE = 9;
    int EVENT_ON_SEEK_START = 10;
    int EVENT_ON_SEEK_COMPLETE = 11;
    int EVENT_UPDATE_PROGRESS= 12;

    int EVENT_LOAD_ADDRESS_SUCCESS= 100;

    int EVENT_LOAD_ADDRESS_FAILURE= 101;

    int EVENT_LOADING_TIMEOUT= 102;

    int EVENT_END_OF_PLAY= 103;

    int EVENT_ON_ACTIVITY_PAUSE= 104;

    int EVENT_SAVE_HISTORY= 105;
}
