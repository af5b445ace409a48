/*
 * Text view subclass that adds no behaviour of its own: each of its three constructors forwards
 * its arguments unchanged to the compatibility text view it extends, and the buffering view finds
 * one by id in its inflated layout.
 */
package com.selrabex.video.player.view.buffering;

import android.content.Context;
import android.util.AttributeSet;

import com.selrabex.video.opr.widget.compat.OpCompatTextView;

public class OpEnhancedTextView
        extends OpCompatTextView
{
    private static final String TAG = "Op/OpEnhancedTextView";

    public OpEnhancedTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public OpEnhancedTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public OpEnhancedTextView(Context context)
    {
        super(context);
    }
}
