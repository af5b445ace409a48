/*
 * Declares resume, stop and destroy callbacks for album list page content.
 */
package com.selrabex.video.albumlist.view;

/**
 * @Package com.selrabex.video.albumlist.view
 * @Description: 页面生命周期
 */
public interface IOpAlbumListContent {
    void onResume();

    void onStop();

    void onDestroy();
}
