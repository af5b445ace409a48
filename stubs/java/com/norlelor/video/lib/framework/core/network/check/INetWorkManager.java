/*
 * Stand-in for the launcher SDK's network state interface: the state listener type.
 */
package com.norlelor.video.lib.framework.core.network.check;

public interface INetWorkManager {
    /**
     * States: 0 none, 1 wifi normal, 2 wired normal, 3 wifi error, 4 wired error.
     */
    interface OnNetStateChangedListener {
        void onStateChanged(int oldState, int newState);
    }
}
