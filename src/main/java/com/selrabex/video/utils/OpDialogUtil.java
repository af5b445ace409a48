/*
 * Shows a loading popup in place of a view and later removes it. showLoading hides the given view
 * and builds a PopupWindow of the requested size, holding a centered progress bar over the app
 * gradient background. It then posts the popup's display to the view. dismissLoading posts the
 * reverse, making the view visible again and dismissing the window, either at once or after a
 * delay. The caller keeps the returned window and passes it, with the same view, to
 * dismissLoading.
 */
package com.selrabex.video.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.selrabex.video.opr.widget.compat.OpCompatFrameLayout;
import com.selrabex.video.player.view.ProgressBarGlobal;

public class OpDialogUtil {

    public static PopupWindow showLoading(final Context context, final View view, int width, int height, final int x, final int y) {
        // A zero width or height, or a null context or view, returns null without hiding the view.
        // Negative sizes are not rejected.
        if (context != null && view != null && width != 0 && height != 0) {
            // The view is hidden immediately, but the popup appears only when the posted runnable
            // runs, so the returned window may not be showing yet.
            view.setVisibility(View.INVISIBLE);

            final PopupWindow window = new PopupWindow(context);

            final OpCompatFrameLayout contentview = new OpCompatFrameLayout(context);


            window.setBackgroundDrawable(null);
            contentview.setBackgroundDrawable(OpImageUtils.getBackGroundDrawable(context));

            ProgressBarGlobal mProgressBar = new ProgressBarGlobal(context);
            mProgressBar.init(0);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            contentview.addView(mProgressBar, params);

            window.setContentView(contentview);
            window.setWidth(width);
            window.setHeight(height);
            // Not focusable, so key focus stays with the window underneath while the popup is up.
            window.setFocusable(false);
            window.setOutsideTouchable(false);

            // Posting defers display until the view's queue runs, and the popup is placed on the
            // view's root with x and y as offsets.
            view.post(new Runnable() {
                @Override
                public void run() {
                    window.showAtLocation(view.getRootView(), Gravity.TOP, x, y);
                }
            });
            return window;
        }

        return null;
    }

    public static void dismissLoading(final View view, final PopupWindow window) {
        if (window != null && view != null) {
            // Posted like the show, so when both are posted to the same view in that order, the
            // dismiss runs after the popup was shown.
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.VISIBLE);
                    window.dismiss();
                }
            });
        }
    }

    public static void dismissLoading(final View view, final PopupWindow window, int delayTime) {
        if (window != null && view != null) {
            // delayTime is in milliseconds, as View.postDelayed takes it.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.VISIBLE);
                    window.dismiss();
                }
            }, delayTime);
        }
    }
}
