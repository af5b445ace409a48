/*
 * Shows text in an overlay window added directly through WindowManager, not through the system
 * toast queue. show removes the toast that sPreToast points to, adds this view, records itself in
 * sPreToast and schedules mHideRunnable on the main looper after mDuration milliseconds. hide
 * cancels that runnable and removes the view only if it is attached. It clears sPreToast only when
 * it still points to this toast, so an older toast that hides late cannot clear a newer one.
 */
package com.selrabex.video.toast;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.selrabex.video.R;
import com.selrabex.video.utils.LogUtils;

/**
 * 自定义Toast：在窗口中显示scn_toast_view，带进出场动画(scn_custom_toast_anim)，到时自动消失。
 * 同一时间只显示一个，新的Toast显示前先隐藏前一个。
 * 时长可以是Toast.LENGTH_SHORT/LENGTH_LONG，也可以是毫秒数。
 */
public class OpToast {
    private static final String TAG = "Op/OpToast";
    /**
     * These delays in milliseconds replace Toast.LENGTH_SHORT and Toast.LENGTH_LONG.
     */
    private static final int SHORT_DELAY = 2000;
    private static final int LONG_DELAY = 3500;
    private static OpToast sPreToast;

    private final WindowManager mWindowManager;
    private final View mView;
    private final int mDuration;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private OpToast(Context context, CharSequence text, int duration) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mView = LayoutInflater.from(context).inflate(R.layout.scn_toast_view, null);
        ((TextView) mView.findViewById(R.id.scn_txt_toast_msg)).setText(text);
        // LENGTH_SHORT is 0 and LENGTH_LONG is 1, so a millisecond value of 0 or 1 is read as one
        // of these constants. For example, passing 1 gives 3500 ms, not 1 ms.
        if (duration == Toast.LENGTH_LONG) {
            mDuration = LONG_DELAY;
        } else if (duration == Toast.LENGTH_SHORT) {
            mDuration = SHORT_DELAY;
        } else {
            mDuration = duration;
        }
    }

    public static OpToast makeText(Context context, CharSequence text, int duration) {
        return new OpToast(context, text, duration);
    }

    public static OpToast makeText(Context context, int resId, int duration) {
        // context.getText keeps any styling in the string resource.
        return makeText(context, context.getText(resId), duration);
    }

    public static void makeTextAndShow(Context context, int resId, int duration) {
        makeText(context, resId, duration).show();
    }

    public void show() {
        // This also hides this same toast if it is still showing, so addView is never given a view
        // that is already attached.
        hidePreToast();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        // From Android O on, apps must use TYPE_APPLICATION_OVERLAY instead of TYPE_TOAST, and
        // addView succeeds only if the app has the overlay permission.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_TOAST;
        // With these flags the window takes no keys and no touches, so input goes to the window
        // underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // With BOTTOM gravity, y counts upward from the bottom edge, so the toast sits the
        // dimen_100dp size above it.
        params.y = mView.getResources().getDimensionPixelSize(R.dimen.dimen_100dp);
        params.windowAnimations = R.style.scn_custom_toast_anim;
        mWindowManager.addView(mView, params);
        sPreToast = this;
        // mHandler is bound to the main looper, so the hide runs there whichever thread called
        // show.
        mHandler.postDelayed(mHideRunnable, mDuration);
        LogUtils.d(TAG, "show: duration=", mDuration);
    }

    private void hide() {
        mHandler.removeCallbacks(mHideRunnable);
        // removeView throws for a view that is not attached, so a second hide does nothing.
        if (mView.getParent() != null) {
            mWindowManager.removeView(mView);
        }
        // Only the toast that is currently recorded clears the static reference.
        if (sPreToast == this) {
            sPreToast = null;
        }
    }

    public static void hidePreToast() {
        if (sPreToast != null) {
            sPreToast.hide();
        }
    }
}
