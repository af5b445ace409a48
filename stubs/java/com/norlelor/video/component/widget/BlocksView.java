/*
 * Stand-in for the launcher SDK's BlocksView (component.widget): a ViewGroup that makes one view
 * per adapter item, lays the items out in the rows of its block layouts, scrolls the focused item
 * to its centre, moves focus with the D-pad and calls the item click, focus, border and scroll
 * listeners.
 */
package com.norlelor.video.component.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

public class BlocksView extends ViewGroup {
    private final LayoutManager mLayoutManager = new LayoutManager(this);
    private final List<ViewHolder> mHolders = new ArrayList<>();
    private final SparseArray<List<ViewHolder>> mScrap = new SparseArray<>();
    private Adapter mAdapter;
    LayoutManager.Orientation mOrientation = LayoutManager.Orientation.VERTICAL;
    int mHorizontalMargin;
    private int mFocusPosition = -1;
    private int mFocusLoop;
    private int mFocusLeaveForbidden;
    private boolean mQuickFocusLeaveForbidden;
    private boolean mViewRecycled;
    private boolean mFocusMemorable;
    private boolean mScrolling;
    private boolean mSyncPending;
    private int mContentWidth;
    private int mContentHeight;
    private OnItemClickListener mOnItemClickListener;
    private OnItemFocusChangedListener mOnItemFocusChangedListener;
    private OnMoveToTheBorderListener mOnMoveToTheBorderListener;
    private OnScrollListener mOnScrollListener;

