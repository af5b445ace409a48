/*
 * Stand-in for the launcher SDK's HorizontalGridView (component.widget): a BlocksView that
 * scrolls sideways.
 */
package com.norlelor.video.component.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HorizontalGridView extends BlocksView {
    public HorizontalGridView(Context context) {
        this(context, null);
    }

    public HorizontalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LayoutManager.Orientation.HORIZONTAL);
    }
}
