/*
 * Extends DetailViewInterface with playback, play-window, paging, reset and destroy callbacks for
 * the detail page's extra section, such as the episode list.
 */
package com.selrabex.video.detail.view.epg;

import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.detail.DetailViewInterface;

/**
 * 详情页的额外信息, 扩展 {@link DetailViewInterface} 接口,
 * 负责管理剧集列表等额外位置
 */
public interface DetailEpgExtraViewInterface<T> extends DetailViewInterface<T> {

    void onStartVideo(OpEpg epg);

    void onStopVideo(OpEpg epg);

    void onPlayWindowToSmall();

    /*加载更多数据*/
    void onLoadMoreData();

    void onDestroy();

    /*重置*/
    void reset();
}
