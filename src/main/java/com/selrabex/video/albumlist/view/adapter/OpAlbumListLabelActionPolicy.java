/*
 * Reacts to clicks, focus changes and focus loss on label items. When focus lands on a label with
 * a new clmid, it notifies the action listener, stores the label name in the shared data model and
 * sends a show pingback. Refocusing the same label only restyles it. A click moves focus to the
 * first video, but only when nothing is loading and the video list is visible. The viewHaveFocus
 * flag is cleared by a click or by focus loss, and it decides which unfocused style a label takes.
 */
package com.selrabex.video.albumlist.view.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.widget.util.ViewUtils;
import com.selrabex.video.albumlist.data.OpAlbumListViewActionListener;
import com.selrabex.video.albumlist.pingback.OpAlbumListPingBackUtils;
import com.selrabex.video.albumlist.view.OpAlbumListFocusListener;
import com.selrabex.video.animation.OpAnimationUtil;
import com.selrabex.video.data.model.ClmListModel;
import com.selrabex.video.utils.LogUtils;

/**
 * @Package com.selrabex.video.albumlist.view
 * @Description: 标签Item事件处理
 */
public class OpAlbumListLabelActionPolicy
        implements RecyclerView.OnItemClickListener, RecyclerView.OnItemFocusChangedListener,
        RecyclerView.OnFocusLostListener {
    private final String TAG = "OpLabelItemActionPolicy";
    private OpAlbumListViewActionListener mViewActionListener;
    private OpAlbumListFocusListener mFocusListener;
    //标签抖动动画参数
    private static final long DURATION = 500;
    private static final float CYCLE = 3.0f;//重复次数
    private static final float PX = 4f;//水平抖动
    //标记Label焦点事件是否发生在视频之前
    private boolean viewHaveFocus = true;
    //记录焦点标签ID
    private int mClimId;
    //焦点View
    private View focusView;

    public OpAlbumListLabelActionPolicy(OpAlbumListViewActionListener actionListener,
                                        OpAlbumListFocusListener focusListener) {
        // -1 makes the first focused label always count as new, unless its clmid is also -1.
        mClimId = -1;//初始设置为无效值
        this.mViewActionListener = actionListener;
        this.mFocusListener = focusListener;
    }

    @Override
    public void onItemClick(ViewGroup parent, RecyclerView.ViewHolder holder) {
        LogUtils.d(TAG, "labelView onItemClick");
        //标签视图点击后焦点只能移到视频视图第一个
        if (holder != null && holder.itemView instanceof OpAlbumListLabelItemView) {
            //标签加载中不能点击
            if (!mViewActionListener.getLoadingStatus()) {
                //视频视图可见时才处理
                if (mViewActionListener.getVideoListVisible()) {
                    // Cleared so that the label losing focus to the video list takes the
                    // lost-focus style instead of the normal one.
                    viewHaveFocus = false;
                    //焦点移到视频视图第一个
                    mViewActionListener.setFocusPosition(true, 0);
                    mViewActionListener.refreshVideoView();
                }
            }
        }
    }

    @Override
    public void onItemFocusChanged(ViewGroup parent, RecyclerView.ViewHolder holder, boolean hasFocus) {
        LogUtils.d(TAG, "labelView onItemFocusChanged==", hasFocus);
        if (holder.itemView != null && holder.itemView instanceof OpAlbumListLabelItemView) {
            //获取焦点View
            OpAlbumListLabelItemView labelItemView = (OpAlbumListLabelItemView) holder.itemView;
            if (hasFocus) {
                viewHaveFocus = true;
                // Kept for shakeAnimation and not cleared on focus loss, so it always holds the
                // last label that was focused.
                focusView = labelItemView;
                labelItemView.showFocusStyle();
                //获取当前标签bean
                ClmListModel.ResultBean.ClmlistBean labelBean = labelItemView.getLabelBean();
                //标签不同更新数据
                if (mClimId != labelBean.clmid) {
                    // Example: focusing labels with clmid 5, then 7, then 7 again fires the
                    // listener and the pingback twice; the third focus only restyles.
                    mClimId = labelBean.clmid;
                    //通知外部已切换焦点到新标签
                    mViewActionListener.onLabelItemSelected(labelBean);
                    //设置当前标签名称
                    mViewActionListener.getDataModel().currentClmName = labelBean.clmname;
                    //上报展示
                    OpAlbumListPingBackUtils.showAlbumListPingBack(mViewActionListener.getDataModel());
                }
            } else if (!viewHaveFocus) {
                // Shows the lost-focus style: colored text with no background.
                labelItemView.showLabelViewLostFocusStyle();
            } else {
                labelItemView.showNormalStyle();
            }
        }
    }

    @Override
    public void onFocusLost(ViewGroup parent, RecyclerView.ViewHolder holder) {
        LogUtils.d(TAG, "labelView FocusLost");
        // Makes the next unfocus event on a label pick the lost-focus style.
        viewHaveFocus = false;
        //标签焦点丢失
        if (holder.itemView instanceof OpAlbumListLabelItemView) {
            OpAlbumListPingBackUtils.showAlbumListPingBack(mViewActionListener.getDataModel());
            // A fresh ID is generated on every loss and set on this item, so the focus listener
            // can find the last label by ID.
            int viewId = ViewUtils.generateViewId();
            //设置标签视图LabelView ID
            holder.itemView.setId(viewId);
            //保存LabelView末次ID
            mFocusListener.setLabelViewLostFocusView(viewId);
        }
    }

    //Label View抖动动画
    public void shakeAnimation(Activity activity, int keyCode) {
        // Does nothing until some label has been focused, since focusView starts null.
        if (focusView != null && activity != null)
            OpAnimationUtil.shakeAnimation(activity, focusView, keyCode, DURATION, CYCLE, PX);
    }

}
