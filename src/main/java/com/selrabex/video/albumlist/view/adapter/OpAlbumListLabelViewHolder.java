/*
 * Label list holder; for a freshly inflated, unattached item view, getRootView returns that view
 * itself.
 */
package com.selrabex.video.albumlist.view.adapter;

import com.norlelor.video.albumlist4.widget.RecyclerView;

/**
 * 标签ViewHolder
 */
public class OpAlbumListLabelViewHolder extends RecyclerView.ViewHolder {

    public OpAlbumListLabelViewHolder(OpAlbumListLabelItemView view) {
        super(view.getRootView());
    }
}