    private final ViewTreeObserver.OnGlobalFocusChangeListener mFocusWatcher = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            int oldPos = positionOf(oldFocus);
            int newPos = positionOf(newFocus);
            if (oldPos == newPos) {
                return;
            }
            if (newPos < 0 && !mFocusMemorable) {
                mFocusPosition = -1;
            }
            if (mOnItemFocusChangedListener != null && oldPos >= 0) {
                mOnItemFocusChangedListener.onItemFocusChanged(BlocksView.this, mHolders.get(oldPos), false);
            }
            if (mOnItemFocusChangedListener != null && newPos >= 0) {
                mOnItemFocusChangedListener.onItemFocusChanged(BlocksView.this, mHolders.get(newPos), true);
            }
        }
    };

    public BlocksView(Context context) {
        this(context, null);
    }

    public BlocksView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlocksView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setClipChildren(false);
    }

    public LayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mView = null;
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mView = this;
        }
        // as a list widget does, the adapter's items are read at the next layout, not here
        mSyncPending = true;
        requestLayout();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setOrientation(LayoutManager.Orientation orientation) {
        mOrientation = orientation;
        requestLayout();
    }

    /** The focused item is always scrolled to the centre (FOCUS_CENTER, the one place used). */
    public void setFocusPlace(LayoutManager.FocusPlace place) {
    }

    /** Focus styles are the item views' own here; the mode changes nothing. */
    public void setFocusMode(int mode) {
    }

    /** Scroll speeds: this stand-in scrolls to the focused item at once. */
    public void setScrollRoteScale(float a, float b, float c) {
    }

    /** Directions (View.FOCUS_LEFT/RIGHT bits) in which focus goes on to the previous/next item at a row's end. */
    public void setFocusLoop(int directions) {
        mFocusLoop = directions;
    }

    /** Directions (View.FOCUS_* bits) in which focus may not leave the view at its border. */
    public void setFocusLeaveForbidden(int directions) {
        mFocusLeaveForbidden = directions;
    }

    /** With true, a held-down key (repeat) never takes focus out of the view. */
    public void setQuickFocusLeaveForbidden(boolean forbidden) {
        mQuickFocusLeaveForbidden = forbidden;
    }

    public void setHorizontalMargin(int margin) {
        mHorizontalMargin = margin;
        requestLayout();
    }

    /** With true, holders of items that went away are kept per view type and used again. */
    public void setViewRecycled(boolean recycled) {
        mViewRecycled = recycled;
    }

    /** With true, focus coming back into the view returns to the item that had it last. */
    public void setFocusMemorable(boolean memorable) {
        mFocusMemorable = memorable;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemFocusChangedListener(OnItemFocusChangedListener listener) {
        mOnItemFocusChangedListener = listener;
    }

    public void setOnMoveToTheBorderListener(OnMoveToTheBorderListener listener) {
        mOnMoveToTheBorderListener = listener;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public int getCount() {
        return mHolders.size();
    }

    public int getFocusPosition() {
        return mFocusPosition;
    }

    public void setFocusPosition(int position) {
        mFocusPosition = position;
        View view = getViewByPosition(position);
        if (view != null && hasFocus()) {
            view.requestFocus();
        }
    }

    public View getViewByPosition(int position) {
        return position >= 0 && position < mHolders.size() ? mHolders.get(position).itemView : null;
    }

    /** The item view that holds focus, or null. */
    public View getFocusView() {
        return getViewByPosition(positionOf(findFocus()));
    }

    public boolean isScrolling() {
        return mScrolling;
    }

    public void scrollToTop() {
        scrollToOffset(0, null);
    }

    /** Position of the item that view is in, -1 when it is none of ours. */
    private int positionOf(View view) {
        while (view != null && view.getParent() != this) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view == null ? -1 : indexOfChild(view);
    }

    /** Brings the item views in line with the adapter, keeping the views whose type stayed. */
    void sync(boolean rebindKept) {
        mSyncPending = false;
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        List<ViewHolder> old = new ArrayList<>(mHolders);
        mHolders.clear();
        for (int pos = 0; pos < count; pos++) {
            int type = mAdapter.getItemViewType(pos);
            ViewHolder holder = pos < old.size() ? old.get(pos) : null;
            boolean kept = holder != null && holder.mViewType == type;
            if (kept) {
                old.set(pos, null);
            }
            mHolders.add(kept ? holder : null);
        }
        for (ViewHolder holder : old) {
            if (holder != null && mViewRecycled) {
                List<ViewHolder> scrap = mScrap.get(holder.mViewType);
                if (scrap == null) {
                    mScrap.put(holder.mViewType, scrap = new ArrayList<>());
                }
                scrap.add(holder);
            }
        }
        for (int pos = 0; pos < count; pos++) {
            ViewHolder holder = mHolders.get(pos);
            boolean fresh = holder == null;
            if (fresh) {
                int type = mAdapter.getItemViewType(pos);
                List<ViewHolder> scrap = mScrap.get(type);
                holder = scrap != null && !scrap.isEmpty() ? scrap.remove(scrap.size() - 1)
                        : mAdapter.onCreateViewHolder(this, type);
                holder.mViewType = type;
                mHolders.set(pos, holder);
            }
            holder.mPosition = pos;
            View view = holder.itemView;
            if (getChildAt(pos) != view) {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                addView(view, pos);
            }
            if (fresh || rebindKept) {
                mAdapter.onBindViewHolder(holder, pos);
            }
        }
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        if (mFocusPosition >= count) {
            mFocusPosition = count - 1;
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mSyncPending) {
            sync(true);
        }
        int[] size = mLayoutManager.arrange(true, MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        mContentWidth = size[0];
        mContentHeight = size[1];
        setMeasuredDimension(resolveSize(size[0], widthMeasureSpec), resolveSize(size[1], heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mLayoutManager.arrange(false, r - l, b - t);
        // keeps the focused item in its place after a data change, and the offset inside the content
        View focused = getFocusView();
        scrollToOffset(focused != null ? centreOffset(focused) : currentOffset(), null);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        int pos = indexOfChild(child);
        if (pos >= 0) {
            mFocusPosition = pos;
            if (child.getWidth() > 0 || child.getHeight() > 0) {
                scrollToOffset(centreOffset(child), child);
            }
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        View item = getViewByPosition(mFocusPosition);
        if (item != null && item.getVisibility() == VISIBLE && item.requestFocus(direction, previouslyFocusedRect)) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (super.dispatchKeyEvent(event)) {
            return true;
        }
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        View focused = findFocus();
        int pos = positionOf(focused);
        if (pos < 0) {
            return false;
        }
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            if (mOnItemClickListener != null && event.getRepeatCount() == 0) {
                mOnItemClickListener.onItemClick(this, mHolders.get(pos));
                return true;
            }
            return false;
        }
        int dir = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? FOCUS_LEFT : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? FOCUS_RIGHT
                : keyCode == KeyEvent.KEYCODE_DPAD_UP ? FOCUS_UP : keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? FOCUS_DOWN : 0;
        if (dir == 0) {
            return false;
        }
        View next = FocusFinder.getInstance().findNextFocus(this, focused, dir);
        View nextItem = getViewByPosition(positionOf(next));
        View item = getViewByPosition(pos);
        if ((dir == FOCUS_LEFT || dir == FOCUS_RIGHT) && nextItem != null
                && (nextItem.getTop() >= item.getBottom() || item.getTop() >= nextItem.getBottom())) {
            // LEFT/RIGHT stay in the row
            next = null;
        }
        if (next == null && (mFocusLoop & dir) == dir) {
            // at a row's end the loop goes on to the previous/next item
            View loop = getViewByPosition(dir == FOCUS_RIGHT ? pos + 1 : dir == FOCUS_LEFT ? pos - 1 : -1);
            if (loop != null && loop.requestFocus(dir)) {
                return true;
            }
        }
        if (next != null && next != focused && next.requestFocus(dir)) {
            return true;
        }
        if (mOnMoveToTheBorderListener != null) {
            mOnMoveToTheBorderListener.onMoveToTheBorder(this, mHolders.get(pos), focused, dir);
        }
        return (mFocusLeaveForbidden & dir) == dir || (mQuickFocusLeaveForbidden && event.getRepeatCount() > 0);
    }

    private boolean isVertical() {
        return mOrientation == LayoutManager.Orientation.VERTICAL;
    }

    private int currentOffset() {
        return isVertical() ? getScrollY() : getScrollX();
    }

    private int centreOffset(View item) {
        return isVertical() ? (item.getTop() + item.getBottom() - getHeight()) / 2
                : (item.getLeft() + item.getRight() - getWidth()) / 2;
    }

    /** Scrolls to offset (kept inside the content), telling the scroll listener. */
    private void scrollToOffset(int offset, View item) {
        int max = isVertical() ? mContentHeight - getHeight() : mContentWidth - getWidth();
        int target = Math.max(0, Math.min(offset, max));
        int current = currentOffset();
        int pos = positionOf(item);
        if (mOnScrollListener != null && pos >= 0) {
            mOnScrollListener.recomputeScrollPlace(this, mHolders.get(pos));
        }
        if (target == current) {
            return;
        }
        mScrolling = true;
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStart(this);
        }
        if (isVertical()) {
            scrollTo(getScrollX(), target);
        } else {
            scrollTo(target, getScrollY());
        }
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(this, target - current);
        }
        mScrolling = false;
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStop(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalFocusChangeListener(mFocusWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalFocusChangeListener(mFocusWatcher);
        super.onDetachedFromWindow();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public static class ViewHolder {
        public final View itemView;
        int mPosition = -1;
        int mViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public int getLayoutPosition() {
            return mPosition;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        BlocksView mView;

        public abstract int getCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public int getItemViewType(int position) {
            return 0;
        }

        /** Items may have changed anywhere: every item is bound again. */
        public void notifyDataSetChanged() {
            if (mView != null) {
                mView.sync(true);
            }
        }

        /** Items were added at the end: only the new ones are bound. */
        public void notifyDataSetAdd() {
            if (mView != null) {
                mView.sync(false);
            }
        }

        /** The items' contents changed: every item is bound again. */
        public void notifyDataSetUpdate() {
            notifyDataSetChanged();
        }
    }

    /** Scroll callbacks; each does nothing unless overridden. */
    public static class OnScrollListener {
        public void onScrollStart(ViewGroup parent) {
        }

        public void onScrollStop(ViewGroup parent) {
        }

        public void onScroll(ViewGroup parent, int distance) {
        }

        public void recomputeScrollPlace(ViewGroup parent, ViewHolder holder) {
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ViewGroup parent, ViewHolder holder);
    }

    public interface OnItemFocusChangedListener {
        void onItemFocusChanged(ViewGroup parent, ViewHolder holder, boolean hasFocus);
    }

    public interface OnMoveToTheBorderListener {
        void onMoveToTheBorder(ViewGroup parent, ViewHolder holder, View focused, int direction);
    }

    public interface OnFocusLostListener {
        void onFocusLost(ViewGroup parent, ViewHolder holder);
    }

    public interface OnItemStateChangeListener {
        void onItemAttached(ViewGroup parent, ViewHolder holder);

        void onItemDetached(ViewGroup parent, ViewHolder holder);
    }

    public interface OnFirstLayoutListener {
        void onFirstLayout(ViewGroup parent);
    }

    public interface OnItemAnimatorStateListener {
        void onItemAnimatorStart(ViewGroup parent);

        void onItemAnimatorFinished(ViewGroup parent);
    }

    public interface OnLayoutStateListener {
        void onLayoutStart(ViewGroup parent);

        void onLayoutFinished(ViewGroup parent);
    }

    public interface OnFocusSearchListener {
        View onFocusSearch(ViewGroup parent, View focused, View superNext, int direction);
    }

    public interface OnFocusPositionChangedListener {
        void onFocusPositionChanged(ViewGroup parent, int position, boolean fromScroll);
    }
}
