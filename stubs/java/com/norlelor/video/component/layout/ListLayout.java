/*
 * Stand-in for the launcher SDK's list layout (component.layout): all items of the block in one row.
 */
package com.norlelor.video.component.layout;

public class ListLayout extends BlockLayout {
    @Override
    public int getNumColumns(int index) {
        return Math.max(1, getItemCount());
    }
}
