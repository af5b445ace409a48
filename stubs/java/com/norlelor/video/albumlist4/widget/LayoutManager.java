/*
 * Stand-in for the launcher SDK's list/grid layout manager (albumlist4.widget): the orientation
 * and focus-place types, and the plain row/column arithmetic the list widgets use.
 */
package com.norlelor.video.albumlist4.widget;

import android.view.View;

import java.util.List;

public class LayoutManager {

    public enum Orientation {
        HORIZONTAL, VERTICAL
    }

    /** Where the focused item is scrolled to. */
    public enum FocusPlace {
        FOCUS_CENTER
    }

    Orientation orientation = Orientation.VERTICAL;
    /** Items across the scroll direction: per row of a vertical grid, per column of a horizontal one. */
    int numRows = 1;
    int horizontalMargin;
    int verticalMargin;

    boolean isVertical() {
        return orientation == Orientation.VERTICAL;
    }

    int mainMargin() {
        return isVertical() ? verticalMargin : horizontalMargin;
    }

    int crossMargin() {
        return isVertical() ? horizontalMargin : verticalMargin;
    }

    /**
     * The position focus moves to from position with a View.FOCUS_* direction, or -1 at an edge.
     * With loop, moving across a line's end goes on to the next (or previous) line.
     */
    int nextPosition(int position, int count, int direction, boolean loop) {
        boolean forward = direction == View.FOCUS_DOWN || direction == View.FOCUS_RIGHT;
        boolean mainAxis = isVertical() == (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN);
        if (mainAxis) {
            if (forward) {
                // Down into a shorter last line lands on its last item.
                return position / numRows < (count - 1) / numRows ? Math.min(position + numRows, count - 1) : -1;
            }
            return position >= numRows ? position - numRows : -1;
        }
        int index = position % numRows;
        if (forward) {
            return position + 1 < count && (index < numRows - 1 || loop) ? position + 1 : -1;
        }
        return position > 0 && (index > 0 || loop) ? position - 1 : -1;
    }

    /**
     * Places the measured views (in position order) line after line, numRows a line, from
     * (left, top); with apply false only measures. Returns the content's right and bottom.
     */
    int[] arrange(List<View> views, int left, int top, boolean apply) {
        boolean vertical = isVertical();
        int mainStart = vertical ? top : left;
        int crossStart = vertical ? left : top;
        int main = mainStart;
        int crossEnd = crossStart;
        for (int i = 0; i < views.size(); i += numRows) {
            int lineSize = 0;
            int cross = crossStart;
            for (int j = i; j < Math.min(i + numRows, views.size()); j++) {
                View v = views.get(j);
                int w = v.getMeasuredWidth();
                int h = v.getMeasuredHeight();
                if (apply) {
                    if (vertical) {
                        v.layout(cross, main, cross + w, main + h);
                    } else {
                        v.layout(main, cross, main + w, cross + h);
                    }
                }
                cross += (vertical ? w : h) + crossMargin();
                lineSize = Math.max(lineSize, vertical ? h : w);
            }
            crossEnd = Math.max(crossEnd, cross - crossMargin());
            main += lineSize + mainMargin();
        }
        if (!views.isEmpty()) {
            main -= mainMargin();
        }
        return vertical ? new int[]{crossEnd, main} : new int[]{main, crossEnd};
    }
}
