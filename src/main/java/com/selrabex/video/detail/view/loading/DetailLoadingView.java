/*
 * Supplies the loading row of the detail list: getView builds the item view, a full-width frame
 * holding a centered progress bar, and the holder wraps that view and reports the LOADING view
 * type.
 */
package com.selrabex.video.detail.view.loading;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norlelor.video.component.widget.BlocksView;
import com.selrabex.video.detail.DetailViewInterface;
import com.selrabex.video.detail.DetailViewTypeInterface;
import com.selrabex.video.opr.widget.compat.OpCompatFrameLayout;
import com.selrabex.video.player.view.ProgressBarGlobal;

public class DetailLoadingView extends BlocksView.ViewHolder implements DetailViewInterface {

    /**
     * The 75 px top and 74 px bottom padding around a wrap-content spinner sets the row's height.
     * The frame gets BlocksView layout params because it is used as an item view of that list.
     */
    public static View getView(Context context) {
        BlocksView.LayoutParams paramsDLoadingView = new BlocksView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        OpCompatFrameLayout frameLayout = new OpCompatFrameLayout(context);
        frameLayout.setPadding(0, 75, 0, 74);
        ProgressBarGlobal pb = new ProgressBarGlobal(context);
        pb.init(1);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        frameLayout.addView(pb, params);
        frameLayout.setLayoutParams(paramsDLoadingView);
        return frameLayout;
    }

    public DetailLoadingView(View itemView) {
        super(itemView);
    }

    /**
     * Nothing is bound: the row shows only the spinner, whatever data or position it receives.
     */
    @Override
    public void onBindViewHolder(Object o, int position) {

    }

    @Override
    public int getViewType() {
        // A negative type, apart from content card types such as PASTREVIEW.
        return DetailViewTypeInterface.LOADING;
    }
}
