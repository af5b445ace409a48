/*
 * Integer request-type codes that tag each list handed to the album video view, so it can tell
 * placeholder, label-switch, load-more, loading-marker, no-network and failure results apart.
 */
package com.selrabex.video.albumlist.data;

public interface OpAlbumListRequestTypeInterface {
    int REQUEST_DATA_EMPTY = 1;//请求初始化数据
    int SWITCH_LABEL_REQUEST_DATA_SUCCESS = 2;//切换标签标签数据请求成功
    int REQUEST_DATA_MORE = 3;//底部加载更多
    int REQUEST_SHOW_LOADING = 4;//显示自身加载动画
    int REQUEST_DATA_NO_NETWORK = 5;//无网络
    int SWITCH_LABEL_REQUEST_DATA_FAILED = 6;//切换标签标签数据请求失败
}
