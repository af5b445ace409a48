/*
 * When this layout receives focus, picks the descendant that gets it. It tries the last focused
 * view first when prefer-last-focus is on. For downward moves with block-focus-down on, it then
 * tries the first shown, focusable view from a priority-ordered id list. Otherwise it falls back
 * to the standard ViewGroup search. requestChildFocus records the focused view for the first rule.
 * focusSearch sets a flag so that addFocusables uses the standard gathering during a search and
 * the helper's gathering outside one when either mode is on.
 */
package com.selrabex.video.opr.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import com.selrabex.video.opr.widget.compat.OpCompatFrameLayout;
import com.selrabex.video.opr.widget.helper.OpViewCompatHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义ViewGroup，控制当前ViewGroup获得焦点时,焦点如何在子View中传递<br>
 * 可优先恢复上一次获得焦点的view({@link #requestLastFocus(int, Rect)})，
 * 或向下获得焦点时交给预设的view({@link #requestNextFocus(int, Rect)})
 */
public class OpFocusDispatchFrameLayout extends OpCompatFrameLayout {
    private static final String TAG = "FocusBlockFrameLayout";

    //记录上一次获得焦点的view
    protected WeakReference<View> mRefLastFocus;
    /**
     * Pairs of (priority, view id), kept sorted by ascending priority; entries with equal priority
     * keep their insertion order.
     */
    private final List<Pair<Integer, Integer>> mNextFocusDownIds = new ArrayList<>();

    /**
     * True only while focusSearch runs on this layout; addFocusables reads it to choose its
     * gathering path.
     */
    private boolean mInFocusSearching = false;

    private boolean mPreferLastFocus = false;
    private boolean mBlockFocusDownEvent = false;


    public OpFocusDispatchFrameLayout(@NonNull Context context) {
        super(context);
        // Each constructor calls the overridable initLayout, so a subclass override runs before
        // that subclass's field initializers and constructor body.
        initLayout(context, null, 0, 0);
    }

    public OpFocusDispatchFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout(context, attrs, 0, 0);
    }

    public OpFocusDispatchFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OpFocusDispatchFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout(context, attrs, defStyleAttr, defStyleRes);
    }

    protected void initLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mInFocusSearching = false;
    }

    /**
     * 当child View获得焦点时，如果isPreferLastFocus()为true，更新mRefLastFocus(记录上一次获得焦点的view)
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (isPreferLastFocus()) {
            // Records focused, the deepest focused view, rather than the direct child. The weak
            // reference lets a removed view be garbage-collected.
            mRefLastFocus = new WeakReference<View>(focused);
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    /**
     * focusSearch过程中标记mInFocusSearching，使addFocusables走默认逻辑
     */
    @Override
    public View focusSearch(View focused, int direction) {
        mInFocusSearching = true;
        View ret = super.focusSearch(focused, direction);
        mInFocusSearching = false;
        return ret;
    }

    /**
     * 获得所有可以获得焦点的view并输出到result
     */
    @Override
    public void addFocusables(ArrayList<View> result, int direction, int focusableMode) {
        // The helper path applies only with FOCUS_AFTER_DESCENDANTS; FOCUS_BEFORE_DESCENDANTS and
        // FOCUS_BLOCK_DESCENDANTS always take the default path.
        if ((isBlockFocusDownEvent() || isPreferLastFocus()) && !isInFocusSearching() && getDescendantFocusability() == FOCUS_AFTER_DESCENDANTS) {
            //如果isBlockFocusDownEvent或者isPreferLastFocus为true，并且本次不是在focusSearch()过程中
            OpViewCompatHelper.addFocusables(this, result, direction, focusableMode);
        } else {
            super.addFocusables(result, direction, focusableMode);
        }
    }

    /**
     * 当前ViewGroup获得焦点时,将焦点传递给子view: <br>
     * 依次尝试上一次获得焦点的view、预设的下一个焦点view，最后走默认逻辑
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        return requestLastFocus(direction, previouslyFocusedRect) ||
            requestNextFocus(direction, previouslyFocusedRect) ||
            super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    /**
     * 添加向下获得焦点时优先尝试的viewId
     *
     * @param priority 优先级，按数值从小到大依次尝试取焦点
     * @param nextFocusDown 下一个获得焦点的viewId
     */
    public void addNextFocusDownId(int priority, int nextFocusDown) {
        // Any existing entry for the same view id is removed first, whatever its priority, so each
        // id appears once. The new pair goes after the last entry whose priority is not greater.
        // With priorities [1, 3, 3, 5], adding priority 3 finds index 2 and inserts at 3, giving
        // [1, 3, 3, 3, 5]. On an empty list the index stays -1 and the pair goes in at 0.
        removeNextFocusDownId(priority, nextFocusDown);
        int index = -1;
        for (int i = 0; i < mNextFocusDownIds.size(); i++) {
            if (mNextFocusDownIds.get(i).first <= priority) {
                index = i;
            }
        }
        mNextFocusDownIds.add(index + 1, new Pair<Integer, Integer>(priority, nextFocusDown));
    }

    public void removeNextFocusDownId(int priority, int nextFocusDown) {
        for (int i = 0; i < mNextFocusDownIds.size(); i++) {
            // Entries match on the view id only. second is an Integer compared with an int, so it
            // is unboxed and compared by value.
            if (mNextFocusDownIds.get(i).second == nextFocusDown) {
                // i-- re-examines the element that shifted into the removed index, so adjacent
                // matches are not skipped.
                mNextFocusDownIds.remove(i--);
            }
        }
    }

    public void clearNextFocusDownId() {
        mNextFocusDownIds.clear();
    }

    /**
     * 向下获得焦点且isBlockFocusDownEvent()为true时，将焦点交给预设的第一个可见且能获得焦点的view
     */
    protected boolean requestNextFocus(int direction, Rect previouslyFocusedRect) {
        List<Pair<Integer, Integer>> nextFocus = null;
        // The id list is consulted only for FOCUS_DOWN with block-focus-down on; every other
        // direction returns false.
        if (direction == FOCUS_DOWN && isBlockFocusDownEvent()) {
            nextFocus = mNextFocusDownIds;
        }
        if (nextFocus != null) {
            for (int i = 0; i < nextFocus.size(); i++) {
                // An id that is not found in this subtree, is not shown, or refuses focus moves
                // the search on to the next lower-priority entry.
                View child = findViewById(nextFocus.get(i).second);
                if (child != null
                    && child.isShown() && child.requestFocus(direction, previouslyFocusedRect)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void clearLastFocus(int direction) {
        if (mRefLastFocus != null) {
            // Clears the referent but keeps the reference object, so requestLastFocus then reads
            // null and falls through to the next rule.
            mRefLastFocus.clear();
        }
    }

    /**
     * 如果isPreferLastFocus()为true，将焦点交还给上一次获得焦点的view，
     * 该view必须可见且仍是当前ViewGroup的子孙view
     */
    protected boolean requestLastFocus(int direction, Rect previouslyFocusedRect) {
        if (isPreferLastFocus() && getDescendantFocusability() == FOCUS_AFTER_DESCENDANTS) {
            // The stored view may have been collected, hidden or moved out of this subtree since
            // it was recorded. Each of these cases returns false, so the next rule is tried.
            View child = mRefLastFocus == null ? null : mRefLastFocus.get();
            return child != null && child.isShown() && OpViewCompatHelper.isViewDescendantOf(child, this) && child.requestFocus(direction, previouslyFocusedRect);
        }
        return false;
    }

    public boolean isBlockFocusDownEvent() {
        return mBlockFocusDownEvent;
    }

    public void setBlockFocusDownEvent(boolean blockFocusDownEvent) {
        mBlockFocusDownEvent = blockFocusDownEvent;
    }

    /**
     * 优先获得焦点，记录上一次获得焦点的view，重新获得焦点时直接赋予上一次获得
     * 的view,而不需要进一步遍历
     * <p/>
     * 将会在requestChildFocus中重置mRefLastFocus
     */
    public boolean isPreferLastFocus() {
        return mPreferLastFocus;
    }

    public void setPreferLastFocus(boolean preferLastFocus) {
        // Turning this on records nothing until the next requestChildFocus, so views focused
        // earlier are not remembered.
        mPreferLastFocus = preferLastFocus;
    }

    public boolean isInFocusSearching() {
        return mInFocusSearching;
    }
}
