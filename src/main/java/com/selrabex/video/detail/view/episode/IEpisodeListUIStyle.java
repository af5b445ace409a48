/*
 * Collects every value one episode list needs to draw itself: sizes, colors, drawables, margins, a
 * parent layout mode and the tips popup position. Implementing it separately for each place the
 * list appears gives the same list widget different looks. Sizes in pixels, color values and
 * resource ids are all returned as plain ints, so each getter's name is the only guide to which
 * kind of value it gives.
 */
package com.selrabex.video.detail.view.episode;

import com.norlelor.video.widget.ItemPopupWindow;
import com.norlelor.video.widget.episode.ParentLayoutMode;

/**
 * 剧集列表的样式：尺寸、颜色、背景等，由详情页和播放器菜单各自实现
 */
public interface IEpisodeListUIStyle {
    int getTipsTextColor();
    int getTipsBgResId();
    int getTipsTextSizeResId();
    ItemPopupWindow.VerticalPosition getTipsShowLocation();
    int getItemBgResId();
    int getItemWidthPx();
    int getItemHeightPx();
    int getItemSpacingPx();
    int getItemTextSizeId();
    int getItemTextColorNormal();
    int getItemTextColorSelected();
    int getItemTextColorFocused();
    int getItemTextDisableNormal();
    int getItemTextDisableFocused();
    int getParentItemTextColorNormal();
    int getParentItemHeightPx();
    int getParentItemTextSizeId();
    ParentLayoutMode getParentLayoutMode();
    int getCornerIconResId();
    int[] getCornerImgMargins();
    int getArrowMarginLeft();
    int getArrowMarginLeftTop();
    int getArrowMarginRightTop();
    int getArrowMarginRight();
    int getEpisodeMarginLeft();
    int getEpisodeMarginTop();
    int getEpisodeMarginRight();
    boolean isDetail();
    int getChineseDecreaseFontSizeResId();
    int getParentChineseDecreaseFontSizeResId();
}
