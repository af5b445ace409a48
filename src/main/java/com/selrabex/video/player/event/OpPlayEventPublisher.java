/*
 * Turns media player listener callbacks into OpPlayEvent objects and broadcasts them through
 * java.util.Observable, so any number of observers can follow playback. Each callback maps to one
 * event type and packs its numeric arguments into arg1 and arg2. The notify overloads let other
 * code broadcast events that have no callback.
 */
package com.selrabex.video.player.event;

import com.selrabex.video.player.IOpMediaPlayer;
import com.selrabex.video.utils.LogUtils;

import java.util.Observable;

public class OpPlayEventPublisher extends Observable implements IOpMediaPlayer.MediaPlayerListener{

    private static final String TAG = "Op/OpPlayEventPublisher";

    @Override
    public void onPrepared(int videoWidth, int videoHeight) {
        // notifyObservers does nothing unless the changed flag is set, so every method calls
        // setChanged first. notifyObservers then clears the flag and calls each observer's update
        // on the current thread with the event.
        setChanged();
        LogUtils.d(TAG,"OpPlayEventPublisher notify " + "EVENT_ON_PREPARED ");
        // arg1 carries the video width and arg2 the height, as in onVideoSizeChanged.
        notifyObservers(new OpPlayEvent(OpPlayEventType.EVENT_ON_PREPARED,videoWidth,videoHeight));
    }

    @Override
    public void onStart() {
        setChanged();
        notifyObservers(new OpPlayEvent(OpPlayEventType.EVENT_ON_START));
    }

    @Override
    public void onPause() {
        setChanged();
        LogUtils.d(TAG," PlayEventPublisher onPause");
        notifyObservers(new OpPlayEvent(OpPlayEventType.EVENT_ON_PAUSE));
    }

    @Override
    public void onStop() {
        setChanged();
        notifyObservers(new OpPlayEvent(OpPlayEventType.EVENT_ON_STOP));
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

        setChanged();
        notifyObservers(new OpPlayEvent(OpPlayEventType.EVENT_VIDEO_SIZE_CHANGED,width,height));

    }

    @Override
    public void onCompletion() {

        setChanged();
        notifyObservers(new OpPlayEvent(OpPlayEventType.EVENT_ON_COMPLETION));

    }

    @Override
    public void onError(int what, int extra) {
        setChanged();
        // arg1 and arg2 carry the player's what and extra codes unchanged.
        notifyObservers(new OpPlayEvent(OpPlayEventType.EVENT_ON_ERROR,what,extra));
    }

    @Override
    public void onInfo(int what, int extra) {
        setChanged();
        notifyObservers(new OpPlayEvent(OpPlayEventType.EVENT_ON_INFO,what,extra));

    }

    @Override
    public void onBufferingUpdate(int percent) {
        setChanged();
        // Only arg1 is used, holding the buffered percent; arg2 stays 0.
        notifyObservers(new OpPlayEvent(OpPlayEventType.EVENT_ON_BUFFERING_UPDATE,percent));

    }

    @Override
    public void onSeekStart() {

        setChanged();
        notifyObservers(new OpPlayEvent(OpPlayEventType.EVENT_ON_SEEK_START));

    }

    @Override
    public void onSeekComplete() {
        setChanged();
        notifyObservers(new OpPlayEvent(OpPlayEventType.EVENT_ON_SEEK_COMPLETE));
    }

    public void notify(int eventType) {
        setChanged();
        notifyObservers(new OpPlayEvent(eventType));
    }

    public void notify(OpPlayEvent scnPlayEvent) {
        setChanged();
        notifyObservers(scnPlayEvent);
    }
}
