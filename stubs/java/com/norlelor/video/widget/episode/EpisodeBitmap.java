/*
 * Stand-in for the launcher SDK's EpisodeBitmap (widget.episode): a corner mark picture and its size.
 */
package com.norlelor.video.widget.episode;

import android.graphics.Bitmap;

public class EpisodeBitmap {
    public final int width;
    public final int height;
    public final Bitmap bitmap;

    public EpisodeBitmap(int width, int height, Bitmap bitmap) {
        this.width = width;
        this.height = height;
        this.bitmap = bitmap;
    }
}
