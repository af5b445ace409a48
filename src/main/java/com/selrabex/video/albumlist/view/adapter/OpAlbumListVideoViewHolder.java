/*
 * Holds an album video cell for the list widget, giving the cell's getRootView() as the item.
 */
package com.selrabex.video.albumlist.view.adapter;

import com.norlelor.video.albumlist4.widget.RecyclerView;

public class OpAlbumListVideoViewHolder extends RecyclerView.ViewHolder {
    public OpAlbumListVideoViewHolder(OpAlbumListVideoItemView itemView) {
        super(itemView.getRootView());
    }
}
