/*
 * Border sides as single-bit flags that combine with OR, e.g. LEFT|TOP gives 12.
 */
package com.selrabex.video.detail.inter;

public interface OpBorderInterface {
    int LEFT = 8;
    int TOP = 4;
    int RIGHT = 2;
    int BOTTOM = 1;
}
