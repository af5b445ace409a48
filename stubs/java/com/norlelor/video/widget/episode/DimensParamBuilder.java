/*
 * Stand-in for the launcher SDK's DimensParamBuilder (widget.episode): sizes of the episode buttons
 * and page labels (pixels, or dimen resource ids where the name says ResId/Id).
 */
package com.norlelor.video.widget.episode;

public class DimensParamBuilder {
    int childTextSizeResId;
    int childWidth;
    int childHeight;
    int itemSpacing;
    int parentHeight;
    ParentLayoutMode parentLayoutMode = ParentLayoutMode.DOUBLE_CHILD_WIDTH;
    int parentTextSizeResId;
    int childIconSize;
    int chineseDecreaseFontSizeId;
    int parentChineseDecreaseFontSizeId;

    public DimensParamBuilder setChildTextSizeResId(int resId) {
        childTextSizeResId = resId;
        return this;
    }

    public DimensParamBuilder setChildWidth(int px) {
        childWidth = px;
        return this;
    }

    public DimensParamBuilder setChildHeight(int px) {
        childHeight = px;
        return this;
    }

    public DimensParamBuilder setItemSpacing(int px) {
        itemSpacing = px;
        return this;
    }

    public DimensParamBuilder setParentHeight(int px) {
        parentHeight = px;
        return this;
    }

    public DimensParamBuilder setParentLayoutMode(ParentLayoutMode mode) {
        parentLayoutMode = mode;
        return this;
    }

    public DimensParamBuilder setParentTextSizeResId(int resId) {
        parentTextSizeResId = resId;
        return this;
    }

    public DimensParamBuilder setmChildIconSize(int px) {
        childIconSize = px;
        return this;
    }

    /** Dimen by which a button's text shrinks when it is not plain ASCII (Chinese). */
    public DimensParamBuilder setChineseDecreaseFontSizeId(int resId) {
        chineseDecreaseFontSizeId = resId;
        return this;
    }

    public DimensParamBuilder setParentChineseDecreaseFontSizeId(int resId) {
        parentChineseDecreaseFontSizeId = resId;
        return this;
    }
}
