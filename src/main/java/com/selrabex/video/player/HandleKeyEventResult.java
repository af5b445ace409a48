package com.selrabex.video.player;

/**
 * 事件处理结果
 */
public interface HandleKeyEventResult {

    /**
     * 已被消费
     */
    int HANDLE_RESULT_TRUE = 1;

    /**
     * 未被消费
     */
    int HANDLE_RESULT_FALSE = 2;

    /**
     * 不处理事件（不显示OSD控制）
     */
    int HANDLE_RESULT_DO_NOTHING = 3;

    /**
     * 显示控制栏
     */
    int HANDLE_RESULT_SHOW_SEEKBAR = 4;

    /**
     * 智能识别(狂点ok键,缩略图)
     */
    int HANDLE_RESULT_AI_RECOGNIZE = 5;
}
