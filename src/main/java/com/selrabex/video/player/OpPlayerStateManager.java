/*
 * Tracks player status as three independent fields packed into one long: the low nibble holds the
 * play phase, the next nibble the rights-check result, and the one above that the out-of-region
 * flag. setState replaces just the field its value falls in and keeps the others. Phases of
 * playback and rights checking can therefore be recorded in any order and read back through the
 * is* queries.
 */
package com.selrabex.video.player;

import com.selrabex.video.utils.LogUtils;

/**
 * 播放器状态管理类。
 *
 */
public class OpPlayerStateManager {
    private static final String TAG = "OpPlayerStateManager";

    /**
     * 空闲状态。
     */
    public static final long STATE_IDLE = 0x00;

    /**
     * 开始播放状态。
     */
    public static final long STATE_START_PLAY = 0x01;

    /**
     * 播放成功状态。
     */
    public static final long STATE_PLAY_SUCCESS = 0x02;

    /**
     * 播放失败状态。
     */
    public static final long STATE_PLAY_FAILED = 0x03;

    /**
     * 播放状态mask
     */
    public static final long STATE_PLAY_MASK = 0x0F;

    /**
     * 权限校验中。
     */
    public static final long STATE_AUTH_CHECKING = 0x10;

    /**
     * 权限校验成功状态。
     */
    public static final long STATE_AUTH_CHECK_SUCCESS = 0x20;

    /**
     * 权限校验失败状态。
     */
    public static final long STATE_AUTH_CHECK_FAILED = 0x30;

    /**
     * 权限校验请求异常状态。
     */
    public static final long STATE_AUTH_REQUEST_EXCEPTION = 0x40;

    /**
     * 权限校验mask
     */
    public static final long STATE_AUTH_MASK = 0xF0;

    /**
     * 区域外状态。
     */
    public static final long STATE_OUTSIDE_REGION = 0x100;

    /**
     * 区域外状态mask
     */
    public static final long STATE_OUTSIDE_MASK = 0xF00;

    /**
     * Starts at STATE_IDLE through the constructor, and initState can return it there.
     */
    private long curState;

    public OpPlayerStateManager() {
        initState();
    }

    public void initState() {
        curState = STATE_IDLE;
    }

    /**
     * Clears only the first field the new value touches, checked in play, rights, region order,
     * and then ORs the value in. From 0x21, setState(0x03) clears the play field to 0x20 and
     * yields 0x23. A value spanning two fields has only its first field cleared, and a value of
     * zero clears nothing.
     */
    public void setState(long state) {
        LogUtils.d(TAG, "bef setState, curState = ", Long.toHexString(curState),
                ", state = ", Long.toHexString(state));
        if ((state & STATE_PLAY_MASK) > 0) {
            curState &= (~STATE_PLAY_MASK);
        } else if ((state & STATE_AUTH_MASK) > 0) {
            curState &= (~STATE_AUTH_MASK);
        } else if ((state & STATE_OUTSIDE_MASK) > 0) {
            curState &= (~STATE_OUTSIDE_MASK);
        }
        LogUtils.d(TAG, "aft clear setState, curState = ", Long.toHexString(curState));
        this.curState |= state;
        LogUtils.d(TAG, "aft setState, curState = ", Long.toHexString(curState));
    }

    public long getState() {
        return curState;
    }

    /**
     * The failed code 0x30 shares its bits with checking (0x10) and success (0x20), so the test
     * requires both bits. This works because setState clears the rights field before writing.
     */
    public boolean isCheckRightsFailed() {
        boolean ret = false;
        if ((curState & STATE_AUTH_CHECK_FAILED) == STATE_AUTH_CHECK_FAILED) {
            ret = true;
        }
        return ret;
    }

    public boolean isCheckRightsRequestException() {
        boolean ret = false;
        if ((curState & STATE_AUTH_REQUEST_EXCEPTION) == STATE_AUTH_REQUEST_EXCEPTION) {
            ret = true;
        }
        return ret;
    }

    public boolean isOutsideRegion() {
        boolean ret = false;
        if ((curState & STATE_OUTSIDE_REGION) == STATE_OUTSIDE_REGION) {
            ret = true;
        }
        return ret;
    }

    /**
     * Needs both bits of 0x03, so STATE_START_PLAY or STATE_PLAY_SUCCESS alone does not match.
     */
    public boolean isPlayFailed() {
        boolean ret = false;
        if ((curState & STATE_PLAY_FAILED) == STATE_PLAY_FAILED) {
            ret = true;
        }
        return ret;
    }
}
