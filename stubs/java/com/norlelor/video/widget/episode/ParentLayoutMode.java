/*
 * Stand-in for the launcher SDK's ParentLayoutMode (widget.episode): how wide a page label is.
 */
package com.norlelor.video.widget.episode;

public enum ParentLayoutMode {
    /** A page label is as wide as two episode buttons. */
    DOUBLE_CHILD_WIDTH
}
