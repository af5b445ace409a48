package com.selrabex.video.actionbar;

/**
 * 当前详情页或者选集界面
 */

public enum OpPageType {
    /**
     * DETAIL has ordinal 0 and ALBUMLIST 1, so reordering changes ordinal().
     */
    DETAIL,     //详情页
    ALBUMLIST,  //选集界面
}
