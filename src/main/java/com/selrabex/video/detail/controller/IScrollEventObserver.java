/*
 * Callbacks relayed by ScrollEventObservable for scroll start, stop, distance and placement
 * recomputation for a BlocksView holder.
 */
package com.selrabex.video.detail.controller;

import android.view.ViewGroup;

import com.norlelor.video.component.widget.BlocksView;

public interface IScrollEventObserver {

    void onScrollStart(ViewGroup group);
    void onScrollStop(ViewGroup group);
    void onScroll(ViewGroup group, int distance);
    void recomputeScrollPlace(ViewGroup group, BlocksView.ViewHolder holder);
}
