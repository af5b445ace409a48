/*
 * Listener for the subject page's RecyclerView, handling focus changes, clicks, recycling and
 * focus loss. A click checks the network, reads the OpEpg bound to the item view, switches
 * playback to it through OpPlayDataDispatcher and posts a click pingback with the 1-based
 * position. A focus change is forwarded to the item view, runs a 1.1 zoom and notifies the plugin
 * API. The last item view to change focus is kept so setFocusRequest can mark it focused again
 * without scaling.
 */
package com.selrabex.video.subject;

import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.selrabex.video.animation.OpAnimationUtil;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.detail.OpPlayDataDispatcher;
import com.selrabex.video.modulemanager.api.ModuleManagerApi;
import com.selrabex.video.opr.network.OpNetworkStateLogic;
import com.selrabex.video.subject.view.OpSubjectVerListImageItemView;
import com.selrabex.video.subject.view.OpSubjectVerListNoImageItemView;
import com.selrabex.video.utils.LogUtils;

/**
 * 专题页-行为
 */
public class OpSubjectListViewActionPolicy implements RecyclerView.OnItemFocusChangedListener,
        RecyclerView.OnItemRecycledListener, RecyclerView.OnItemClickListener, RecyclerView.OnFocusLostListener {

    private final String TAG = "Op/SubjectListViewActionPolicy";

    /**
     * Updated on every focus change, whether focus was gained or lost. It stays null until the
     * first event, and setFocusRequest passes it on as it is.
     */
    private View mItemView;

    @Override
    public void onFocusLost(ViewGroup parent, RecyclerView.ViewHolder holder) {
        LogUtils.i(TAG, "onFocusLost: position = " + holder.getLayoutPosition());
    }

    @Override
    public void onItemClick(ViewGroup parent, RecyclerView.ViewHolder holder) {
        // 只有网络状态检查通过时才处理点击
        if (!OpNetworkStateLogic.getInstance().checkNetworkUsable()) {
            // With no usable network the click is ignored; this check runs even before the null
            // check on the holder.
            return;
        }
        if (holder == null) {
            LogUtils.e(TAG, "onItemClick: viewHolder is null");
            return;
        }
        OpEpg scnEpg = null;
        String clickPingBackBlock = "";
        // Only the two vertical item view types carry data. The block is "1" with an image and "2"
        // without, and any other view leaves scnEpg null, so the click ends below.
        if (holder.itemView instanceof OpSubjectVerListImageItemView) {
            OpSubjectVerListImageItemView itemView = (OpSubjectVerListImageItemView) holder.itemView;
            scnEpg = itemView.getData();
            clickPingBackBlock = "1";
        } else if (holder.itemView instanceof OpSubjectVerListNoImageItemView) {
            OpSubjectVerListNoImageItemView itemView = (OpSubjectVerListNoImageItemView) holder.itemView;
            scnEpg = itemView.getData();
            clickPingBackBlock = "2";
        }

        if (scnEpg == null) {
            LogUtils.e(TAG, "onItemClick: scnEpg is null");
            return;
        }
        // Playback switches before the pingback is posted, so the pingback reports an item that
        // has already been dispatched.
        OpPlayDataDispatcher.switchVideo(scnEpg, false, holder.itemView.getContext());

        // 点击埋点
        OpSubjectPingBackHelper.postClickPingBack(clickPingBackBlock,
                String.valueOf(holder.getLayoutPosition() + 1), scnEpg.getGenre(), scnEpg.getVideoId());
    }

    @Override
    public void onItemFocusChanged(ViewGroup parent, RecyclerView.ViewHolder holder, boolean gainFocus) {
        LogUtils.i(TAG, "onItemFocusChanged: viewGroup = ", parent.getClass().getName());
        // Focus events for a list that is not shown are ignored, so hidden items neither animate
        // nor notify the plugin API.
        if (!parent.isShown()) {
            LogUtils.i(TAG, "onItemFocusChanged: isShown = ", parent.isShown());
            return;
        }
        if (holder == null) {
            LogUtils.e(TAG, "onItemFocusChanged holder is null");
            return;
        }
        // Stored before the itemView null check, so mItemView can end up null even after an event.
        mItemView = holder.itemView;

        int position = holder.getLayoutPosition();
        LogUtils.i(TAG, "onItemFocusChanged position = ", position, "/", gainFocus);
        if (holder.itemView == null) {
            LogUtils.e(TAG, "onItemFocusChanged itemView is null");
            return;
        }
        if (holder.itemView instanceof OpSubjectVerListImageItemView) {
            OpSubjectVerListImageItemView itemView = (OpSubjectVerListImageItemView) holder.itemView;
            itemView.onItemFocusChanged(gainFocus);
        } else if (holder.itemView instanceof OpSubjectVerListNoImageItemView) {
            OpSubjectVerListNoImageItemView itemView = (OpSubjectVerListNoImageItemView) holder.itemView;
            itemView.onItemFocusChanged(gainFocus);
        }

        // 缩放 1.1
        OpAnimationUtil.zoomAnimation(holder.itemView, gainFocus, 1.1F, 300, false);
        // The plugin API gets the same 1.1 factor as the zoom above; a loss of focus is reported
        // without a factor.
        if (gainFocus) {
            ModuleManagerApi.getOprPluginApi().onViewGotFocus(holder.itemView, 1.1F, 0);
        } else {
            ModuleManagerApi.getOprPluginApi().onViewLostFocus(holder.itemView);
        }
    }


    @Override
    public void onItemRecycled(ViewGroup parent, RecyclerView.ViewHolder holder) {
        LogUtils.i(TAG, "onItemRecycled: position = " + holder.getLayoutPosition());
    }

    public void setFocusRequest() {
        // Uses the non-scaling call and no zoom animation, so an already enlarged item is marked
        // focused again without a second scale. It passes null if no focus event has happened yet.
        ModuleManagerApi.getOprPluginApi().onViewGotFocusNotScale(mItemView, 1.1F, 0);
    }
}
