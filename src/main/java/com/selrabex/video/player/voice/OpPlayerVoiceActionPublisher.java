/*
 * Broadcasts voice actions to registered observers through java.util.Observable, with the int
 * overload wrapping a bare type code in an action that has no payloads.
 */
package com.selrabex.video.player.voice;

import com.selrabex.video.utils.ListUtils;
import com.selrabex.video.utils.LogUtils;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class OpPlayerVoiceActionPublisher extends Observable {
    private final static String TAG = "OpPlayerVoiceActionPublisher";

    public void notify(OpPlayerVoiceAction action) {
        // Observable delivers nothing unless setChanged runs first, so this call must stay ahead
        // of notifyObservers.
        setChanged();
        notifyObservers(action);
    }

    public void notify(int actionType) {
        notify(new OpPlayerVoiceAction(actionType));
    }

    public void addObserverList(List<Observer> observerList) {
        // An empty list only logs an error and registers no observers.
        if (ListUtils.isEmpty(observerList)) {
            LogUtils.e(TAG, "voiceObserverList is empty");
        } else {
            for (Observer observer : observerList) {
                addObserver(observer);
            }
        }
    }
}
