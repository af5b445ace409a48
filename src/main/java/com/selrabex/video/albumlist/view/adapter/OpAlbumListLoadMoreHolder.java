/*
 * Holder for the load-more footer; it passes the footer's root view to the base, which is the
 * footer itself while unattached.
 */
package com.selrabex.video.albumlist.view.adapter;

import com.norlelor.video.albumlist4.widget.RecyclerView;

/**
 * @Package com.selrabex.video.albumlist.view
 */
public class OpAlbumListLoadMoreHolder extends RecyclerView.ViewHolder {

    public OpAlbumListLoadMoreHolder(OpAlbumListLoadMoreView view) {
        super(view.getRootView());
    }
}
