/*
 * Shapes of the highlight cut-out; OffLightViewTag.getClipType returns RECT for every view.
 */
package com.selrabex.video.detail.view.globallayer.offlight.data;

/**
 * ClipType
 */

public enum ClipType {
    RECT,
    CIRCLE
}
