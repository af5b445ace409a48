/*
 * Stand-in for the launcher SDK's grid layout (component.layout): the items of the block in rows
 * of N, N given per run of items by a NumRowsController.
 */
package com.norlelor.video.component.layout;

import java.util.ArrayList;
import java.util.List;

public class GridLayout extends BlockLayout {
    private int mHorizontalMargin = -1;
    private int mVerticalMargin = -1;
    private NumRowsController mNumRowsController;

    public void setHorizontalMargin(int margin) {
        mHorizontalMargin = margin;
    }

    public void setVerticalMargin(int margin) {
        mVerticalMargin = margin;
    }

    public void setNumRowsController(NumRowsController controller) {
        mNumRowsController = controller;
    }

    @Override
    public int getHorizontalMargin() {
        return mHorizontalMargin;
    }

    @Override
    public int getVerticalMargin() {
        return mVerticalMargin;
    }

    @Override
    public int getNumColumns(int index) {
        return mNumRowsController == null ? 1 : mNumRowsController.getNumColumns(index);
    }

    public interface CountCallback {
        int count();
    }

    /** Runs of items, each laid out N to a row: add(6, count) puts the next count() items 6 a row. */
    public static class NumRowsController {
        private final List<Integer> mColumns = new ArrayList<>();
        private final List<CountCallback> mCounts = new ArrayList<>();

        public NumRowsController add(int numColumns, CountCallback count) {
            mColumns.add(numColumns);
            mCounts.add(count);
            return this;
        }

        int getNumColumns(int index) {
            int start = 0;
            for (int i = 0; i < mColumns.size(); i++) {
                start += mCounts.get(i).count();
                if (index < start) {
                    return Math.max(1, mColumns.get(i));
                }
            }
            // past the runs: the last run's N
            return mColumns.isEmpty() ? 1 : Math.max(1, mColumns.get(mColumns.size() - 1));
        }
    }
}
