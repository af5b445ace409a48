/*
 * Holds one mutable item style integer behind a plain getter and setter.
 */
package com.selrabex.video.subject;

public class OpSubjectStyleConfig {
    /**
     * Recommend item style
     */
    private int itemStyle;

    public int getItemStyle() {
        return itemStyle;
    }

    public void setItemStyle(int itemStyle) {
        this.itemStyle = itemStyle;
    }

}
