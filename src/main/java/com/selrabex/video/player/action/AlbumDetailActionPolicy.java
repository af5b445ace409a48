/*
 * Episode-list interaction policy for album detail, whose border callback currently defers
 * entirely to the base policy's border handling.
 */
package com.selrabex.video.player.action;

import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.component.widget.BlocksView;

/**
 * 专辑剧集BlocksView交互策略
 */
public class AlbumDetailActionPolicy extends BaseBlocksViewActionPolicy {

    /**
     * Kept as an override point; it behaves exactly like the base implementation.
     */
    @Override
    public void onMoveToTheBorder(ViewGroup parent, BlocksView.ViewHolder vh, View itemView, int direction) {
        super.onMoveToTheBorder(parent, vh, itemView, direction);
    }
}
