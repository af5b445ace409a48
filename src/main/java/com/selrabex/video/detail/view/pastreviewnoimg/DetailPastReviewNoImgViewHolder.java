/*
 * Holds a past-review item view for the grid and adds no state of its own.
 */
package com.selrabex.video.detail.view.pastreviewnoimg;

import android.view.View;

import com.norlelor.video.albumlist4.widget.RecyclerView;

public class DetailPastReviewNoImgViewHolder extends RecyclerView.ViewHolder {
    public DetailPastReviewNoImgViewHolder(View itemView) {
        super(itemView);
    }
}
