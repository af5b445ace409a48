/*
 * Base interaction policy that one object can register for every BlocksView listener type and for
 * View attach state. Nearly all callbacks are empty hooks for subclasses to override. The only
 * built-in behavior runs when focus reaches a border: the item shakes in the move direction and
 * the operator plugin plays an edge effect. Both effects take the same duration, cycle count and
 * pixel amplitude, so changing one constant changes both. Items implementing DetailNoShake opt out
 * of both effects.
 */
package com.selrabex.video.player.action;

import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.component.widget.BlocksView;
import com.selrabex.video.animation.OpAnimationUtil;
import com.selrabex.video.detail.view.common.DetailNoShake;
import com.selrabex.video.modulemanager.api.ModuleManagerApi;

/**
 * 基于BlocksView的行为交互策略类
 */
public class BaseBlocksViewActionPolicy extends BlocksView.OnScrollListener implements BlocksView.OnItemClickListener,
    BlocksView.OnItemFocusChangedListener, BlocksView.OnFocusLostListener, BlocksView.OnItemStateChangeListener,
    BlocksView.OnFirstLayoutListener, BlocksView.OnItemAnimatorStateListener, View.OnAttachStateChangeListener,
    BlocksView.OnLayoutStateListener, BlocksView.OnFocusSearchListener,
    BlocksView.OnFocusPositionChangedListener, BlocksView.OnMoveToTheBorderListener {
    /**
     * Length in milliseconds of both the border shake and the plugin edge effect.
     */
    private static final long DURATION = 500;
    /**
     * Shake amplitude in pixels, also passed to the edge effect.
     */
    private static final float PX = 4;
    /**
     * Cycle count passed to both border effects together with DURATION and PX.
     */
    private static final float CYCLE = 3;
    protected static final int SCALE_DURATION = 300;
    protected static final float SCALE = 1.05f;
    protected static final float IMAGE_SCALE = 1.2f;

    /********************** View Attach监听回调 **********************/
    @Override
    public void onViewAttachedToWindow(View v) {
    }

    /********************** View Detach监听回调 **********************/
    @Override
    public void onViewDetachedFromWindow(View v) {
    }

    /********************** BlocksView 事件监听回调 **********************/
    /**
     * item被点击回调
     */
    @Override
    public void onItemClick(ViewGroup parent, BlocksView.ViewHolder vh) {
    }

    /********************** BlocksView OnFocusChange回调 **********************/

    /**
     * item获取焦点or失去焦点回调
     */
    @Override
    public void onItemFocusChanged(ViewGroup parent, BlocksView.ViewHolder vh, boolean hasFocus) {
    }

    /**
     * 焦点丢失回调
     */
    @Override
    public void onFocusLost(ViewGroup parent, BlocksView.ViewHolder vh) {
    }

    /********************** BlocksView ItemState监听回调 **********************/

    /**
     * 当ItemView被加载完成
     */
    @Override
    public void onItemAttached(ViewGroup parent, BlocksView.ViewHolder vh) {
    }

    /**
     * 当ItemView被卸载且不会被重用回调
     */
    @Override
    public void onItemDetached(ViewGroup parent, BlocksView.ViewHolder vh) {
    }

    /********************** BlocksView 首次布局完成回调 **********************/

    /**
     * brick第一次布局完成回调
     */
    @Override
    public void onFirstLayout(ViewGroup parent) {
    }

    /**
     * 执行Item动画
     */
    @Override
    public void onItemAnimatorStart(ViewGroup parent) {
    }

    /**
     * Item动画结束
     */
    @Override
    public void onItemAnimatorFinished(ViewGroup parent) {
    }

    /********************** BlocksView 布局完成回调 **********************/

    /**
     * 集合分行，开始布局回调
     */
    @Override
    public void onLayoutStart(ViewGroup parent) {
    }

    /**
     * 集合分行，完成布局回调
     */
    @Override
    public void onLayoutFinished(ViewGroup parent) {
    }

    /********************** MoveToTheBorder 监听回调 **********************/

    /**
     * 焦点移动到边界时，对非DetailNoShake的View执行抖动效果
     */
    public void onMoveToTheBorder(final ViewGroup parent, final BlocksView.ViewHolder vh,
                                  final View itemView, final int dir) {
        // The marker interface is the opt-out: such views get neither the shake nor the edge
        // effect, so a view that must stay still when focus hits an edge only needs to implement
        // DetailNoShake.
        if (!(itemView instanceof DetailNoShake)) {
            OpAnimationUtil.shakeAnimation(parent.getContext(), itemView, dir, DURATION, CYCLE, PX);
            // dir is forwarded unchanged, so both effects receive the same direction value.
            ModuleManagerApi.getOprPluginApi().edgeEffect(
                    itemView.getContext(), dir, DURATION, CYCLE, PX);
        }
    }

    /********************** FocusListener 监听回调 **********************/

    /**
     * 焦点寻路监听
     */
    @Override
    public View onFocusSearch(ViewGroup parent, View focused, View superNext, int direction) {
        return null;
    }

    /********************** FocusPositionChangeListener 监听回调 **********************/

    /**
     * 焦点位置改变回调
     */
    @Override
    public void onFocusPositionChanged(ViewGroup parent, int position, boolean fromScroll) {
    }
}
