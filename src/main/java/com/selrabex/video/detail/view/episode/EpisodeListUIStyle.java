/*
 * Supplies fixed look-and-feel values for the detail page's episode list: colors, pixel sizes and
 * raw resource ids for drawables and text sizes. Getters returning colors or pixel sizes read the
 * Context's resources on each call. Those returning ids or constants never touch the Context.
 * DetailEpisodeListViewNew reads several of these in init() to configure the widget.
 */
package com.selrabex.video.detail.view.episode;

import android.content.Context;

import com.norlelor.video.widget.ItemPopupWindow;
import com.norlelor.video.widget.episode.ParentLayoutMode;
import com.selrabex.video.R;

import java.util.Arrays;

public class EpisodeListUIStyle implements IEpisodeListUIStyle {
    /**
     * Used only for resource lookups; the class holds no other state, so each getter gives the
     * same result for a given configuration.
     */
    private Context mContext;

    public EpisodeListUIStyle(Context context) {
        this.mContext = context;
    }

    @Override
    public int getTipsTextColor () {
        return mContext.getResources().getColor(R.color.scn_color_000);
    }

    @Override
    public int getTipsBgResId() {
        return R.drawable.scn_detail_episode_popwindow_bg;
    }

    @Override
    public int getTipsTextSizeResId() {
        return R.dimen.dimen_16dp;
    }

    /**
     * Tip popup settings: shown above the item, with a 16dp text size id and its own background.
     */
    @Override
    public ItemPopupWindow.VerticalPosition getTipsShowLocation() {
        return ItemPopupWindow.VerticalPosition.DROPUP;
    }

    @Override
    public int getItemBgResId() {
        return R.drawable.scn_detail_episode_item_bg;
    }

    @Override
    public int getItemWidthPx() {
        return mContext.getResources().getDimensionPixelSize(R.dimen.dimen_114dp);
    }

    @Override
    public int getItemHeightPx() {
        return mContext.getResources().getDimensionPixelSize(R.dimen.scn_detail_episode_child_height);
    }

    /**
     * Returns 0, so the widget is given no item spacing.
     */
    @Override
    public int getItemSpacingPx() {
        return 0;
    }

    /**
     * Returns a dimen resource id rather than pixels, unlike the width and height getters,
     * matching builder setters that take ids.
     */
    @Override
    public int getItemTextSizeId() {
        return R.dimen.dimen_26dp;
    }

    @Override
    public int getItemTextColorNormal() {
        return mContext.getResources().getColor(R.color.scn_color_B2B2B2);
    }

    @Override
    public int getItemTextColorSelected() {
        return mContext.getResources().getColor(R.color.scn_color_4BC5FF);
    }

    @Override
    public int getItemTextColorFocused() {
        return mContext.getResources().getColor(R.color.scn_color_FFF);
    }

    /**
     * Disabled items share the normal gray when unfocused and use a separate color when focused.
     */
    @Override
    public int getItemTextDisableNormal() {
        return mContext.getResources().getColor(R.color.scn_color_B2B2B2);
    }

    @Override
    public int getItemTextDisableFocused() {
        return mContext.getResources().getColor(R.color.scn_color_1AFFFFFF);
    }

    @Override
    public int getParentItemTextColorNormal() {
        return mContext.getResources().getColor(R.color.scn_color_B2B2B2);
    }

    @Override
    public int getParentItemHeightPx() {
        // Parent items use their own height dimen, separate from the child height.
        return mContext.getResources().getDimensionPixelSize(R.dimen.scn_detail_episode_parent_height);
    }

    @Override
    public int getParentItemTextSizeId() {
        return R.dimen.dimen_24dp;
    }

    @Override
    public ParentLayoutMode getParentLayoutMode() {
        return ParentLayoutMode.DOUBLE_CHILD_WIDTH;
    }

    @Override
    public int getCornerIconResId() {
        return R.drawable.scn_trailer_item_icon;
    }

    /**
     * Returns a new four-element array of zeros on each call, so a caller that edits it does not
     * change later results.
     */
    @Override
    public int[] getCornerImgMargins() {
        int[] imgMargins = {0, 0, 0, 0};
        if(imgMargins == null || imgMargins.length != 4) {
            throw new IllegalArgumentException("Please provide exactly 4 parameters for cornerImgMargins");
        }
        return Arrays.copyOf(imgMargins, 4);
    }

    /**
     * The left and right arrow margins share 32dp, and both top variants use 52dp.
     */
    @Override
    public int getArrowMarginLeft() {
        return mContext.getResources().getDimensionPixelSize(R.dimen.dimen_32dp);
    }

    @Override
    public int getArrowMarginLeftTop() {
        return mContext.getResources().getDimensionPixelSize(R.dimen.dimen_52dp);
    }

    @Override
    public int getArrowMarginRightTop() {
        return mContext.getResources().getDimensionPixelSize(R.dimen.dimen_52dp);
    }

    @Override
    public int getArrowMarginRight() {
        return mContext.getResources().getDimensionPixelSize(R.dimen.dimen_32dp);
    }

    /**
     * The list is inset 55dp on the left and 12dp on top, with no right inset.
     */
    @Override
    public int getEpisodeMarginLeft() {
        return mContext.getResources().getDimensionPixelSize(R.dimen.dimen_55dp);
    }

    @Override
    public int getEpisodeMarginTop() {
        return mContext.getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
    }

    @Override
    public int getEpisodeMarginRight() {
        return 0;
    }

    /**
     * 是否详情页
     * @return 是否详情页
     */
    @Override
    public boolean isDetail() {
        return true;
    }

    /**
     * Resource ids for the builder's Chinese decrease-font settings: 3dp for child items here and
     * 2dp for parent items below.
     */
    @Override
    public int getChineseDecreaseFontSizeResId() {
        return R.dimen.dimen_3dp;
    }

    @Override
    public int getParentChineseDecreaseFontSizeResId() {
        return R.dimen.dimen_2dp;
    }
}
