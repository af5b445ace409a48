/*
 * Places a WaveAnimView over a focused item and decides when its animation starts and stops.
 * showAtLocationOf keeps a weak reference to the item and posts SHOW_ANIM to the main-thread
 * handler after DELAY ms, replacing any pending post. handleMessage then calls updateLocation,
 * which maps the item's bounds into the layer parent's coordinates and grows them by the item's
 * scale. It then resizes and moves the wave view and starts it. hide cancels pending posts, stops
 * the view, restores the item's play button and forgets the item.
 */
package com.selrabex.video.detail.view.globallayer.waveanim;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.selrabex.video.detail.view.globallayer.waveanim.WaveAnimView.IItemView;
import com.selrabex.video.detail.view.globallayer.waveanim.WaveAnimView.IWaveAnim;
import com.selrabex.video.env.OpAppRuntimeEnv;
import com.selrabex.video.player.utils.OpResourceUtil;
import com.selrabex.video.utils.LogUtils;

import java.lang.ref.WeakReference;

/**
 * 指定显示的焦点View，显示在指定的焦点View的位置
 */
public class WaveAnimLocator implements Handler.Callback {

    public static final String TAG = "Op/WaveAnimLocator";

    public static final int SHOW_ANIM = 0x1;
    public static final int DELAY = 500; // ms
    /**
     * Extra width and height added to the layer; because the layer's origin is the scaled item's
     * top-left, this extends the drawing area past the item's right and bottom edges.
     */
    private static final int EXTRA_R_B_CANVAS = OpResourceUtil.getPx(OpAppRuntimeEnv.getInstance().getApplicationContext(), 70);
    private WaveAnimView mWaveAnimView;
    /**
     * Bound to the main looper so the delayed show runs on the UI thread whatever thread scheduled
     * it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), this);
    /**
     * Weak so a pending show does not keep a removed item alive; set to null by hide(View) when
     * the item resolves to an IItemView.
     */
    private WeakReference<View> mFocusView;
    /**
     * Reused on every call; getFocusViewRect returns cacheRectF itself, so its result is valid
     * only until the next call.
     */
    private Rect cacheRect = new Rect();
    private RectF cacheRectF = new RectF();

    public WaveAnimLocator(WaveAnimView waveAnimView) {
        this.mWaveAnimView = waveAnimView;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (SHOW_ANIM == msg.what) {
            updateLocation();
        }
        return true;
    }

    /**
     * 动画正方形矩形区域四个顶点参数值
     */
    private RectF getFocusViewRect(View focusView, float scaleRatio, WaveAnimView waveAnimView) {
        Rect rect = cacheRect;
        focusView.getDrawingRect(rect);

        // Coordinates are translated through the layer's parent, so without a ViewGroup parent no
        // rect is produced and the show is skipped.
        if (!(waveAnimView.getParent() instanceof ViewGroup)) {
            return null;
        }
        ViewGroup decorView = (ViewGroup) waveAnimView.getParent();

        try {
            // offsetDescendantRectToMyCoords throws IllegalArgumentException when focusView is not
            // under the layer's parent; that case returns null, and nothing is shown.
            decorView.offsetDescendantRectToMyCoords(focusView, rect);
        } catch (Exception e) {
            LogUtils.e(TAG, "getFocusViewRect: offsetDescendantRectToMyCoords exception", e);
            return null;
        }

        // Grows the rect equally on each side to match a view scaled about its center, e.g. scale
        // 1.1 on a 200px-wide item adds 10px left and right, giving 220px.
        float scaledAddWidth = (scaleRatio - 1.0f) * rect.width() / 2;
        float scaledAddHeight = (scaleRatio - 1.0f) * rect.height() / 2;

        RectF result = cacheRectF;
        result.left = rect.left - scaledAddWidth;
        result.top = rect.top - scaledAddHeight;

        result.right = rect.right + scaledAddWidth;
        result.bottom = rect.bottom + scaledAddHeight;
        return result;
    }

