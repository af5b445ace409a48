/*
 * Forwards list-item focus, item-animator and click events to the wave animation layer found in
 * the window's decor view, and acts only when WaveAnimViewFinder reports a high CPU. Focus gain
 * schedules the layer at the item, and focus loss hides it. An item animation start hides the
 * layer and records in needResetAnim whether it was showing or about to show.
 * onItemAnimatorFinished then reshows it at whatever view holds focus in the parent by then. All
 * callers of getInstance share one INSTANCE, so start and finish calls from different lists share
 * that flag.
 */
package com.selrabex.video.detail.view.globallayer.waveanim;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selrabex.video.utils.LogUtils;

public class WaveAnimListener {

    public static final String TAG = "Op/WaveAnimListener";
    private static final WaveAnimListener INSTANCE = new WaveAnimListener();
    /**
     * Set by onItemAnimatorStart and cleared by onItemAnimatorFinished; if no start saw the layer
     * showing, a finish does nothing.
     */
    private boolean needResetAnim = false;

    public static WaveAnimListener getInstance() {
        return INSTANCE;
    }

    private boolean isHighCpu() {
        return WaveAnimViewFinder.getInstance().isHighCpu();
    }

    public void onItemFocusChanged(ViewGroup parent, View itemView, boolean isFocused) {
        if (isHighCpu()) {
            WaveAnimView waveLayer = WaveAnimViewFinder.getInstance().searchInDecorView(itemView.getContext());
            if (waveLayer != null) {
                if(isFocused){
                    waveLayer.getLocator().showAtLocationOf(itemView);
                }else {
                    waveLayer.getLocator().hide(itemView);
                }
            }
        }
    }

    public void onItemAnimatorStart(Context context) {
        if (isHighCpu()) {
            WaveAnimView waveLayer = WaveAnimViewFinder.getInstance().searchInDecorView(context);
            if (waveLayer != null) {
                // Read before hide() because hide cancels the pending show and sets the layer
                // GONE, after which this would usually read false.
                needResetAnim = waveLayer.getLocator().isShowingOrWillShow();
                waveLayer.getLocator().hide();
                LogUtils.d(TAG, "onItemAnimatorStart: context=", context);
            }
        }
    }

    public void onItemAnimatorFinished(ViewGroup parent) {
        if (!isHighCpu()) {
            return;
        }

        if (needResetAnim) {
            needResetAnim = false;
            // The view focused after the animation may differ from the one shown before, so the
            // layer follows the current focus, and nothing is reshown if focus left the parent.
            View focusView = parent.findFocus();
            if (focusView != null) {
                WaveAnimView waveLayer = WaveAnimViewFinder.getInstance().searchInDecorView(parent.getContext());
                if (waveLayer != null) {
                    waveLayer.getLocator().showAtLocationOf(focusView);
                    LogUtils.d(TAG, "onItemAnimatorFinished: show anim when ItemAnimatorFinished");
                }
            }
        }
    }

    public void onItemClick(Context context) {
        hideWaveAnim(context);
    }

    public void hideWaveAnim(Context context) {
        if (!isHighCpu()) {
            return;
        }
        WaveAnimView waveAnimLayer = WaveAnimViewFinder.getInstance().searchInDecorView(context);
        if (waveAnimLayer != null) {
            waveAnimLayer.getLocator().hide();
        }
    }
}
