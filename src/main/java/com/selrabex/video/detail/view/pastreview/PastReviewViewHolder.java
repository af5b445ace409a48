/*
 * Holds one past-review card as the view holder that PastReviewAdapter creates and rebinds.
 */
package com.selrabex.video.detail.view.pastreview;

import com.norlelor.video.albumlist4.widget.RecyclerView;

public class PastReviewViewHolder extends RecyclerView.ViewHolder {

    public PastReviewViewHolder(DetailPastReviewListItemView itemView) {
        super(itemView.getRootView());
    }
}
