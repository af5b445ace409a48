/*
 * Stand-in for the launcher SDK's waterfall menu row: the caller gives the title and the content
 * view; WaterFallLayout fills titleView with the title view it makes.
 */
package com.norlelor.video.widget.waterfall.mode;

import android.view.View;
import android.widget.TextView;

public class WaterFallItemMode {
    public String titleString;
    public int titleLeftPadding;
    public View contentView;
    public int contentHeight;
    /** Shake the content when UP/DOWN cannot move past this row. */
    public boolean enableEdgeShakeAnimation = true;
    public TextView titleView;
}
