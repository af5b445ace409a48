/*
 * Plain ViewHolder for the custom RecyclerView that only wraps an item view, for adapters that
 * need no extra holder fields.
 */
package com.selrabex.video.share.widget;

import android.view.View;

import com.norlelor.video.albumlist4.widget.RecyclerView;

/**
 * 通用 Holder
 */
public class OpCommonViewHolder extends RecyclerView.ViewHolder {
    public OpCommonViewHolder(View itemView) {
        super(itemView);
    }
}
