/*
 * Empty marker object appended at the end of the video list as the load-more placeholder.
 */
package com.selrabex.video.albumlist.data.bean;

public class OpAlbumListLoadingBean {
    //标识条目--用于底部加载更多动画
}
