/*
 * Wraps a SubjectListItemView in a BlocksView holder, passing the view's root view as the holder's
 * item.
 */
package com.selrabex.video.subject.adapter;

import com.norlelor.video.component.widget.BlocksView;

/**
 * 标题: item view holder
 * 功能：承载item面板
 */
public class SubjectListViewHolder extends BlocksView.ViewHolder {

    public SubjectListViewHolder(SubjectListItemView view) {
        super(view.getRootView());
    }
}
