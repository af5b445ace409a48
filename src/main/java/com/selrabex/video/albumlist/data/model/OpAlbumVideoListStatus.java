/*
 * Three states for the video list: initial data loading, scrolling, and NORMAL, the idle state
 * outside those two.
 */
package com.selrabex.video.albumlist.data.model;

/**=======================================================================================================
 * 视频列表的状态
 * 有初始状态, 默认状态, 滚动状态
 **=======================================================================================================
*/
public enum OpAlbumVideoListStatus {
    DATAINIT, //初始化数据
    SCROLLING, //滚动中
    NORMAL
}
