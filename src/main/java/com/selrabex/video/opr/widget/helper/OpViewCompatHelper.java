package com.selrabex.video.opr.widget.helper;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.selrabex.video.utils.OpThreadUtils;

import java.util.ArrayList;

/**
 * View类兼容性辅助类
 *
 */
public class OpViewCompatHelper {

    /**
     * Action是否可以Post。<br/>
     * 满足以下任意一个条件，允许Post Action。
     * <ul>
     * <li>系统版本在24及以上</li>
     * <li>当前线程为UI线程</li>
     * <li>View为依附在Window上的View</li>
     * </ul>
     *
     * @param view 关联的View
     * @return 是否可以Post Action
     */
    public static boolean canPostAction(@NonNull View view) {
        // Any one condition allows the post. From API 24 this is always true, so only older
        // systems refuse, and only for a view that is off the UI thread and not attached.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ||
                OpThreadUtils.isUIThread() ||
                isAttachedToWindow(view);

    }

    /**
     * 允许Post时，
     * 再向View中Post Action；否则不做任何事情
     *
     * @param view   执行Post Action的View
     * @param action 要Post的Action
     * @return action是否Post成功
     */
    public static boolean post(@NonNull View view, Runnable action) {
        // False means either the gate refused or view.post failed; callers cannot tell which.
        return canPostAction(view) && view.post(action);
    }

    /**
     * 允许Post时，
     * 再向View中Post Action；否则不做任何事情
     *
     * @param view        执行Post Action的View
     * @param action      要Post的Action
     * @param delayMillis post action后，延迟的毫秒数
     * @return action是否Post成功
     */
    public static boolean postDelayed(@NonNull View view, Runnable action, long delayMillis) {
        return canPostAction(view) && view.postDelayed(action, delayMillis);
    }

    /**
     * 允许Post时，
     * 再向View中Post Action；否则不做任何事情
     *
     * @param view        执行Post Action的View
     * @param action      要Post的Action
     */
    public static void postOnAnimation(@NonNull View view, Runnable action) {
        // Returns nothing, so a caller cannot learn that the action was dropped.
        if (canPostAction(view)) {
            ViewCompat.postOnAnimation(view, action);
        }
    }

    /**
     * 允许Post时，
     * 再向View中Post Action；否则不做任何事情
     *
     * @param view        执行Post Action的View
     * @param action      要Post的Action
     * @param delayMillis post action后，延迟的毫秒数
     */
    public static void postOnAnimationDelayed(@NonNull View view, Runnable action, long delayMillis) {
        if (canPostAction(view)) {
            ViewCompat.postOnAnimationDelayed(view, action, delayMillis);
        }
    }

    /**
     * 删除Post的Action
     *
     * @param view        view 删除Post Action的来源View
     * @param action      要删除的Action
     */
    public static boolean removeCallbacks(@NonNull View view, Runnable action) {
        // Removal is not gated, so a callback queued earlier can still be removed after the view
        // detaches or from another thread.
        return view.removeCallbacks(action);
    }

    /**
     * 允许Post时才调用View的scheduleDrawable
     *
     * @param view 关联的View
     */
    public static void scheduleDrawable(@NonNull View view, @NonNull Drawable who, @NonNull Runnable what, long when) {
        // Same gate as post; when refused, the drawable's callback is never scheduled.
        if (canPostAction(view)) {
            view.scheduleDrawable(who, what, when);
        }
    }

    /**
     * 调用View的unscheduleDrawable
     *
     * @param view 关联的View
     */
    public static void unScheduleDrawable(@NonNull View view, @NonNull Drawable who, @NonNull Runnable what) {
        // Unscheduling is not gated by canPostAction.
        view.unscheduleDrawable(who, what);
    }

    /**
     * 判断View是否依附在Window上。API在19之前没有isAttachedToWindow方法，
     * 此时以getWindowToken()是否为空来判断。
     *
     * @param view 被判断是否在Window中的View
     * @return 是否依附在Window上
     */
    public static boolean isAttachedToWindow(View view) {
        // A null view counts as not attached.
        boolean isAttachedToWindow = false;

        if (view != null) {
            // View.isAttachedToWindow exists only from API 19. Below that, a non-null window token
            // is taken as attached.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                isAttachedToWindow = view.isAttachedToWindow();
            } else {
                isAttachedToWindow = view.getWindowToken() != null;
            }
        }

        return isAttachedToWindow;
    }

    /**
     * Adds only the view itself, never its children. A null list adds nothing, while view must not
     * be null.
     */
    public static void addFocusables(View view, ArrayList<View> views, int direction,
                                     int focusableMode) {
        if (views != null && view.isFocusable()) {
            // When focusableMode has the FOCUSABLES_TOUCH_MODE bit, the view must also be
            // focusable in touch mode; otherwise being focusable is enough.
            if ((focusableMode & View.FOCUSABLES_TOUCH_MODE) != View.FOCUSABLES_TOUCH_MODE
                    || view.isFocusableInTouchMode()) {
                views.add(view);
            }
        }
    }

    /**
     * 判断 descendant 是否是 ancestor 的子View
     *
     * @param descendant
     * @param ancestor
     * @return
     */
    public static boolean isDescendantOfAncestor(View descendant, View ancestor) {
        boolean isDescendantOf = false;
        // Walks up from the parent, so a view is never its own descendant here. Either argument
        // being null gives false.
        if (descendant != null && ancestor != null) {
            ViewParent parent = descendant.getParent();
            while (parent != null) {
                if (parent == ancestor) {
                    isDescendantOf = true;
                    break;
                }
                parent = parent.getParent();
            }
        }

        return isDescendantOf;
    }

    /**
     * 判断 child 是否是 parent 本身或其子View
     *
     * @param child
     * @param parent
     * @return
     */
    public static boolean isViewDescendantOf(View child, View parent) {
        // Unlike isDescendantOfAncestor, a view counts as a descendant of itself. child must not
        // be null unless it equals parent.
        if (child == parent) {
            return true;
        }

        final ViewParent theParent = child.getParent();
        // Recursion stops at the first parent that is not a ViewGroup, such as the view root, and
        // gives false.
        return (theParent instanceof ViewGroup) && isViewDescendantOf((View) theParent, parent);
    }
}
