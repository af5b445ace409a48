/*
 * Stand-in for the launcher SDK's BlocksView layout manager (component.widget): holds the block
 * layouts and places the view's items in rows, block after block.
 */
package com.norlelor.video.component.widget;

import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.component.layout.BlockLayout;

import java.util.ArrayList;
import java.util.List;

public class LayoutManager {
    public enum Orientation {
        HORIZONTAL, VERTICAL
    }

    /** Where the focused item is scrolled to: the centre of the view. */
    public enum FocusPlace {
        FOCUS_CENTER
    }

    private static final int[] NO_MARGINS = new int[4];
    private final BlocksView mView;
    private final List<BlockLayout> mLayouts = new ArrayList<>();

    LayoutManager(BlocksView view) {
        mView = view;
    }

    public void setLayouts(List<BlockLayout> layouts) {
        mLayouts.clear();
        if (layouts != null) {
            mLayouts.addAll(layouts);
        }
        mView.requestLayout();
    }

    /** Every item's view is made when the data is set, so there is nothing to preload. */
    public void enablePreload(boolean enable) {
    }

    /**
     * Measures (measure) or places (else) the children in rows; items past the layouts get a row
     * each. Returns the content width and height.
     */
    int[] arrange(boolean measure, int availWidth, int availHeight) {
        BlocksView v = mView;
        int count = v.getChildCount();
        int x0 = v.getPaddingLeft();
        int y = v.getPaddingTop();
        int right = 0;
        int pos = 0;
        for (int block = 0; pos < count; block++) {
            BlockLayout layout = block < mLayouts.size() ? mLayouts.get(block) : null;
            int n = layout != null ? Math.min(layout.getItemCount(), count - pos) : 1;
            if (n <= 0) {
                continue;
            }
            int[] m = layout != null ? layout.getMargins() : NO_MARGINS;
            int hs = layout != null && layout.getHorizontalMargin() >= 0 ? layout.getHorizontalMargin() : v.mHorizontalMargin;
            int vs = layout != null && layout.getVerticalMargin() >= 0 ? layout.getVerticalMargin() : 0;
            y += m[1];
            for (int i = 0; i < n; ) {
                int cols = layout != null ? Math.max(1, layout.getNumColumns(i)) : 1;
                int end = Math.min(n, i + cols);
                int x = x0 + m[0];
                int rowHeight = 0;
                for (int k = i; k < end; k++) {
                    View child = v.getChildAt(pos + k);
                    if (child.getVisibility() == View.GONE) {
                        continue;
                    }
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                    if (measure) {
                        measureChild(child, lp, cols, hs, availWidth - x0 - v.getPaddingRight() - m[0] - m[2],
                                availHeight - y - v.getPaddingBottom() - m[3]);
                    } else {
                        int l = x + lp.leftMargin;
                        int t = y + lp.topMargin;
                        child.layout(l, t, l + child.getMeasuredWidth(), t + child.getMeasuredHeight());
                    }
                    x += lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin + hs;
                    rowHeight = Math.max(rowHeight, lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin);
                }
                right = Math.max(right, x - hs + m[2]);
                y += rowHeight;
                i = end;
                if (i < n) {
                    y += vs;
                }
            }
            y += m[3];
            pos += n;
        }
        return new int[]{right + v.getPaddingRight(), y + v.getPaddingBottom()};
    }

    private void measureChild(View child, ViewGroup.MarginLayoutParams lp, int cols, int hs, int width, int height) {
        int hMargins = lp.leftMargin + lp.rightMargin;
        int vMargins = lp.topMargin + lp.bottomMargin;
        int widthSpec;
        int heightSpec;
        if (mView.mOrientation == Orientation.VERTICAL) {
            // a vertical list shares its width among the items of a row and scrolls its height
            int cell = Math.max(0, (width - (cols - 1) * hs) / cols);
            widthSpec = ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(cell, View.MeasureSpec.EXACTLY), hMargins, lp.width);
            heightSpec = ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), vMargins, lp.height);
        } else {
            widthSpec = ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), hMargins, lp.width);
            heightSpec = ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(Math.max(0, height), View.MeasureSpec.EXACTLY), vMargins, lp.height);
        }
        child.measure(widthSpec, heightSpec);
    }
}
