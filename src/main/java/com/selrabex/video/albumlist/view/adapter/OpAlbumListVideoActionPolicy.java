/*
 * Handles focus, clicks and focus loss for video items. A focus change restyles the item and zooms
 * it to 1.1 or back. A click, only when the network check passes, sends a click pingback and opens
 * the album detail page for the item's data. When focus leaves the list, the item gets a fresh ID
 * that is reported to the focus listener so the item can be found again.
 */
package com.selrabex.video.albumlist.view.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.widget.util.ViewUtils;
import com.selrabex.video.albumlist.data.OpAlbumListViewActionListener;
import com.selrabex.video.albumlist.data.bean.OpAlbumIntentDataModel;
import com.selrabex.video.albumlist.pingback.OpAlbumListPingBackUtils;
import com.selrabex.video.albumlist.view.OpAlbumListFocusListener;
import com.selrabex.video.animation.OpAnimationUtil;
import com.selrabex.video.opr.network.OpNetworkStateLogic;
import com.selrabex.video.router.ActionRouterHelper;
import com.selrabex.video.utils.LogUtils;

/**
 * 焦点以及点击事件
 */
public class OpAlbumListVideoActionPolicy implements RecyclerView.OnItemClickListener,
        RecyclerView.OnItemFocusChangedListener, RecyclerView.OnFocusLostListener,
        View.OnFocusChangeListener {

    private final String TAG = "OpAlbumListVideoActionPolicy";
    private OpAlbumIntentDataModel mModel;
    private OpAlbumListFocusListener mOpAlbumListFocusListener;

    public OpAlbumListVideoActionPolicy(OpAlbumListFocusListener focusListener, OpAlbumListViewActionListener viewActionListener) {
        mOpAlbumListFocusListener = focusListener;
        // The model reference is taken once here and reused for every click pingback.
        this.mModel = viewActionListener.getDataModel();
    }

    @Override
    public void onItemFocusChanged(ViewGroup parent, RecyclerView.ViewHolder holder, boolean hasFocus) {
        LogUtils.d(TAG, "onItemFocusChanged  focus: ", hasFocus, "  position: ", holder.getLayoutPosition());
        if (holder.itemView != null && holder.itemView instanceof OpAlbumListVideoItemView) {
            OpAlbumListVideoItemView videoItemView = (OpAlbumListVideoItemView) holder.itemView;
            if (hasFocus) {
                //获取焦点
                videoItemView.showFocusStyle();
            } else {
                videoItemView.showNormalStyle();
            }
            // Runs on both focus gain and loss; 1.1 matches the end scale tag that the video
            // adapter sets on each item.
            OpAnimationUtil.zoomAnimation(videoItemView, hasFocus, 1.1F, 300);
        }

    }

    @Override
    public void onItemClick(ViewGroup parent, RecyclerView.ViewHolder holder) {
        // The click is acted on only when checkNetworkUsable() returns true.
        if (OpNetworkStateLogic.getInstance().checkNetworkUsable()) {
            // A null holder is only logged; no pingback or navigation happens.
            if (holder == null) {
                LogUtils.e(TAG, "onItemClick: viewHolder is null");
            } else {
                if (holder.itemView instanceof OpAlbumListVideoItemView) {
                    // The reported position is 1-based: the item at adapter index 0 is sent as 1.
                    OpAlbumListPingBackUtils.sendVideoClickEvent(mModel, ((OpAlbumListVideoItemView) holder.itemView).getPosition() + 1, ((OpAlbumListVideoItemView) holder.itemView).getData());
                    OpAlbumListVideoItemView videoItemView = (OpAlbumListVideoItemView) holder.itemView;
                    ActionRouterHelper.jumpToAlbumDetailActivity(videoItemView.getData());
                }
            }
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only logs; this callback changes no state.
        LogUtils.d(TAG, "onFocusChange  focus: ", hasFocus);
    }

    @Override
    public void onFocusLost(ViewGroup parent, RecyclerView.ViewHolder holder) {
        //视频视图失去焦点后记录末次焦点ID
        if (holder.itemView instanceof OpAlbumListVideoItemView) {
            OpAlbumListVideoItemView videoItemView = (OpAlbumListVideoItemView) holder.itemView;
            // Each loss generates a new ID that replaces any earlier one on this item, including
            // an ID the adapter set for the first video.
            int viewId = ViewUtils.generateViewId();
            //设置视频视图ItemView ID
            videoItemView.setId(viewId);
            LogUtils.d(TAG, "onFocusLost   ", "viewId: ", viewId, "   layoutPosition: ", holder.getLayoutPosition());
            //保存视频视图末次ID
            mOpAlbumListFocusListener.setVideoViewLostFocusView(viewId);
        }
    }
}