    private void setWaveAnimParams(View focusView, WaveAnimView waveAnimView) {
        IItemView itemView = getItemView(focusView);
        if (itemView == null || !itemView.enableWaveAnim()) {
            return;
        }

        RectF rectF = getFocusViewRect(focusView, itemView.getItemScale(), waveAnimView);
        if (null == rectF) {
            return;
        }

        // Assumes MarginLayoutParams; the new size takes effect only when setLayoutParams runs
        // below, after the other inputs are set.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) waveAnimView.getLayoutParams();
        lp.width = (int) rectF.width() + EXTRA_R_B_CANVAS;
        lp.height = (int) rectF.height() + EXTRA_R_B_CANVAS;
        waveAnimView.setX(rectF.left);
        waveAnimView.setY(rectF.top);

        // The play button center comes in unscaled item coordinates; multiplying by the scale
        // gives layer coordinates because the layer's origin is the scaled item's top-left.
        float centerX = itemView.getPlayBtnCenterX() * itemView.getItemScale();
        float centerY = itemView.getPlayBtnCenterY() * itemView.getItemScale();
        waveAnimView.setCx(centerX);
        waveAnimView.setCy(centerY);
        waveAnimView.setIconScale(itemView.getItemScale());
        waveAnimView.setPlayIcon(itemView.getPlayBtn());
        waveAnimView.setWaveColor(itemView.getWaveColor());
        waveAnimView.setLayoutParams(lp);

        // startAnim returns false when an input is unset or an animation is already started; the
        // item's own play button then stays visible and the layer keeps its visibility.
        if (waveAnimView.startAnim()) {
            itemView.hidePlayButton();
            waveAnimView.setVisibility(View.VISIBLE);
        }
    }


    private void setFocusViewAndScheduleShow(View focusView) {
        mFocusView = new WeakReference<>(focusView);
        // Dropping earlier posts means only the last focus change within DELAY counts, so quick
        // moves across items start the wave only where focus rests for 500 ms.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessageDelayed(SHOW_ANIM, DELAY);
    }

    public View getFocusView() {
        return mFocusView == null ? null : mFocusView.get();
    }

    public void showAtLocationOf(View focusView) {
        // Views exposing no IItemView are ignored, and any earlier pending show stays queued.
        if (mWaveAnimView != null && getItemView(focusView) != null) {
            setFocusViewAndScheduleShow(focusView);
        }
    }

    public void hide(View focusView) {
        if (mWaveAnimView == null) {
            return;
        }
        // The pending show is cancelled even when focusView is not an item.
        mHandler.removeCallbacksAndMessages(null);
        IItemView itemView = getItemView(focusView);
        if (itemView != null) {
            mWaveAnimView.stop();
            // The button is restored only if the layer is visible, since hidePlayButton runs only
            // after a successful start has made the layer visible.
            if (mWaveAnimView.getVisibility() == View.VISIBLE) {
                itemView.showPlayButton();
                mWaveAnimView.setVisibility(View.GONE);
            }
            mFocusView = null;
        }
    }

    private IItemView getItemView(View focusView) {
        IItemView iw = null;
        // IWaveAnim is checked first, so a view implementing both interfaces is resolved through
        // its getItemView.
        if (focusView instanceof IWaveAnim) {
            iw = ((IWaveAnim) focusView).getItemView();
        } else if (focusView instanceof IItemView) {
            iw = (IItemView) focusView;
        }
        return iw;
    }

    public void hide() {
        View lastFocusView = getFocusView();

        // A null or collected reference means nothing is scheduled or showing, so there is nothing
        // to stop.
        if (lastFocusView == null) {
            LogUtils.d(TAG, "hide: waveAnimLayer has hide, wont hide again");
            return;
        }

        hide(getFocusView());
    }

    public void updateLocation() {
        View focusView = getFocusView();
        if (focusView != null) {
            setWaveAnimParams(focusView, mWaveAnimView);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        // On focus loss the layer is hidden and the last item's button is restored; focus gain
        // does not reshow it.
        if (!hasFocus) {
            hide(getFocusView());
        }
    }

    public boolean isShowingOrWillShow() {
        // Parsed as (layer non-null and visible) or (show still queued); WaveAnimListener uses
        // this to decide whether to reshow after item animations.
        return mWaveAnimView != null && mWaveAnimView.getVisibility() == View.VISIBLE ||
                mHandler.hasMessages(SHOW_ANIM);
    }
}
