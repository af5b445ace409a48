/*
 * Builds in code a load-more footer with a centered progress bar and a fixed RecyclerView layout
 * size.
 */
package com.selrabex.video.albumlist.view.adapter;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.selrabex.video.opr.widget.compat.OpCompatFrameLayout;
import com.selrabex.video.player.view.ProgressBarGlobal;

/**
 * @Package com.selrabex.video.albumlist.view
 */
public class OpAlbumListLoadMoreView extends OpCompatFrameLayout {
    public OpAlbumListLoadMoreView(Context context) {
        super(context);
        RecyclerView.LayoutParams
                lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        // Top padding of 75 px plus bottom padding of 74 px inside the 240 px height leave 91 px
        // for the bar.
        setPadding(0, 75, 0, 74);
        ProgressBarGlobal progressBarGlobal = new ProgressBarGlobal(context);
        progressBarGlobal.init(1);
        FrameLayout.LayoutParams paramsImage = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        paramsImage.gravity = Gravity.CENTER;
        addView(progressBarGlobal, paramsImage);
        // These overwrite the MATCH_PARENT and WRAP_CONTENT given at construction, so the footer
        // is a fixed 1460 by 240 px.
        lp.width = 1460;
        lp.height = 240;
        setLayoutParams(lp);
    }
}
