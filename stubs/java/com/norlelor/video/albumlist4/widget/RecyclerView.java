/*
 * Stand-in for the launcher SDK's list widget base (albumlist4.widget.RecyclerView): a plain
 * ViewGroup that makes and binds a view per adapter item, lays them out in lines of numRows with
 * the given margins, scrolls the focused item into place, moves focus with the D-pad and calls
 * the item click, focus, focus-lost, recycled and scroll listeners. Every item has its own view;
 * a data change rebinds the views it keeps.
 */
package com.norlelor.video.albumlist4.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    public interface OnItemClickListener {
        void onItemClick(ViewGroup parent, ViewHolder holder);
    }

    public interface OnItemFocusChangedListener {
        void onItemFocusChanged(ViewGroup parent, ViewHolder holder, boolean hasFocus);
    }

    /** Called when focus leaves the widget, with the item that had it. */
    public interface OnFocusLostListener {
        void onFocusLost(ViewGroup parent, ViewHolder holder);
    }

    /** Called when an item's view is dropped from the widget. */
    public interface OnItemRecycledListener {
        void onItemRecycled(ViewGroup parent, ViewHolder holder);
    }

    public abstract static class OnScrollListener {
        public void onScrollStart() {
        }

        public void onScrollStop() {
        }
    }

    public static class ViewHolder {
        public final View itemView;
        int mPosition = -1;
        int mItemViewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public int getLayoutPosition() {
            return mPosition;
        }

        public int getItemViewType() {
            return mItemViewType;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView mRecyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /** The items changed: views are made, dropped and all bound again. */
        public void notifyDataSetChanged() {
            if (mRecyclerView != null) {
                mRecyclerView.dataChanged(true);
            }
        }

        /** The items' contents changed: all views are bound again. */
        public void notifyDataSetUpdate() {
            if (mRecyclerView != null) {
                mRecyclerView.dataChanged(true);
            }
        }

        /** Items were added at the end: only their views are made and bound. */
        public void notifyDataSetAdd() {
            if (mRecyclerView != null) {
                mRecyclerView.dataChanged(false);
            }
        }
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    final LayoutManager mLayout = new LayoutManager();
    private Adapter mAdapter;
    private List<ViewHolder> mHolders = new ArrayList<>();
    private ViewHolder mFocusedHolder;
    private int mFocusPosition;
    private LayoutManager.FocusPlace mFocusPlace;
    private int mFocusLow;
    private int mFocusHigh;
    private boolean mFocusLoop;
    private boolean mFocusMemorable;
    private int mFocusLeaveForbidden;
    private boolean mQuickFocusLeaveForbidden = true;
    private boolean mConfirmDown;
    private int mContentRight;
    private int mContentBottom;
    private boolean mScrolling;
    private OnItemClickListener mOnItemClickListener;
    private OnItemFocusChangedListener mOnItemFocusChangedListener;
    private OnFocusLostListener mOnFocusLostListener;
    private OnItemRecycledListener mOnItemRecycledListener;
    private OnScrollListener mOnScrollListener;

    private final Runnable mScrollStop = new Runnable() {
        @Override
        public void run() {
            mScrolling = false;
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStop();
            }
        }
    };

    private final ViewTreeObserver.OnGlobalFocusChangeListener mGlobalFocusListener =
            new ViewTreeObserver.OnGlobalFocusChangeListener() {
                @Override
                public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                    if (newFocus == null || !isDescendant(newFocus)) {
                        focusLeft();
                    }
                }
            };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public void setAdapter(Adapter adapter) {
        if (adapter != mAdapter) {
            if (mAdapter != null) {
                mAdapter.mRecyclerView = null;
            }
            for (ViewHolder holder : mHolders) {
                dropHolder(holder);
            }
            mHolders = new ArrayList<>();
            mAdapter = adapter;
            if (adapter != null) {
                adapter.mRecyclerView = this;
            }
        }
        dataChanged(true);
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public int getCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    public void setOrientation(LayoutManager.Orientation orientation) {
        mLayout.orientation = orientation;
        requestLayout();
    }

    /** Items across the scroll direction. */
    public void setNumRows(int numRows) {
        mLayout.numRows = Math.max(1, numRows);
        requestLayout();
    }

    public void setHorizontalMargin(int margin) {
        mLayout.horizontalMargin = margin;
        requestLayout();
    }

    public void setVerticalMargin(int margin) {
        mLayout.verticalMargin = margin;
        requestLayout();
    }

    public void setFocusPlace(LayoutManager.FocusPlace place) {
        mFocusPlace = place;
    }

    /** Keeps the focused item at least low px from the start and high px from the end. */
    public void setFocusPlace(int low, int high) {
        mFocusPlace = null;
        mFocusLow = low;
        mFocusHigh = high;
    }

    /** Across a line's end, focus goes on to the next line where it may not leave the widget. */
    public void setFocusLoop(boolean loop) {
        mFocusLoop = loop;
    }

    /** Focus coming back into the widget goes to the item that had it last. */
    public void setFocusMemorable(boolean memorable) {
        mFocusMemorable = memorable;
    }

    /** View.FOCUS_* directions, or-ed, in which the D-pad may not take focus out of the widget. */
    public void setFocusLeaveForbidden(int directions) {
        mFocusLeaveForbidden = directions;
    }

    /** Whether a held key (repeat) may not take focus out of the widget. */
    public void setQuickFocusLeaveForbidden(boolean forbidden) {
        mQuickFocusLeaveForbidden = forbidden;
    }

    /** Focus animation mode; this stand-in has one. */
    public void setFocusMode(int mode) {
    }

    /** Scroll speed ratios; this stand-in scrolls at once. */
    public void setScrollRoteScale(float a, float b, float c) {
    }

    /** Area laid out beyond the visible one; this stand-in lays out every item. */
    public void setExtraPadding(int padding) {
    }

    /** View reuse; this stand-in keeps a view per item. */
    public void setViewRecycled(boolean recycled) {
    }

    public int getFocusPosition() {
        return mFocusPosition;
    }

    public void setFocusPosition(int position) {
        mFocusPosition = position;
        ViewHolder holder = holderAt(position);
        if (holder != null && hasFocus()) {
            holder.itemView.requestFocus();
        }
        scrollToFocus(true);
    }

    /** smooth: this stand-in scrolls at once either way. */
    public void setFocusPosition(int position, boolean smooth) {
        setFocusPosition(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemFocusChangedListener(OnItemFocusChangedListener listener) {
        mOnItemFocusChangedListener = listener;
    }

    public void setOnFocusLostListener(OnFocusLostListener listener) {
        mOnFocusLostListener = listener;
    }

    public void setOnItemRecycledListener(OnItemRecycledListener listener) {
        mOnItemRecycledListener = listener;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    @SuppressWarnings("unchecked")
    void dataChanged(boolean rebindAll) {
        if (mAdapter == null) {
            return;
        }
        boolean hadFocus = hasFocus();
        int count = mAdapter.getCount();
        List<ViewHolder> old = mHolders;
        mHolders = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            int type = mAdapter.getItemViewType(i);
            ViewHolder holder = null;
            boolean bind = true;
            if (i < old.size() && old.get(i) != null && old.get(i).mItemViewType == type) {
                holder = old.set(i, null);
                bind = rebindAll;
            } else {
                for (int j = 0; j < old.size() && holder == null; j++) {
                    if (old.get(j) != null && old.get(j).mItemViewType == type) {
                        holder = old.set(j, null);
                    }
                }
            }
            if (holder == null) {
                holder = mAdapter.onCreateViewHolder(this, type);
                holder.mItemViewType = type;
                if (holder.itemView.getLayoutParams() == null) {
                    holder.itemView.setLayoutParams(generateDefaultLayoutParams());
                }
                addView(holder.itemView);
            }
            holder.mPosition = i;
            mHolders.add(holder);
            if (bind) {
                mAdapter.onBindViewHolder(holder, i);
            }
        }
        for (ViewHolder holder : old) {
            if (holder != null) {
                dropHolder(holder);
            }
        }
        if (mFocusedHolder != null) {
            mFocusPosition = mFocusedHolder.mPosition;
        }
        if ((hadFocus && !hasFocus()) || isFocused()) {
            requestFocus();
        }
        requestLayout();
        invalidate();
    }

    private void dropHolder(ViewHolder holder) {
        removeView(holder.itemView);
        if (mOnItemRecycledListener != null) {
            mOnItemRecycledListener.onItemRecycled(this, holder);
        }
        holder.mPosition = -1;
    }

    List<ViewHolder> holders() {
        return mHolders;
    }

    private ViewHolder holderAt(int position) {
        return position >= 0 && position < mHolders.size() ? mHolders.get(position) : null;
    }

    private ViewHolder focusHolder() {
        return holderAt(Math.min(Math.max(mFocusPosition, 0), mHolders.size() - 1));
    }

    private boolean canFocus(ViewHolder holder) {
        return holder != null && holder.itemView.isFocusable() && holder.itemView.getVisibility() == VISIBLE;
    }

    boolean isDescendant(View view) {
        for (ViewParent p = view.getParent(); p != null; p = p.getParent()) {
            if (p == this) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        ViewHolder holder = focusHolder();
        if (canFocus(holder) && holder.itemView.requestFocus(direction, previouslyFocusedRect)) {
            return true;
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        ViewHolder holder = focusHolder();
        if (mFocusMemorable && !hasFocus() && canFocus(holder)) {
            views.add(holder.itemView);
            return;
        }
        super.addFocusables(views, direction, focusableMode);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        for (ViewHolder holder : mHolders) {
            if (holder.itemView == child) {
                itemFocused(holder);
                return;
            }
        }
    }

    @Override
    public void clearChildFocus(View child) {
        super.clearChildFocus(child);
        if (!hasFocus()) {
            focusLeft();
        }
    }

    private void itemFocused(ViewHolder holder) {
        ViewHolder old = mFocusedHolder;
        if (old == holder) {
            return;
        }
        mFocusedHolder = holder;
        mFocusPosition = holder.mPosition;
        if (old != null && mOnItemFocusChangedListener != null) {
            mOnItemFocusChangedListener.onItemFocusChanged(this, old, false);
        }
        if (mOnItemFocusChangedListener != null) {
            mOnItemFocusChangedListener.onItemFocusChanged(this, holder, true);
        }
        if (old == null && getOnFocusChangeListener() != null) {
            getOnFocusChangeListener().onFocusChange(this, true);
        }
        scrollToFocus(true);
    }

    private void focusLeft() {
        ViewHolder old = mFocusedHolder;
        if (old == null) {
            return;
        }
        mFocusedHolder = null;
        if (mOnFocusLostListener != null) {
            mOnFocusLostListener.onFocusLost(this, old);
        }
        if (mOnItemFocusChangedListener != null) {
            mOnItemFocusChangedListener.onItemFocusChanged(this, old, false);
        }
        if (getOnFocusChangeListener() != null) {
            getOnFocusChangeListener().onFocusChange(this, false);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalFocusChangeListener(mGlobalFocusListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalFocusChangeListener(mGlobalFocusListener);
        removeCallbacks(mScrollStop);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        ViewHolder holder = mFocusedHolder;
        int keyCode = event.getKeyCode();
        if (holder == null) {
            return super.dispatchKeyEvent(event);
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            if (mOnItemClickListener == null) {
                return super.dispatchKeyEvent(event);
            }
            // Clicks on release of a press this widget saw, as a view does.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                mConfirmDown = true;
            } else if (event.getAction() == KeyEvent.ACTION_UP && mConfirmDown) {
                mConfirmDown = false;
                if (!event.isCanceled()) {
                    mOnItemClickListener.onItemClick(this, holder);
                }
            }
            return true;
        }
        int direction = keyCode == KeyEvent.KEYCODE_DPAD_UP ? FOCUS_UP
                : keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? FOCUS_DOWN
                : keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? FOCUS_LEFT
                : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? FOCUS_RIGHT : 0;
        if (direction == 0) {
            return super.dispatchKeyEvent(event);
        }
        if (super.dispatchKeyEvent(event)) {
            return true;
        }
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        boolean forbidden = (mFocusLeaveForbidden & direction) == direction;
        ViewHolder next = holderAt(mLayout.nextPosition(holder.mPosition, mHolders.size(), direction,
                mFocusLoop && forbidden));
        if (canFocus(next) && next.itemView.requestFocus(direction)) {
            return true;
        }
        if (forbidden || (mQuickFocusLeaveForbidden && event.getRepeatCount() > 0)) {
            return true;
        }
        return leave(direction);
    }

    /** Focus out of the widget: to the view its next-focus id names, else the nearest one that way. */
    private boolean leave(int direction) {
        int id = direction == FOCUS_UP ? getNextFocusUpId()
                : direction == FOCUS_DOWN ? getNextFocusDownId()
                : direction == FOCUS_LEFT ? getNextFocusLeftId() : getNextFocusRightId();
        View root = getRootView();
        View target = id == NO_ID ? null : root.findViewById(id);
        if (target == null && root instanceof ViewGroup && findFocus() != null) {
            target = FocusFinder.getInstance().findNextFocus((ViewGroup) root, findFocus(), direction);
        }
        return target != null && !isDescendant(target) && target.requestFocus(direction);
    }

    private void scrollToFocus(boolean notify) {
        ViewHolder holder = focusHolder();
        boolean vertical = mLayout.isVertical();
        int size = vertical ? getHeight() : getWidth();
        if (holder == null || size == 0) {
            return;
        }
        View v = holder.itemView;
        int start = vertical ? v.getTop() : v.getLeft();
        int end = vertical ? v.getBottom() : v.getRight();
        int current = vertical ? getScrollY() : getScrollX();
        int target = current;
        if (mFocusPlace == LayoutManager.FocusPlace.FOCUS_CENTER) {
            target = (start + end) / 2 - size / 2;
        } else {
            if (end - target > size - mFocusHigh) {
                target = end - (size - mFocusHigh);
            }
            if (start - target < mFocusLow) {
                target = start - mFocusLow;
            }
        }
        int contentEnd = (vertical ? mContentBottom + getPaddingBottom() : mContentRight + getPaddingRight());
        target = Math.max(0, Math.min(target, contentEnd - size));
        if (target == current) {
            return;
        }
        if (notify && mOnScrollListener != null) {
            if (!mScrolling) {
                mScrolling = true;
                mOnScrollListener.onScrollStart();
            }
            removeCallbacks(mScrollStop);
            post(mScrollStop);
        }
        scrollTo(vertical ? getScrollX() : target, vertical ? target : getScrollY());
    }

    private List<View> itemViews() {
        List<View> views = new ArrayList<>(mHolders.size());
        for (ViewHolder holder : mHolders) {
            views.add(holder.itemView);
        }
        return views;
    }

    private static int childSpec(int size, int available, boolean wrapUnbounded) {
        if (size >= 0) {
            return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        }
        if (available <= 0 || (size == LayoutParams.WRAP_CONTENT && wrapUnbounded)) {
            return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        return MeasureSpec.makeMeasureSpec(available,
                size == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean vertical = mLayout.isVertical();
        int innerWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int innerHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int rows = mLayout.numRows;
        // A line's room across the scroll direction is shared by its items.
        int cell = ((vertical ? innerWidth : innerHeight) - mLayout.crossMargin() * (rows - 1)) / rows;
        for (ViewHolder holder : mHolders) {
            View child = holder.itemView;
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (vertical) {
                child.measure(childSpec(lp.width, cell, false), childSpec(lp.height, innerHeight, true));
            } else {
                child.measure(childSpec(lp.width, innerWidth, true), childSpec(lp.height, cell, false));
            }
        }
        int[] end = mLayout.arrange(itemViews(), getPaddingLeft(), getPaddingTop(), false);
        setMeasuredDimension(resolveSize(end[0] + getPaddingRight(), widthMeasureSpec),
                resolveSize(end[1] + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int[] end = mLayout.arrange(itemViews(), getPaddingLeft(), getPaddingTop(), true);
        mContentRight = end[0];
        mContentBottom = end[1];
        scrollToFocus(false);
    }

    @Override
    protected int computeVerticalScrollRange() {
        return mLayout.isVertical() ? mContentBottom + getPaddingBottom() : super.computeVerticalScrollRange();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return mLayout.isVertical() ? super.computeHorizontalScrollRange() : mContentRight + getPaddingRight();
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }
}
