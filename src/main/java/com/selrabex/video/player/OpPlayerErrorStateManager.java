/*
 * Holds one error state for the player, starting at idle; setErrorState stores any code as given,
 * and the two queries compare it against the auth-failure and exception codes.
 */
package com.selrabex.video.player;

import com.selrabex.video.utils.LogUtils;

public class OpPlayerErrorStateManager {

    private static final String TAG = "Op/PlayerErrorStateManager";
    private static final int STATE_IDLE = 0;
    public static final int STATE_AUTH_FAILED = 1;
    public static final int STATE_EXCEPTION = 2;

    /**
     * Written only by initState and setErrorState, so a state persists until another code, such as
     * 0 for idle, is set.
     */
    private int curState;

    public OpPlayerErrorStateManager() {
        initState();
    }

    private void initState() {
        curState = STATE_IDLE;
    }

    public void setErrorState(int state) {
        this.curState = state;
        LogUtils.d(TAG, "setState: ", state);
    }

    public int getState() {
        return curState;
    }

    public boolean isAuthFailed() {
        return STATE_AUTH_FAILED == curState;
    }

    public boolean isException() {
        return STATE_EXCEPTION == curState;
    }

}
