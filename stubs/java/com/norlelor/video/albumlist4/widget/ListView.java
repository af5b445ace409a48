/*
 * Stand-in for the launcher SDK's list (albumlist4.widget.ListView): the list widget base, one
 * item a line, top to bottom unless told otherwise; it draws a divider between items, a
 * scroll-bar thumb, and gives items without their own size the content size.
 */
package com.norlelor.video.albumlist4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ListView extends RecyclerView {
    private Drawable mDivider;
    private int mDividerWidth;
    private int mContentWidth = LayoutParams.WRAP_CONTENT;
    private int mContentHeight = LayoutParams.WRAP_CONTENT;

    public ListView(Context context) {
        this(context, null);
    }

    public ListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Draws the scroll bar and dividers.
        setWillNotDraw(false);
    }

    /** Divider drawn in the gap between items (at least 1px). */
    public void setDivider(int drawableResId) {
        mDivider = getContext().getDrawable(drawableResId);
        invalidate();
    }

    /** Length of the divider across the list; the list's inner width when not set. */
    public void setDividerWidth(int width) {
        mDividerWidth = width;
        invalidate();
    }

    /** Gap between items. */
    public void setDividerHeight(int height) {
        setVerticalMargin(height);
    }

    public void setContentWidth(int width) {
        mContentWidth = width;
    }

    public void setContentHeight(int height) {
        mContentHeight = height;
    }

    public void setScrollBarDrawable(int drawableResId) {
        Drawable thumb = getContext().getDrawable(drawableResId);
        if (mLayout.isVertical()) {
            setVerticalScrollbarThumbDrawable(thumb);
        } else {
            setHorizontalScrollbarThumbDrawable(thumb);
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(mContentWidth, mContentHeight);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDivider == null) {
            return;
        }
        boolean vertical = mLayout.isVertical();
        int gap = Math.max(1, mLayout.mainMargin());
        int inner = vertical ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        int length = mDividerWidth > 0 ? mDividerWidth : inner;
        int crossStart = (vertical ? getPaddingLeft() : getPaddingTop()) + (inner - length) / 2;
        for (ViewHolder holder : holders()) {
            View child = holder.itemView;
            int position = holder.getLayoutPosition();
            // Above each line but the first.
            if (position < mLayout.numRows || position % mLayout.numRows != 0 || child.getVisibility() != VISIBLE) {
                continue;
            }
            int lineStart = vertical ? child.getTop() : child.getLeft();
            if (vertical) {
                mDivider.setBounds(crossStart, lineStart - gap, crossStart + length, lineStart);
            } else {
                mDivider.setBounds(lineStart - gap, crossStart, lineStart, crossStart + length);
            }
            mDivider.draw(canvas);
        }
    }
}
