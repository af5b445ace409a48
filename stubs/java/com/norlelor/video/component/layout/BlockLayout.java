/*
 * Stand-in for the launcher SDK's block layout (component.layout): a run of adapter items that
 * BlocksView lays out in rows, with margins around the block.
 */
package com.norlelor.video.component.layout;

public abstract class BlockLayout {
    private int mItemCount;
    /** left, top, right, bottom */
    private final int[] mMargins = new int[4];

    public void setItemCount(int count) {
        mItemCount = count;
    }

    public int getItemCount() {
        return mItemCount;
    }

    public void setMargins(int left, int top, int right, int bottom) {
        mMargins[0] = left;
        mMargins[1] = top;
        mMargins[2] = right;
        mMargins[3] = bottom;
    }

    public int[] getMargins() {
        return mMargins;
    }

    /** Items in the row of the item at index (0-based inside the block). */
    public abstract int getNumColumns(int index);

    /** Space between the items of a row; -1 takes the view's. */
    public int getHorizontalMargin() {
        return -1;
    }

    /** Space between rows; -1 takes the view's. */
    public int getVerticalMargin() {
        return -1;
    }
}
